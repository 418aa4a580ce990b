/*
 * Stand-in for AndroidImageSlider (com.daimajia.slider.library), whose served aar needs a newer
 * support library than the r7 that Maven Central serves: shows the added slides one at a time,
 * cycles them on a timer and keeps its page indicator in step.
 */
package com.daimajia.slider.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends FrameLayout {
    private final List<BaseSliderView> slides = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PagerIndicator indicator;
    private int current;
    private long cycleDuration;

    private final Runnable nextSlide = new Runnable() {
        @Override
        public void run() {
            if (slides.size() > 1) {
                showSlide((current + 1) % slides.size());
            }
            handler.postDelayed(this, cycleDuration);
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomIndicator(PagerIndicator indicator) {
        this.indicator = indicator;
        indicator.showPosition(slides.size(), current);
    }

    public void setIndicatorVisibility(PagerIndicator.IndicatorVisibility visibility) {
        if (indicator != null) {
            indicator.setIndicatorVisibility(visibility);
        }
    }

    public void addSlider(BaseSliderView slide) {
        slides.add(slide);
        showSlide(slides.size() == 1 ? 0 : current);
    }

    /**
     * The autoRecover argument is ignored in this stub, while the library uses it to decide
     * whether cycling resumes after the user touches the slider.
     */
    public void startAutoCycle(long delay, long duration, boolean autoRecover) {
        handler.removeCallbacks(nextSlide);
        cycleDuration = duration;
        handler.postDelayed(nextSlide, delay);
    }

    public void stopAutoCycle() {
        handler.removeCallbacks(nextSlide);
    }

    private void showSlide(int index) {
        current = index;
        removeAllViews();
        addView(slides.get(index).getView());
        if (indicator != null) {
            indicator.showPosition(slides.size(), current);
        }
    }
}
