/*
 * Sets up the shared Universal Image Loader instance when a screen is created and offers helpers
 * for photos: EXIF rotation, mirroring, turning, rendering views to bitmaps, clearing the cache
 * and ordering asset names. The static helpers can be used without an activity; flip and
 * rotateImage are instance methods for subclasses.
 */
package photos.photocollagepicmix;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.Comparator;

/**
 * What the editor's screens share: the image loader and picture helpers.
 */
public class BaseActivity extends Activity {
    protected ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoader.getInstance();
        // The loader is a process-wide singleton, so only the first screen created initialises it.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * Turns a photo upright as the EXIF orientation of its file says.
     */
    public static Bitmap modifyOrientation(Bitmap bitmap, String path) throws IOException {
        // Reading the file's EXIF can throw IOException, which is passed to the caller; a file
        // with no orientation tag counts as normal.
        int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        Matrix matrix = new Matrix();
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            matrix.postRotate(90);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            matrix.postRotate(180);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            matrix.postRotate(270);
        } else {
            // Normal, undefined and mirrored orientations all return the same bitmap unchanged.
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Deletes everything in the app's cache folder. */
    public static void deleteCache(Context context) {
        // listFiles returns null when the folder cannot be read, which leaves nothing to delete.
        File[] files = context.getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                delete(file);
            }
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Runs after the children are gone, since a folder must be empty for File.delete to remove
        // it; failed deletions are ignored.
        file.delete();
    }

    /** Draws the view, at its laid out size, into a new bitmap. */
    public static Bitmap loadBitmapFromView(View view) {
        // The view must be laid out, since createBitmap throws IllegalArgumentException for a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A mirrored copy of the bitmap: mode 2 mirrors it left to right, any other mode top to
     * bottom.
     */
    public Bitmap flip(Bitmap bitmap, int mode) {
        Matrix matrix = new Matrix();
        if (mode == 2) {
            matrix.preScale(-1, 1);
        } else {
            matrix.preScale(1, -1);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Turns the view's picture by 90 degrees clockwise. */
    public void rotateImage(ImageView imageView) {
        // The view must hold a BitmapDrawable, otherwise the cast throws ClassCastException; the
        // turned copy has width and height swapped.
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        imageView.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    /**
     * Orders file names with their numbers by value, so that "2.png" comes before "10.png".
     */
    public static class NameComparator implements Comparator<String> {
        @Override
        public int compare(String first, String second) {
            // Keeps only the digits of each name, joined: "a1b2.png" gives "12".
            String firstDigits = first.replaceAll("\\D", "");
            String secondDigits = second.replaceAll("\\D", "");
            // Digit strings without leading zeros order by value when compared by length first,
            // then character by character: "2" against "10" is shorter, so the result is negative.
            // Not parsing them means long numbers cannot overflow.
            int byNumber = firstDigits.length() != secondDigits.length()
                    ? firstDigits.length() - secondDigits.length() : firstDigits.compareTo(secondDigits);
            if (byNumber != 0) {
                return byNumber;
            }
            // Names with equal digits, or none at all, fall back to a case-insensitive comparison
            // of the whole names.
            return first.compareToIgnoreCase(second);
        }
    }
}
