package formula;

import android.view.View;
import android.view.animation.Animation;

import com.valroro.spreadsheet.FormulaBar;

/**
 * Hides the formula bar's clear button once its slide-out animation has played.
 */
public final class AnimationEndListener implements Animation.AnimationListener {
    private final FormulaBar bar;

    public AnimationEndListener(FormulaBar bar) {
        this.bar = bar;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        bar.clearButton.setVisibility(View.GONE);
    }
}
