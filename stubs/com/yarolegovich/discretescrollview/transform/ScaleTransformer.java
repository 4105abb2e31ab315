// Stand-in for the DiscreteScrollView library's ScaleTransformer, which is not served by Maven Central (see README).
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/**
 * Scales an item from maxScale, when it stands in the centre of the list, down to minScale, when
 * it is one item width or more away from it.
 */
public class ScaleTransformer {
    private float maxScale = 1f;
    private float minScale = 0.8f;
    private Pivot.X pivotX = Pivot.X.CENTER;
    /**
     * BOTTOM by default here; the library's ScaleTransformer centres its vertical pivot by
     * default.
     */
    private Pivot.Y pivotY = Pivot.Y.BOTTOM;

    /**
     * @param position the distance of the item's centre from the list's centre, in item widths
     */
    public void transformItem(View item, float position) {
        float closeness = 1f - Math.min(1f, Math.abs(position));
        float scale = minScale + (maxScale - minScale) * closeness;
        item.setPivotX(item.getWidth() * pivotX.fraction);
        item.setPivotY(item.getHeight() * pivotY.fraction);
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {
        private final ScaleTransformer transformer = new ScaleTransformer();

        public Builder setMaxScale(float scale) {
            transformer.maxScale = scale;
            return this;
        }

        public Builder setMinScale(float scale) {
            transformer.minScale = scale;
            return this;
        }

        public Builder setPivotX(Pivot.X pivot) {
            transformer.pivotX = pivot;
            return this;
        }

        public Builder setPivotY(Pivot.Y pivot) {
            transformer.pivotY = pivot;
            return this;
        }

        public ScaleTransformer build() {
            return transformer;
        }
    }
}
