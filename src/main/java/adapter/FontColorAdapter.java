/*
 * Reuses ColorAdapter's swatch list and changes only what a tap does.
 */
package adapter;

import android.content.Context;

import listener.EditorListener;
import model.ColorItem;

/**
 * Colour swatches of the text dialog; a tap colours the text.
 */
public class FontColorAdapter extends ColorAdapter {
    public FontColorAdapter(Context context, EditorListener listener) {
        super(context, listener);
    }

    /**
     * Sends the name along with the code to setTextColor, instead of filling the background.
     */
    @Override
    protected void onColorClick(ColorItem item) {
        listener.setTextColor(item.colorCode, item.colorName);
    }
}
