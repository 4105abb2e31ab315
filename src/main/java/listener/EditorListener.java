/*
 * Lets adapters and views report user choices to the editor screen without knowing its class; the
 * adapters pass asset paths, colour codes and names taken straight from their items.
 */
package listener;

import android.graphics.Bitmap;
import android.view.View;

/**
 * What the editor's lists and tools ask of the editor screen.
 */
public interface EditorListener {
    /** Shows the background pattern at the asset path. */
    void setBackgroundImage(String path);

    /** Fills the background with the colour, for example "#FF0000". */
    void setBackgroundColor(String colorCode);

    /** Sets the font of the text being written; the path is relative to the fonts asset folder. */
    void setFontTypeface(String typefacePath, String typefaceName);

    /**
     * Colours the text being written; FontColorAdapter passes the swatch's code, in the same form
     * as setBackgroundColor, and its name.
     */
    void setTextColor(String colorCode, String colorName);

    /** Adds the sticker to, or removes it from, the stickers that the sticker dialog will add. */
    void updateStickerSelection(String stickerAssetPath, boolean isAdded);

    Bitmap viewToBitmap(View view);

    void onAlphaChanged(int alpha);
}
