/*
 * Holds the path of the photo being edited and makes the file each save is written to.
 */
package util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtils {
    /** The path of the photo that the editor opens. */
    public static String imagePath;

    /**
     * Creates a new, empty JPEG file for one save, in the app's folder under the pictures folder.
     */
    public static File getOutputFile() throws IOException {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PhotoEditor");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        // createTempFile adds a unique part between IMG_ and .jpg and creates the file, so saves
        // never overwrite one another.
        return File.createTempFile("IMG_", ".jpg", folder);
    }
}
