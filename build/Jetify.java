/*
 * Pairs the command-line paths into input and output mappings, builds one jetifier processor from
 * the library's bundled default configuration, and runs a single transform over every pair. The
 * only output is a summary line. A wrong argument count stops the program before any processor is
 * built.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TransformationResult;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Rewrites android.support references to androidx in AARs/jars (what Gradle's
 * android.enableJetifier does). Run by build/prepare-android.sh as a single-file source program:
 *   java -cp <jetifier-processor and its dependencies> build/Jetify.java IN OUT [IN OUT]...
 */
public class Jetify {
    @SuppressWarnings("deprecation")
    public static void main(String[] args) {
        // Arguments come in IN OUT pairs, so zero or an odd count has no valid pairing; exit
        // status 2 marks a usage error.
        if (args.length == 0 || args.length % 2 != 0) {
            System.err.println("usage: Jetify IN OUT [IN OUT]...");
            System.exit(2);
        }
        // LinkedHashSet keeps the pairs in argument order.
        Set<FileMapping> mappings = new LinkedHashSet<>();
        for (int i = 0; i < args.length; i += 2) {
            mappings.add(new FileMapping(new File(args[i]), new File(args[i + 1])));
        }
        // config, reversedMode, rewritingSupportLib, useFallbackIfTypeIsMissing,
        // allowAmbiguousPackages, stripSignatures, dataBindingVersion
        Processor processor = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, true, null);
        // copyUnmodifiedLibsAlso, skipLibsWithAndroidXReferences
        TransformationResult result = processor.transform2(mappings, true, false);
        // The first number counts the pairs given on the command line; the second comes from the
        // transform result.
        System.out.println("jetifier: " + mappings.size() + " libraries in, "
                + result.getNumberOfLibsModified() + " modified");
    }
}
