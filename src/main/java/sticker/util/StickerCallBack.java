package sticker.util;

import sticker.model.Sticker;

/**
 * What the sticker canvas tells the screen that holds it.
 */
public interface StickerCallBack {
    /** A touch chose the sticker, which is now on top. */
    void onStickerSelected(Sticker sticker);

    /** The sticker has left the canvas. */
    void onStickerDeleted(Sticker sticker);

    /** A finger went down on a sticker or its corners. */
    void onStickerTouchDown();

    /** The finger that touched a sticker went up. */
    void onStickerTouchUp();

    /** The delete corner of the current sticker was tapped. */
    void removeSticker();
}
