/*
 * Pairs a colour code with its name, which ColorAdapter uses as content description and
 * FontColorAdapter passes to setTextColor.
 */
package model;

public class ColorItem {
    /** A colour as Color.parseColor reads it, for example "#FF0000". */
    public String colorCode;
    public String colorName;

    public ColorItem(String colorCode, String colorName) {
        this.colorCode = colorCode;
        this.colorName = colorName;
    }
}
