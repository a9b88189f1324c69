package com.ixvoza.smarttips.ui.custom;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Opens or closes a view by moving its bottom margin between minus its measured height (closed,
 * GONE) and 0 (open, VISIBLE). A hidden view is opened and a shown one is closed.
 */
public class ExpandAnimation extends Animation {
    private final View mView;
    private final ViewGroup.MarginLayoutParams mLayoutParams;
    private final int mMarginStart;
    private final int mMarginEnd;
    private final boolean mClosing;

    public ExpandAnimation(View view, int duration) {
        setDuration(duration);
        mView = view;
        mLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        mClosing = view.getVisibility() == View.VISIBLE;
        mMarginStart = mLayoutParams.bottomMargin;
        mMarginEnd = mClosing ? -view.getMeasuredHeight() : 0;
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        mLayoutParams.bottomMargin = mMarginStart + (int) ((mMarginEnd - mMarginStart) * interpolatedTime);
        if (interpolatedTime >= 1f && mClosing) {
            mView.setVisibility(View.GONE);
        }
        mView.requestLayout();
    }
}
