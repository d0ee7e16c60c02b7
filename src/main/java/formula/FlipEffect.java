/*
 * Texture effect reporting base flags 15, which are bits 0x1 to 0x8, and the FLIP effect type.
 */
package formula;

public final class FlipEffect extends TextureEffectAnimator {
    @Override
    public final int getBaseFlags() {
        return 15;
    }

    @Override
    public final int getEffectType() {
        return EffectType.FLIP;
    }
}
