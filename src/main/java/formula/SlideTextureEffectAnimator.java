/*
 * A texture effect animator that differs from its parent only by using the SLIDE page effect.
 */
package formula;

public final class SlideTextureEffectAnimator extends TextureEffectAnimator {
    @Override
    public final int getEffectType() {
        return EffectType.SLIDE;
    }
}
