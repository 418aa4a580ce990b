/*
 * Stand-in for android.support.v4.app.ActivityOptionsCompat, which the served support-v4 r7
 * lacks: a thin wrapper over the framework's ActivityOptions.
 */
package android.support.v4.app;

import android.app.ActivityOptions;
import android.os.Bundle;
import android.view.View;

public class ActivityOptionsCompat {
    private final ActivityOptions options;

    private ActivityOptionsCompat(ActivityOptions options) {
        this.options = options;
    }

    public static ActivityOptionsCompat makeScaleUpAnimation(View source, int startX, int startY,
            int startWidth, int startHeight) {
        // Unlike the support class, which gives a no-op with a null bundle below API 16, this
        // always calls the framework.
        return new ActivityOptionsCompat(
                ActivityOptions.makeScaleUpAnimation(source, startX, startY, startWidth, startHeight));
    }

    public Bundle toBundle() {
        return options.toBundle();
    }
}
