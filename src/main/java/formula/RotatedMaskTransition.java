package formula;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import com.valroro.notes.BaseOfficeDocumentFrameView;
import com.valroro.presentation.SingleSlideView;
import com.valroro.utils.MaskedImageView;

import java.util.HashMap;

/**
 * Mask transition for a slide element: the view is hidden, and a rotated snapshot of it is shown
 * through a moving gradient mask.
 */
public final class RotatedMaskTransition
        extends DirectionalTransition {

    /**
     * Maps each animating view to its TransitionState, so onViewHidden and cancelAnimation can
     * find the overlay and bitmaps for that view.
     */
    private HashMap activeTransitions = new HashMap<>();
    /**
     * Holds the mask from the most recent createAnimator call only; the per-view copy lives in
     * TransitionState.
     */
    private Bitmap maskBitmap;
    private Bitmap snapshot;

    @Override
    public final int getBaseFlags() {
        // Includes the direction bits 1, 2, 4 and 8 and the 0x80000000 bit read by createAnimator.
        return 0xc000000f;
    }

    @Override
    protected final ViewPropertyAnimator createAnimator(View view) {
        SingleSlideView singleslideview;
        ViewPropertyAnimator viewpropertyanimator;
        singleslideview = (SingleSlideView) view.getParent();
        viewpropertyanimator = null;
        // A view with no parent slide gets no effect and no state entry.
        if (singleslideview != null) {
            boolean flag;
            float f;
            float f1;
            float f2;
            float f3;
            FloatPoint floatpoint2;
            FloatPoint floatpoint2_1;
            int i;
            int l;
            boolean flag1;
            boolean flag2;
            boolean flag3;
            boolean flag4;
            // The high bit marks an exit effect; it swaps the direction bits and the mask's start and end points.
            if ((0x80000000 & transitionFlags) != 0) {
                flag = true;
            } else {
                flag = false;
            }
            // On exit, bits 8 and 2 trade places, and so do bits 4 and 1, so an exit runs the
            // mirror of the entrance path.
            if (flag) {
                i = 8;
            } else {
                i = 2;
            }
            flag1 = (transitionFlags & i) != 0;
            if (flag) {
                l = 4;
            } else {
                l = 1;
            }
            flag2 = (transitionFlags & l) != 0;
            if (flag) {
                l = 1;
            } else {
                l = 4;
            }
            flag3 = (l & transitionFlags) != 0;
            // Horizontal wins: if bit 1 or 4 is set, the vertical bits are ignored for the sweep
            // axis.
            if (flag2 || flag3) {
                flag4 = true;
            } else {
                flag4 = false;
            }
            float f5;
            float f6;
            float f7;
            // Gradient endpoints as fractions of the size; the ramp covers a tenth of it. For
            // example, at width 500 with flag2 it runs from x 0 to 50.
            if (flag4) {
                if (flag2) {
                    f5 = 0.0F;
                } else {
                    f5 = 1.0F;
                }
                f = f5;
            } else {
                f = 0.0F;
            }
            if (flag4) {
                if (flag2) {
                    f6 = 0.1F;
                } else {
                    f6 = 0.9F;
                }
                f1 = f6;
            } else {
                f1 = 0.0F;
            }
            if (flag4) {
                f7 = 0.0F;
            } else if (flag1) {
                f7 = 1.0F;
            } else {
                f7 = 0.0F;
            }
            f2 = f7;
            if (flag4) {
                f3 = 0.0F;
            } else {
                if (flag1) {
                    f7 = 0.9F;
                } else {
                    f7 = 0.1F;
                }
                f3 = f7;
            }
            // The snapshot is drawn before the view is hidden, so it holds the view's current
            // look.
            snapshot = BitmapPool.obtainBitmap((Bitmap) null, view.getWidth(), view.getHeight());
            view.draw(new Canvas(snapshot));
            // INVISIBLE, so the masked copy is the only thing seen while the view still keeps its
            // layout space.
            view.setVisibility(4);
            float f4 = view.getRotation();
            Matrix matrix = new Matrix();
            matrix.setRotate(f4, 0.0F, 0.0F);
            // With a rotation matrix, createBitmap returns the transformed bounding box, so i1 and
            // j1 can exceed the view's size.
            Bitmap bitmap = Bitmap.createBitmap(snapshot, 0, 0, view.getWidth(), view.getHeight(), matrix, true);
            int i1 = bitmap.getWidth();
            int j1 = bitmap.getHeight();
            float f8 = f * (float) i1;
            float f9 = f1 * (float) i1;
            float f10 = f2 * (float) j1;
            float f11 = f3 * (float) j1;
            float f12;
            float f13;
            float f14;
            float f15;
            // Mask offset start and end per axis. Horizontally with flag2 it moves from i1 to 0,
            // otherwise from 0 to i1; vertically flag1 gives j1 to 0.
            if (flag4)
            {
                int j2;
                if (flag2)
                {
                    j2 = i1;
                } else
                {
                    j2 = 0;
                }
                f12 = j2;
            } else
            {
                f12 = 0.0F;
            }
            if (flag4)
            {
                int k2;
                if (flag2)
                {
                    k2 = 0;
                } else
                {
                    k2 = i1;
                }
                f13 = k2;
            } else
            {
                f13 = 0.0F;
            }
            if (flag4)
            {
                f14 = 0.0F;
            } else
            {
                int l2;
                if (flag1)
                {
                    l2 = j1;
                } else
                {
                    l2 = 0;
                }
                f14 = l2;
            }
            if (flag4)
            {
                f15 = 0.0F;
            } else
            {
                int i3;
                if (flag1)
                {
                    i3 = 0;
                } else
                {
                    i3 = j1;
                }
                f15 = i3;
            }
            // An exit swaps start and end, so the mask runs backward over the same path.
            if (flag)
            {
                floatpoint2 = new FloatPoint(f13, f15);
            } else
            {
                floatpoint2 = new FloatPoint(f12, f14);
            }
            if (!flag)
                floatpoint2_1 = new FloatPoint(f13, f15);
            else
                floatpoint2_1 = new FloatPoint(f12, f14);
            Paint paint = ImageUtils.obtainTextPaint();
            int k = 0;
            maskBitmap = BitmapPool.obtainBitmap((Bitmap) null, i1, j1);
            // Transparent (0) to opaque white (-1); CLAMP keeps everything past the ramp fully
            // opaque.
            LinearGradient lineargradient = new LinearGradient(f8, f10, f9, f11, new int[] {
                k, -1
            }, null, Shader.TileMode.CLAMP);
            Canvas canvas = new Canvas(maskBitmap);
            paint.setShader(lineargradient);
            canvas.drawRect(0.0F, 0.0F, i1, j1, paint);
            MaskedImageView maskedimageview = new MaskedImageView(view.getContext());
            maskedimageview.setBackgroundColor(0);
            boolean flag5;
            boolean flag6;
            // The flag for an axis is set only when the offset moves on that axis. Entrances need
            // it to move up from 0 (bit 4 horizontally, or bit 2 clear vertically); exits may move
            // either way.
            if ((flag || !flag1 && !flag4 || flag4 && !flag2) && (floatpoint2.x != 0.0F || floatpoint2_1.x != 0.0F))
            {
                flag5 = true;
            } else
            {
                flag5 = false;
            }
            if ((flag || !flag1 && !flag4 || flag4 && !flag2) && (floatpoint2.y != 0.0F || floatpoint2_1.y != 0.0F))
            {
                flag6 = true;
            } else
            {
                flag6 = false;
            }
            maskedimageview.setMaskParams(maskBitmap, (int)floatpoint2.x, (int)floatpoint2.y, i1, j1, flag5, flag6, null);
            maskedimageview.setLayoutParams(new FrameLayout.LayoutParams(i1, j1));
            // Centres the rotated image over the view. For example, width 200 with rotated width
            // 260 gives left minus 30.
            int k1 = (view.getWidth() - i1) / 2 + view.getLeft();
            int l1 = (view.getHeight() - j1) / 2 + view.getTop();
            singleslideview.addView(maskedimageview);
            // layout() places the overlay right away, so the first frame is not drawn at zero
            // size.
            maskedimageview.layout(k1, l1, k1 + i1, l1 + j1);
            maskedimageview.setImageBitmap(bitmap);
            MaskAnimation maskanimation = new MaskAnimation(maskedimageview, floatpoint2.x, floatpoint2_1.x, floatpoint2.y, floatpoint2_1.y);
            float f16;
            // Enforces a 1000 ms minimum duration; for example, 400 runs as 1000.
            if (duration < 1000F)
                f16 = 1000F;
            else
                f16 = duration;
            maskanimation.setDuration((long) f16);
            maskanimation.setStartOffset((long) startDelay);
            maskanimation.setAnimationListener(new MaskAnimationEndListener(this, this, view));
            TransitionState transitionstate = new TransitionState(this, (byte) 0);
            transitionstate.maskedView = maskedimageview;
            transitionstate.container = singleslideview;
            transitionstate.maskBitmap = maskBitmap;
            transitionstate.snapshot = snapshot;
            transitionstate.animation = maskanimation;
            // The entry is removed only in onViewHidden, which also releases both pooled bitmaps.
            activeTransitions.put(view, transitionstate);
            maskedimageview.startAnimation(maskanimation);
        }
        return viewpropertyanimator;
    }

    @Override
    public final void onViewHidden(View view)
    {
        // An exit leaves the view hidden, and an entrance leaves it visible.
        view.setVisibility((transitionFlags & 0x80000000) != 0 ? View.INVISIBLE : View.VISIBLE);
        TransitionState transitionstate = (TransitionState)activeTransitions.get(view);
        // A view that never got a state entry only gets its visibility set and the base handling.
        if (transitionstate != null)
        {
            if (transitionstate.container != null)
                transitionstate.container.removeView(transitionstate.maskedView);
            transitionstate.maskedView.recycle();
            transitionstate.maskedView = null;
            BitmapPool.recycleBitmap(transitionstate.maskBitmap);
            BitmapPool.recycleBitmap(transitionstate.snapshot);
            activeTransitions.remove(view);
        }
        super.onViewHidden(view);
    }

    @Override
    final void cancelAnimation(BaseOfficeDocumentFrameView baseofficedocumentframeview, boolean flag, boolean flag1)
    {
        super.cancelAnimation(baseofficedocumentframeview, flag, flag1);
        baseofficedocumentframeview.clearAnimation();
        // Cancelling stops the mask motion but leaves the map entry; onViewHidden still does the
        // cleanup.
        if (activeTransitions.containsKey(baseofficedocumentframeview))
        {
            TransitionState transitionstate2 = (TransitionState) activeTransitions.get(baseofficedocumentframeview);
            if (transitionstate2.animation != null)
                transitionstate2.animation.cancel();
        }
    }
}
