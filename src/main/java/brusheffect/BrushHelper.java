/*
 * Holds one process-wide instance that decodes each brush image on first request and keeps it for
 * later calls.
 */
package brusheffect;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;

import photos.photocollagepicmix.R;

/**
 * The ten brushes of the brush panel, read once from their images.
 */
public class BrushHelper {
    private static final int[] BRUSH_IMAGES = {R.drawable.brush1, R.drawable.brush2, R.drawable.brush3,
            R.drawable.brush4, R.drawable.brush5, R.drawable.brush6, R.drawable.brush7, R.drawable.brush8,
            R.drawable.brush9, R.drawable.brush10};

    private static BrushHelper instance;

    private final Resources resources;
    private final BrushResources[] brushes = new BrushResources[BRUSH_IMAGES.length];

    private BrushHelper(Context context) {
        // Keeps the application's resources rather than the caller's, so the singleton holds no
        // reference to an activity.
        resources = context.getApplicationContext().getResources();
    }

    public static synchronized BrushHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BrushHelper(context);
        }
        return instance;
    }

    /**
     * @param index 0 to 9, the brush tabs in order
     */
    public BrushResources getBrush(int index) {
        // Decodes on first use; an index outside 0 to 9 throws ArrayIndexOutOfBoundsException.
        // Each BrushResources made here holds a single image.
        if (brushes[index] == null) {
            brushes[index] = new BrushResources(BitmapFactory.decodeResource(resources, BRUSH_IMAGES[index]));
        }
        return brushes[index];
    }
}
