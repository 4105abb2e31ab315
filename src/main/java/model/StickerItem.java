/*
 * Holds one sticker's asset path and the selection flag that StickerAdapter toggles.
 */
package model;

/**
 * One sticker image of the assets.
 */
public class StickerItem {
    /** The asset path, for example "emoji1/1.png". */
    public String path;
    public boolean selected;
}
