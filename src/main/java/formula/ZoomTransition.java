/*
 * A TextureEffectAnimator whose only change is to report EffectType.ZOOM as its effect type.
 */
package formula;

public final class ZoomTransition extends TextureEffectAnimator {
	@Override
	public final int getEffectType() {
		return EffectType.ZOOM;
	}
}
