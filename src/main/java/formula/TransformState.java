/*
 * A path-animation pose, plus the running animation when one is pending.
 */
package formula;

public final class TransformState
{
    float x;
    float y;
    float scaleX;
    float alpha;
    float rotation;
    PathAnimation animation;
}
