/*
 * Reads and decodes images from the app's assets.
 */
package util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    /**
     * Decodes an image of the assets, for example "emoji1/1.png"; null when it cannot be read.
     */
    public static Bitmap getBitmapFromAsset(Resources resources, String path) {
        try {
            InputStream in = resources.getAssets().open(path);
            try {
                // decodeStream also returns null for data it cannot decode, so callers see null
                // for both kinds of failure.
                return BitmapFactory.decodeStream(in);
            } finally {
                // Closed in finally, so the stream is released even when decoding throws.
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
