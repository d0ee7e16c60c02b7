/*
 * A view Animation that slides a MaskedImageView's mask offset in a straight line from a start
 * point to an end point as the animation runs.
 */
package formula;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.valroro.utils.MaskedImageView;

public final class MaskAnimation extends Animation {

    private MaskedImageView view;
    private float startX;
    private float startY;
    private float endX;
    private float endY;

    @Override
    protected final void applyTransformation(float f, Transformation transformation)
    {
        // Each axis is interpolated linearly and truncated to int, so going from 0 to 500 at f 0.5
        // gives an offset of 250.
        view.setMaskOffset((int)(startX + (endX - startX) * f), (int)(startY + (endY - startY) * f));
    }

    @Override
    public final void initialize(int i, int j, int k, int l)
    {
        super.initialize(i, j, k, l);
    }

    /**
     * The arguments come in the order startX, endX, startY, endY, not as x,y pairs.
     */
    public MaskAnimation(MaskedImageView maskedimageview, float f, float f1, float f2, float f3)
    {
        view = maskedimageview;
        startX = f;
        startY = f2;
        endX = f1;
        endY = f3;
    }
}
