/*
 * A view Animation that moves a view along a Path while changing horizontal scale, alpha and
 * rotation. applyTransformation drives it frame by frame. getStateAt recomputes the same values
 * for a given progress, so a caller can apply them as real view properties once the animation is
 * cleared. Both methods write into the shared position array.
 */
package formula;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class PathAnimation extends Animation
{
    private PathMeasure pathMeasure;
    private float startScaleX;
    private float endScaleX;
    private float startAlpha;
    private float endAlpha;
    private float startRotation;
    private float endRotation;
    private float[] position;

    public PathAnimation(Path path, float startZoom, float endZoom, float startAngle, float endAngle, float startAlpha, float endAlpha)
    {
        position = new float[2];
        // false treats the path as open, so its length gains no closing segment back to the start.
        pathMeasure = new PathMeasure(path, false);
        this.startScaleX = startZoom;
        this.endScaleX = endZoom;
        this.startAlpha = startAlpha;
        this.endAlpha = endAlpha;
        this.startRotation = startAngle;
        this.endRotation = endAngle;
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation transformation)
    {
    	// Progress is measured by distance along the path, so equal time steps cover equal path
    	// length whatever the lengths of the segments.
    	pathMeasure.getPosTan((pathMeasure.getLength() * interpolatedTime), position, null);
    	float scaleX = 1.0f;
    	if ((startScaleX != 1.0f) || (endScaleX != 1.0f))
    	{
            // Scale dips to the smaller value at the midpoint and returns to the larger one at
            // both ends; with 0.1 and 1.0, t=0 gives 1.0, t=0.25 gives 0.55, t=0.5 gives 0.1 and
            // t=1 gives 1.0.
            float minZoom = Math.min(startScaleX, endScaleX);
        	float maxZoom = Math.max(startScaleX, endScaleX);
        	if (interpolatedTime < 0.5f)
        	{
                scaleX = maxZoom - (maxZoom - minZoom) * (interpolatedTime * 2);
        	}
        	else
        	{
                scaleX = minZoom + (maxZoom - minZoom) * ((interpolatedTime * 2 - 1));
        	}
        }
        float alpha = 1.0f;
        // When both alphas are 1 the default of 1 is kept; otherwise alpha moves linearly, so 0 to
        // 1 gives 0.25 at t=0.25.
        if ((startAlpha != 1.0f) || (endAlpha != 1.0f))
        {
            alpha = startAlpha + (endAlpha - startAlpha) * interpolatedTime;
        }
        float rotation = 0.0f;
        if ((startRotation != 0.0f) || (endRotation != 0.0f))
        {
            rotation = startRotation + (endRotation - startRotation) * interpolatedTime;
        }
        transformation.setAlpha(alpha);

        transformation.getMatrix().setTranslate(position[0], position[1]);
        // Rotation is pre-applied, so it turns the view about its own origin before the
        // translation; scaling is post-applied about the path point, so only the width changes,
        // anchored at the view's moved origin.
        transformation.getMatrix().preRotate(rotation);
        transformation.getMatrix().postScale(scaleX, 1.0f, position[0], position[1]);
    }

    public final TransformState getStateAt(float progress) {
    	// Uses the same formulas as applyTransformation; the returned state leaves animation null.
    	pathMeasure.getPosTan((pathMeasure.getLength() * progress), position, null);
    	float scaleX = 1.0f;
    	if ((startScaleX != 1.0f) || (endScaleX != 1.0f))
    	{
    		float minAngle = Math.min(startScaleX, endScaleX);
    		float maxAngle = Math.max(startScaleX, endScaleX);
        	if (progress < 0.5f)
        	{
        		scaleX = maxAngle - (maxAngle - minAngle) * (progress * 2);
        	}
        	else
        	{
        		scaleX = minAngle + (maxAngle - minAngle) * (progress * 2 - 1);
        	}
        }
        float alpha = 1.0f;
        if ((startAlpha != 1.0f) || (endAlpha != 1.0f))
        {
        	alpha = startAlpha + (endAlpha - startAlpha) * progress;
        }
        float rotation = 0.0f;
        if ((startRotation != 0.0f) || (endRotation != 0.0f))
        {
        	rotation = startRotation + (endRotation - startRotation) * progress;
        }
        TransformState state = new TransformState();
        state.x = position[0];
        state.y = position[1];
        state.scaleX = scaleX;
        state.rotation = rotation;
        state.alpha = alpha;
        return state;
    }
}
