/*
 * Reuses EffectActivity's screen and Done and Back handling, replacing only the choice names and
 * the transform.
 */
package photos.photocollagepicmix;

import android.graphics.Bitmap;

/**
 * Shows the front photo with a choice of crops, each the largest part of the photo of its shape,
 * centred. Done and Back work as in EffectActivity.
 */
public class CropImageActivity extends EffectActivity {
    /** Width and height of each choice's shape. */
    private static final int[][] SHAPES = {{1, 1}, {4, 3}, {3, 4}};

    @Override
    protected String[] getChoices() {
        return new String[]{"Square", "4:3", "3:4"};
    }

    @Override
    protected Bitmap apply(Bitmap photo, int choice) {
        int[] shape = SHAPES[choice];
        int width = photo.getWidth();
        // Tries the full width first and falls back to the full height when the shape would be too
        // tall: a 1000 by 600 photo cropped to 4:3 needs height 750, too tall, so it becomes 800
        // by 600 at x offset 100.
        int height = width * shape[1] / shape[0];
        if (height > photo.getHeight()) {
            height = photo.getHeight();
            width = height * shape[0] / shape[1];
        }
        return Bitmap.createBitmap(photo, (photo.getWidth() - width) / 2, (photo.getHeight() - height) / 2, width, height);
    }
}
