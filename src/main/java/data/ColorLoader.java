/*
 * Builds the colour choices from a fixed table of code and name pairs, kept in the order they are
 * shown.
 */
package data;

import java.util.ArrayList;

import model.ColorItem;

/**
 * The colours offered for backgrounds and text.
 */
public class ColorLoader {
    private static final String[][] COLORS = {
            {"#FFFFFF", "White"}, {"#000000", "Black"}, {"#9E9E9E", "Grey"}, {"#F44336", "Red"},
            {"#E91E63", "Pink"}, {"#9C27B0", "Purple"}, {"#3F51B5", "Indigo"}, {"#2196F3", "Blue"},
            {"#00BCD4", "Cyan"}, {"#009688", "Teal"}, {"#4CAF50", "Green"}, {"#CDDC39", "Lime"},
            {"#FFEB3B", "Yellow"}, {"#FF9800", "Orange"}, {"#795548", "Brown"}, {"#607D8B", "Blue grey"}};

    public static ArrayList<ColorItem> getColors() {
        // Returns a new list on each call, so an adapter can keep or change it without affecting
        // other callers.
        ArrayList<ColorItem> colors = new ArrayList<ColorItem>();
        for (String[] color : COLORS) {
            colors.add(new ColorItem(color[0], color[1]));
        }
        return colors;
    }
}
