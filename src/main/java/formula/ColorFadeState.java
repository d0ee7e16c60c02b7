package formula;

import android.animation.AnimatorSet;

/**
 * Holds the AnimatorSet of one view's colour fade so that cancelAnimation can cancel it.
 */
final class ColorFadeState
{
    public AnimatorSet animatorSet;

    private ColorFadeState(final ColorFadeEffect effect) {
    }

    ColorFadeState(final ColorFadeEffect effect, final byte b) {
        this(effect);
    }
}
