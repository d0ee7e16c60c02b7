/*
 * Texture effect animator that reports STYLE_TWO and has a base flag value of 512.
 */
package formula;

public final class StyleTwo extends TextureEffectAnimator {
    @Override
    public final int getBaseFlags() {
        return 512;
    }

    @Override
    public final int getEffectType() {
        return EffectType.STYLE_TWO;
    }
}
