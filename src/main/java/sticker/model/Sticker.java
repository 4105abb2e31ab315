/*
 * Carries a sticker's bitmap for the canvas, together with a background flag and the width of the
 * frame it was made for.
 */
package sticker.model;

import android.graphics.Bitmap;

/**
 * One picture on the sticker canvas.
 */
public class Sticker {
    /** The width of the frame the sticker was made for. */
    private final int frameWidth;
    private Bitmap bitmap;
    private boolean isBackground;

    public Sticker(int frameWidth) {
        this.frameWidth = frameWidth;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setIsBackground(boolean isBackground) {
        this.isBackground = isBackground;
    }

    /**
     * Reads the bitmap directly, so setBitmap must come first.
     */
    public int getBitmapWidth() {
        return bitmap.getWidth();
    }
}
