/*
 * A texture effect animator that renders the FADE page effect with its own fixed base flags.
 */
package formula;

public final class FadeTextureEffectAnimator extends TextureEffectAnimator {
    @Override
    public final int getBaseFlags() {
        return 50331663;
    }

    @Override
    public final int getEffectType() {
        return EffectType.FADE;
    }
}
