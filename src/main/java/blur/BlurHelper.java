/*
 * Box-blurs a bitmap and caches the result until the level changes. getBlurredBitmap reads the
 * pixels, runs blurRows twice, the second time with width and height swapped, and builds a new
 * ARGB_8888 bitmap. Each pass writes its output transposed, so the two passes together blur along
 * rows and then columns and leave the pixels in their original layout.
 */
package blur;

import android.graphics.Bitmap;

/**
 * Blurs a picture with a box blur over rows and then columns. The blur radius grows with the
 * level, from none at 0 to a tenth of the picture's shorter side at 100.
 */
public class BlurHelper {
    private final Bitmap source;
    private int level;
    private Bitmap blurred;

    public BlurHelper(Bitmap source) {
        this.source = source;
    }

    /**
     * @param level 0 to 100
     */
    public void setBlurLevel(int level) {
        // Only a different level drops the cache, so setting the current level again keeps the
        // blurred bitmap.
        if (level != this.level) {
            this.level = level;
            blurred = null;
        }
    }

    /**
     * The picture blurred at the current level; at level 0, the picture itself.
     */
    public Bitmap getBlurredBitmap() {
        if (blurred == null) {
            int width = source.getWidth();
            int height = source.getHeight();
            // For a 1000 by 800 picture at level 50, radius = ceil(50 * 800 / 1000.0) = 40; at
            // level 1 it is ceil(0.8) = 1, so only level 0 gives radius 0.
            int radius = (int) Math.ceil(level * Math.min(width, height) / 1000.0);
            if (radius == 0) {
                // At radius 0 the caller gets the source object itself, not a copy.
                blurred = source;
            } else {
                int[] pixels = new int[width * height];
                int[] turned = new int[width * height];
                source.getPixels(pixels, 0, width, 0, 0, width, height);
                blurRows(pixels, turned, width, height, radius);
                blurRows(turned, pixels, height, width, radius);
                blurred = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            }
        }
        return blurred;
    }

    /**
     * Averages each pixel of each row with its radius neighbours on both sides (the edge pixel
     * standing in for those beyond the edge), and writes the rows out as columns.
     */
    private static void blurRows(int[] in, int[] out, int width, int height, int radius) {
        int window = radius * 2 + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int[] sums = new int[4];
            // Primes the running sums with the window around x = 0; indices below 0 are clamped to
            // the first pixel, which is therefore counted radius + 1 times.
            for (int i = -radius; i <= radius; i++) {
                add(sums, in[row + Math.min(Math.max(i, 0), width - 1)], 1);
            }
            for (int x = 0; x < width; x++) {
                out[x * height + y] = (sums[0] / window) << 24 | (sums[1] / window) << 16
                        | (sums[2] / window) << 8 | sums[3] / window;
                // Slides the window one step: adds the pixel entering on the right and removes the
                // one leaving on the left, both clamped to the row, so each output costs the same
                // work whatever the radius.
                add(sums, in[row + Math.min(x + radius + 1, width - 1)], 1);
                add(sums, in[row + Math.max(x - radius, 0)], -1);
            }
        }
    }

    private static void add(int[] sums, int pixel, int sign) {
        // The unsigned shift keeps alpha in 0 to 255 even when the pixel's top bit makes the int
        // negative.
        sums[0] += sign * (pixel >>> 24);
        sums[1] += sign * (pixel >> 16 & 0xff);
        sums[2] += sign * (pixel >> 8 & 0xff);
        sums[3] += sign * (pixel & 0xff);
    }
}
