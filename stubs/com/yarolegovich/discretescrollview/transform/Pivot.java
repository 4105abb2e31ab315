// Stand-in for the DiscreteScrollView library's Pivot, which is not served by Maven Central (see README).
package com.yarolegovich.discretescrollview.transform;

/**
 * The point of an item that scaling keeps in place, as a fraction of the item's width or height.
 */
public class Pivot {
    /**
     * Only CENTER here; the library also has LEFT and RIGHT.
     */
    public enum X {
        CENTER(0.5f);

        final float fraction;

        X(float fraction) {
            this.fraction = fraction;
        }
    }

    public enum Y {
        BOTTOM(1f);

        final float fraction;

        Y(float fraction) {
            this.fraction = fraction;
        }
    }
}
