/*
 * Texture effect animator that reports the STYLE_ONE effect type.
 */
package formula;

public final class StyleOne extends TextureEffectAnimator {
    @Override
    public final int getEffectType() {
        return EffectType.STYLE_ONE;
    }
}
