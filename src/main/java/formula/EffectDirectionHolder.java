/*
 * Holds one mutable AnimationEffectDirection, visible within the package, which is AED_None unless
 * a direction is passed in.
 */
package formula;

public final class EffectDirectionHolder {
    AnimationEffectDirection direction = AnimationEffectDirection.AED_None;

    public EffectDirectionHolder() {
        this.direction = AnimationEffectDirection.AED_None;
    }

    public EffectDirectionHolder(AnimationEffectDirection direction) {
        this.direction = direction;
    }
}
