/*
 * A TextureEffectAnimator fixed to base flags 48 and the basic effect type.
 */
package formula;

public final class SlideLayoutSpec extends TextureEffectAnimator
{

	@Override
	public final int getBaseFlags()
	{
	    return 48;
	}

	@Override
	public final int getEffectType()
	{
	    return EffectType.BASIC;
	}
}
