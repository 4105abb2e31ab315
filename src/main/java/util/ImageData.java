/*
 * Shares pictures among screens through static fields that any class reads and writes and that
 * last as long as the process; EditorTest resets all but imagePath before each test.
 */
package util;

import android.graphics.Bitmap;

import java.io.File;

/**
 * The pictures that the editor and its screens hand to each other.
 */
public class ImageData {
    public static String imagePath;
    public static Bitmap backgroundBitmap;
    public static Bitmap frontBitmap;
    public static Bitmap editBitmap;
    public static Bitmap originalBitmap;
    /** The last saved picture, as ShareActivity shows it. */
    public static Bitmap savedBitmap;
    /** The JPEG that the last save wrote, once the media scanner has taken it. */
    public static File savedFile;
    public static boolean isTextAdded;
}
