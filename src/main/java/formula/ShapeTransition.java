/*
 * A TextureEffectAnimator whose only change is to report EffectType.SHAPE as its effect type.
 */
package formula;

public final class ShapeTransition extends TextureEffectAnimator {
	public ShapeTransition() {}
	
	@Override
	public final int getEffectType() {
		return EffectType.SHAPE;
	}
}
