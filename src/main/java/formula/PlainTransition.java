/*
 * Texture effect animator reporting the PLAIN effect type and a fixed base flag mask.
 */
package formula;

public final class PlainTransition extends TextureEffectAnimator
{

    @Override
    public final int getBaseFlags()
    {
        return 0xC0;
    }

    @Override
    public final int getEffectType()
    {
        return EffectType.PLAIN;
    }
}
