package app.storage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Permission Helper for application.
 * Used to determine if permission is required and other related things like requesting permissions.
 */
@SuppressLint("NewApi")
public class PermissionHelper {

    /**
     * List of storage permissions.
     */
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Must be an Activity: requestStoragePermission casts it, and any other Context throws
     * ClassCastException. The result comes back with request code 1.
     */
    public Context context;

    /**
     * Construct a new {@link PermissionHelper} with context.
     *
     * @param context Activity Context used with permissions.
     */
    public PermissionHelper(Context context) {
        this.context = context;
    }

    /**
     * Check if the requires storage permission is needed at runtime.
     *
     * @return True if required permission is missing.
     */
    @SuppressLint("WrongConstant")
    public boolean needsStoragePermission() {
        // Always false below API 23, where permissions are granted at install. Only WRITE is
        // checked, although both permissions are requested.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Request missing storage permissions to the user.
     * See {@link #needsStoragePermission()}.
     */
    public void requestStoragePermission() {
        ((Activity) context).requestPermissions(STORAGE_PERMISSIONS, 1);
    }

}
