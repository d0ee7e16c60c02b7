/*
 * Eases a 0 to 1 input so that it rises fast and then flattens toward 1.
 */
package formula;

import android.view.animation.Interpolator;

/**
 * The Quintic Ease Out interpolator.
 */
public final class QuintEaseOutInterpolator implements Interpolator {

    /**
     * @see android.animation.TimeInterpolator#getInterpolation(float)
     */
    @Override
    public final float getInterpolation(float time) {
        // This computes (t-1)^5+1, so 0 maps to 0, 1 maps to 1 and 0.5 maps to 0.96875.
        time--;
        return (time * (time * time * time * time)) + 1;
    }

}
