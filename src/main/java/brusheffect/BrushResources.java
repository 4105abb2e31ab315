/*
 * Groups the bitmaps of one brush; OverlayBrushView spaces stamps by the first image's width, so
 * at least one image is needed.
 */
package brusheffect;

import android.graphics.Bitmap;

/**
 * What one brush draws with: its images, placed in turn along a stroke.
 */
public class BrushResources {
    public final Bitmap[] images;

    public BrushResources(Bitmap... images) {
        this.images = images;
    }
}
