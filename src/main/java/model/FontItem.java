/*
 * Names one font file; FontAdapter builds its asset path and shown name from it.
 */
package model;

public class FontItem {
    /** The font file's name in the fonts asset folder, for example "DejaVuSans.ttf". */
    public String fileName;

    public FontItem(String fileName) {
        this.fileName = fileName;
    }
}
