/*
 * Texture effect animator that reports STYLE_THREE and has a base flag value of 5.
 */
package formula;

public final class StyleThree extends TextureEffectAnimator {
    @Override
    public final int getBaseFlags() {
        return 5;
    }

    @Override
    public final int getEffectType() {
        return EffectType.STYLE_THREE;
    }
}
