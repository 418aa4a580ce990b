/*
 * Stand-in for AndroidImageSlider (com.daimajia.slider.library), whose served aar needs a newer
 * support library than the r7 that Maven Central serves: a row of dots, one per slide, the
 * current one marked.
 */
package com.daimajia.slider.library.Indicators;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class PagerIndicator extends LinearLayout {

    public enum IndicatorVisibility {
        Visible, Invisible
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setIndicatorVisibility(IndicatorVisibility visibility) {
        setVisibility(visibility == IndicatorVisibility.Visible ? VISIBLE : INVISIBLE);
    }

    public void showPosition(int count, int current) {
        removeAllViews();
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            dot.setBackgroundColor(i == current ? 0xFF1B5E20 : 0xFFBDBDBD);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
    }
}
