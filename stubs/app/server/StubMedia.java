// Stand-in for the app's media host content (with StubServer, the stand-in REST server): makes once,
// with this machine's ffmpeg, videos/<directory>/banner.jpg, sample.mp4 and source.dat (a zip of
// source.mp4, overlay1.png, overlay2.png) for each catalogue video, and the how-to screen's promo
// clip, cached under java.io.tmpdir.
package app.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class StubMedia {
    private static final String FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf";
    private static final String[] PALETTE = {"c0392b", "8e44ad", "2471a3", "17a589", "d68910", "2e4053"};
    static final String PROMO = "assets/promo/promo-video.mp4";

    /** Returns the folder holding videos/<directory>/..., generating it unless already cached. */
    static File prepare(List<StubServer.Video> videos, byte[] catalogue) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(catalogue);
        File tmp = new File(System.getProperty("java.io.tmpdir"));
        File root = new File(tmp, "stubserver-media-v3-" + Long.toHexString(crc.getValue()) + "-" + catalogue.length);
        if (new File(root, ".complete").isFile()) return root;
        File work = Files.createTempDirectory(tmp.toPath(), "stubserver-work-").toFile();
        ExecutorService pool = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));
        try {
            String[] border = {"red", "yellow"}; // transparent frame inside an opaque 40 px border
            for (int i = 0; i < 2; i++)
                ff(work, "-f", "lavfi", "-i", "color=c=black@0.0:s=640x1200,format=rgba", "-vf", "pad=720:1280:40:40:color="
                        + border[i] + "@1", "-pix_fmt", "rgba", "-frames:v", "1", "overlay" + (i + 1) + ".png");
            List<Future<?>> jobs = new ArrayList<>();
            File promo = new File(work, PROMO).getParentFile();
            if (!promo.mkdirs()) throw new IOException("cannot create " + promo);
            jobs.add(pool.submit(() -> { clip(promo, "promo-video.mp4", "2e4053", 360, 640, 12, 3, 80); return null; }));
            for (int i = 0; i < videos.size(); i++) {
                StubServer.Video v = videos.get(i);
                String colour = v.magic() ? v.bg_color : PALETTE[i % PALETTE.length];
                jobs.add(pool.submit(() -> { make(work, v, colour); return null; }));
            }
            for (Future<?> f : jobs) f.get();
            for (String o : new String[]{"overlay1.png", "overlay2.png"}) Files.delete(new File(work, o).toPath());
            Files.write(new File(work, ".complete").toPath(), new byte[0]);
            if (!work.renameTo(root) && !new File(root, ".complete").isFile()) throw new IOException("cannot make " + root);
            return root;
        } catch (InterruptedException | ExecutionException e) {
            throw new IOException("media generation failed", e.getCause() != null ? e.getCause() : e);
        } finally {
            pool.shutdownNow();
            delete(work);
        }
    }

    private static void make(File work, StubServer.Video v, String colour) throws IOException {
        File dir = new File(work, "videos/" + v.directory);
        if (!dir.mkdirs()) throw new IOException("cannot create " + dir);
        boolean font = new File(FONT).isFile(); // the song name on the banner when a font is at hand
        if (font) Files.write(new File(dir, "title.txt").toPath(), v.name.getBytes("UTF-8"));
        ff(dir, "-f", "lavfi", "-i", "color=c=0x" + colour + ":s=640x360", "-vf", font ? "drawtext=fontfile=" + FONT
                + ":textfile=title.txt:fontcolor=white:fontsize=44:x=(w-text_w)/2:y=(h-text_h)/2" : "null",
                "-frames:v", "1", "banner.jpg");
        new File(dir, "title.txt").delete();
        clip(dir, "sample.mp4", colour, 360, 640, 12, 2, 80);
        // The app keys out the template background: black for lyrical videos, bg_color for magic ones.
        clip(dir, "source.mp4", v.magic() ? v.bg_color : "000000", 720, 1280, 6, v.duration, 200);
        File mp4 = new File(dir, "source.mp4");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(new File(dir, "source.dat")))) {
            for (File f : new File[]{mp4, new File(work, "overlay1.png"), new File(work, "overlay2.png")}) {
                z.putNextEntry(new ZipEntry(f.getName()));
                Files.copy(f.toPath(), z);
                z.closeEntry();
            }
        }
        Files.delete(mp4.toPath());
    }

    /** H.264 yuv420p + AAC sine clip: a solid background with a white box moving across it. */
    private static void clip(File dir, String out, String bg, int w, int h, int fps, int secs, int box)
            throws IOException {
        String src = ":r=" + fps + ":d=" + secs;
        ff(dir, "-filter_complex", "color=c=0x" + bg + ":s=" + w + "x" + h + src + "[b];color=c=white:s=" + box + "x"
                        + box + src + "[x];[b][x]overlay=x='mod(t*" + w / 2 + ",W-w)':y=(H-h)/2[v];sine=f=440:d=" + secs
                        + "[a]", "-map", "[v]", "-map", "[a]", "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt",
                "yuv420p", "-c:a", "aac", "-b:a", "64k", "-shortest", "-movflags", "+faststart", out);
    }

    private static void ff(File dir, String... args) throws IOException {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-loglevel", "error", "-y"));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        String log = new String(StubServer.readAll(p.getInputStream()), "UTF-8"); // returns when ffmpeg exits
        try {
            if (p.waitFor() != 0) throw new IOException("ffmpeg failed: " + String.join(" ", cmd) + "\n" + log);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    private static void delete(File f) {
        File[] kids = f.listFiles();
        if (kids != null) for (File k : kids) delete(k);
        f.delete();
    }
}
