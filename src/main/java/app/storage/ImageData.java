package app.storage;

import android.text.TextUtils;

/**
 * Model object to hold image data.
 */
public class ImageData {

    /**
     * Path to the image file.
     */
    public String imagePath;

    /**
     * Name of the folder holding the image.
     */
    public String folderName;

    /**
     * Count shown on the image's badge; 0 shows none.
     */
    public int imageCount = 0;

    /**
     * With a null or empty imagePath this falls back to Object.toString(), the class name and
     * hash, instead of the field list.
     */
    @Override
    public String toString() {
        if (TextUtils.isEmpty(imagePath)) {
            return super.toString();
        } else {
            return "ImageData { "
                    + "imagePath=" + imagePath
                    + ",folderName=" + folderName
                    + ",imageCount=" + imageCount
                    + " }";
        }
    }
}
