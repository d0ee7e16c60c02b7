package formula;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Camera-based 3D turn around the X axis. A Y tilt and a depth push ramp in or out over one
 * quarter of the run.
 */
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

    public FlipCameraAnimation(boolean paramBoolean1, float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4, float paramFloat5, float paramFloat6, float paramFloat7, boolean paramBoolean2) {
        this.startRotation = paramFloat1;
        this.endRotation = paramFloat2;
        this.pivotX = paramFloat4;
        this.pivotY = paramFloat5;
        this.reverse = paramBoolean2;
        this.positive = paramBoolean1;
        this.maxRotationY = 10.0F;
        this.translateX = 0.0F;
        this.depthOffset = paramFloat7;
    }

    @Override
    public final void initialize(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        super.initialize(paramInt1, paramInt2, paramInt3, paramInt4);
        // The camera is created here, so applyTransformation must not run before initialize.
        this.camera = new Camera();
    }

    @Override
    protected final void applyTransformation(float paramFloat, Transformation paramTransformation) {
        float rotX, transX, depthZ, rotateY;
        float pivotX = this.pivotX;
        float pivotY = this.pivotY;
        float dir = this.positive ? 1.0F : -1.0F;
        rotX = this.startRotation;
        if (this.reverse) {
            if (!(paramFloat < 0.25F)) {
                // A reversed run holds startRotation for the first quarter, then covers the whole
                // turn in three quarters. At t=0.625 it is (0.375*4/3)=0.5 of the way.
                rotX += (this.endRotation - this.startRotation) * (paramFloat - 0.25F) * 4.0F / 3.0F;
            }
        } else {
            rotX += (this.endRotation - this.startRotation) * paramFloat;
        }
        // Reversed runs ramp from 0 up over [0, 0.25) and then hold. Forward runs hold until 0.75
        // and then fall to 0. Forward at t=0.875 gives half the value.
        transX = this.reverse ? (paramFloat < 0.25F ? this.translateX * paramFloat * 4.0F : this.translateX) : (paramFloat < 0.75F ? this.translateX : (1.0F - paramFloat) * 4.0F * this.translateX);
        depthZ = this.reverse ? (paramFloat < 0.25F ? this.depthOffset * paramFloat * 4.0F : this.depthOffset) : (paramFloat < 0.75F ? this.depthOffset : (1.0F - paramFloat) * 4.0F * this.depthOffset);
        // The tilt sign follows positive, and reversed runs tilt opposite to forward ones.
        rotateY = this.reverse ? (paramFloat < 0.25F ? dir * (-this.maxRotationY * paramFloat) * 4.0F : dir * -this.maxRotationY) : (paramFloat < 0.75F ? dir * this.maxRotationY : dir * ((1.0F - paramFloat) * 4.0F * this.maxRotationY));

        Camera camera = this.camera;
        Matrix matrix = paramTransformation.getMatrix();
        // save and restore keep this frame's moves out of the next frame.
        camera.save();
        camera.translate(0.0F, 0.0F, depthZ);
        camera.rotateX(rotX);
        camera.rotateY(rotateY);
        camera.translate(transX, 0.0F, 0.0F);
        camera.getMatrix(matrix);
        camera.restore();
        // Moving the pivot to the origin before the turn and back after makes the rotation happen
        // around (pivotX, pivotY).
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }
}
