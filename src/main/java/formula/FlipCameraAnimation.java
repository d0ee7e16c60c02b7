/*
 * Builds a per-frame 3D camera matrix for one half of a page flip. Rotation about X runs from
 * startRotation to endRotation, while a Y tilt, an X shift and a depth push ease in or out. With
 * reverse set, the extras ramp up over the first quarter while the X rotation is held, and the
 * rotation then runs over the remaining three quarters. Without it, the rotation moves from the
 * first frame and the extras ramp down over the last quarter. initialize must run before
 * applyTransformation, since it creates the Camera.
 */
package formula;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class FlipCameraAnimation extends Animation {
    private final float startRotation;
    private final float endRotation;
    private boolean reverse;
    private Camera camera;
    private final float pivotX;
    private final float pivotY;
    private final float depthOffset;
    private boolean positive;
    private final float maxRotationY;
    private final float translateX;

    public FlipCameraAnimation(boolean positive, float startRotation, float endRotation, float maxRotationY, float pivotX, float pivotY, float translateX, float depthOffset, boolean reverse) {
        this.startRotation = startRotation;
        this.endRotation = endRotation;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.reverse = reverse;
        this.positive = positive;
        this.maxRotationY = 10.0F;
        this.translateX = 0.0F;
        this.depthOffset = depthOffset;
    }

    @Override
    public final void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        this.camera = new Camera();
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation transformation) {
        float rotX, transX, depthZ, rotateY;
        float pivotX = this.pivotX;
        float pivotY = this.pivotY;
        float dir = this.positive ? 1.0F : -1.0F;
        rotX = this.startRotation;
        if (this.reverse) {
            if (!(interpolatedTime < 0.25F)) {
                // Stretches the rotation over 0.25 to 1; for example, 0 to 90 at t 0.625 gives
                // 0.375 * 4 / 3 * 90 = 45.
                rotX += (this.endRotation - this.startRotation) * (interpolatedTime - 0.25F) * 4.0F / 3.0F;
            }
        } else {
            rotX += (this.endRotation - this.startRotation) * interpolatedTime;
        }
        transX = this.reverse ? (interpolatedTime < 0.25F ? this.translateX * interpolatedTime * 4.0F : this.translateX) : (interpolatedTime < 0.75F ? this.translateX : (1.0F - interpolatedTime) * 4.0F * this.translateX);
        // Non-reverse at t 0.875 gives (1 - 0.875) * 4 = half of depthOffset; reverse at t 0.125
        // also gives half.
        depthZ = this.reverse ? (interpolatedTime < 0.25F ? this.depthOffset * interpolatedTime * 4.0F : this.depthOffset) : (interpolatedTime < 0.75F ? this.depthOffset : (1.0F - interpolatedTime) * 4.0F * this.depthOffset);
        rotateY = this.reverse ? (interpolatedTime < 0.25F ? dir * (-this.maxRotationY * interpolatedTime) * 4.0F : dir * -this.maxRotationY) : (interpolatedTime < 0.75F ? dir * this.maxRotationY : dir * ((1.0F - interpolatedTime) * 4.0F * this.maxRotationY));

        Camera camera = this.camera;
        Matrix matrix = transformation.getMatrix();
        // Save and restore keep the camera state from carrying over between frames.
        camera.save();
        camera.translate(0.0F, 0.0F, depthZ);
        camera.rotateX(rotX);
        camera.rotateY(rotateY);
        camera.translate(transX, 0.0F, 0.0F);
        camera.getMatrix(matrix);
        camera.restore();
        // Shifting by minus the pivot before and plus the pivot after makes the rotation turn
        // about the pivot instead of the origin.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }
}
