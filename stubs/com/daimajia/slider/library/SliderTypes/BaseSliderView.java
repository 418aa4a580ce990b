/*
 * Stand-in for AndroidImageSlider (com.daimajia.slider.library), whose served aar needs a newer
 * support library than the r7 that Maven Central serves: one slide, an image loaded through
 * Picasso and an optional description; a tap calls the slide's listener.
 */
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public abstract class BaseSliderView {
    protected final Context context;
    private String url;
    private int res;
    private String description;
    private OnSliderClickListener listener;
    private View view;

    public enum ScaleType {
        Fit
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public BaseSliderView image(String url) {
        this.url = url;
        return this;
    }

    public BaseSliderView image(int res) {
        this.res = res;
        return this;
    }

    public BaseSliderView description(String description) {
        this.description = description;
        return this;
    }

    public String getDescription() {
        return description;
    }

    /**
     * This stub ignores the type, unlike the library, where it chooses how the image is scaled;
     * loadImage always stretches with FIT_XY.
     */
    public BaseSliderView setScaleType(ScaleType type) {
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        this.listener = listener;
        return this;
    }

    /** The slide's view, built once. */
    public View getView() {
        if (view == null) {
            view = createView();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSliderClick(BaseSliderView.this);
                    }
                }
            });
        }
        return view;
    }

    protected abstract View createView();

    protected void loadImage(ImageView target) {
        target.setScaleType(ImageView.ScaleType.FIT_XY);
        if (url != null) {
            Picasso.with(context).load(url).into(target);
        } else if (res != 0) {
            Picasso.with(context).load(res).into(target);
        }
    }
}
