/*
 * Stand-in for AndroidImageSlider (com.daimajia.slider.library), whose served aar needs a newer
 * support library than the r7 that Maven Central serves: a slide with its description written
 * over the bottom of the image.
 */
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class TextSliderView extends BaseSliderView {

    public TextSliderView(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        FrameLayout frame = new FrameLayout(context);
        ImageView image = new ImageView(context);
        frame.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        loadImage(image);
        if (getDescription() != null) {
            TextView text = new TextView(context);
            text.setText(getDescription());
            text.setTextColor(Color.WHITE);
            text.setBackgroundColor(0x99000000);
            text.setPadding(16, 8, 16, 8);
            frame.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        return frame;
    }
}
