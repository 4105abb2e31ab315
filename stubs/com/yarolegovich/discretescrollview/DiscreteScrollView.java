// Stand-in for the DiscreteScrollView library's view, which is not served by Maven Central (see README).
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

/**
 * A horizontal list that snaps an item to its centre and transforms each item by its distance
 * from that centre. A fling slides the list only when sliding on fling is on and the fling is at
 * least as fast as the threshold.
 */
public class DiscreteScrollView extends RecyclerView {
    private boolean slideOnFling;
    private int slideOnFlingThreshold;
    private ScaleTransformer itemTransformer;

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        new LinearSnapHelper().attachToRecyclerView(this);
    }

    public void setSlideOnFling(boolean slideOnFling) {
        this.slideOnFling = slideOnFling;
    }

    public void setSlideOnFlingThreshold(int threshold) {
        slideOnFlingThreshold = threshold;
    }

    public void setItemTransformer(ScaleTransformer transformer) {
        itemTransformer = transformer;
        transformItems();
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // A slow fling, or any with sliding off, is dropped and only the snap helper settles the
        // list; the library still moves one item then.
        if (!slideOnFling || Math.abs(velocityX) < slideOnFlingThreshold) {
            return false;
        }
        return super.fling(velocityX, velocityY);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        transformItems();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        transformItems();
    }

    private void transformItems() {
        if (itemTransformer == null) {
            return;
        }
        float centre = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            float itemCentre = (item.getLeft() + item.getRight()) / 2f;
            itemTransformer.transformItem(item, (itemCentre - centre) / Math.max(1, item.getWidth()));
        }
    }
}
