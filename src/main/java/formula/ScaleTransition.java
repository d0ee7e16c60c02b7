package formula;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

/**
 * Moves a view between its position and an anchor while scaling it, in or out.
 */
public final class ScaleTransition
        extends DirectionalTransition {

    private HashMap animators = new HashMap<>();

    public ScaleTransition() {
    }

    @Override
    public final int getBaseFlags() {
        // Includes the 0x40, 0x80 and 0x10000 bits read by getScale, and the 0x80000000 bit read
        // by createAnimator.
        return 0xc00180c9;
    }

    @Override
    protected final ViewPropertyAnimator createAnimator(View view) {
        boolean flag;
        float f = 1.0F;
        float f1;
        if ((0x80000000 & transitionFlags) != 0) {
            flag = true;
        } else {
            flag = false;
        }
        if (flag) {
            f1 = 1.0F;
        } else {
            f1 = getScale(false);
        }
        if (flag) {
            f = getScale(true);
        }
        // The current position is read before setX below changes it; it is the entrance target or
        // the exit start.
        FloatPoint floatpoint2 = new FloatPoint(view.getX(), view.getY());
        FloatPoint floatpoint2_1;
        // An entrance starts at the anchor at getScale(false) and ends at scale 1. An exit starts
        // at scale 1 and ends at the anchor at getScale(true).
        if (flag) {
            floatpoint2_1 = floatpoint2;
        } else {
            floatpoint2_1 = getAnchor(view, false);
        }
        if (flag) {
            floatpoint2 = getAnchor(view, false);
        }
        view.setX(floatpoint2_1.x);
        view.setY(floatpoint2_1.y);
        view.setScaleX(f1);
        view.setScaleY(f1);
        ViewPropertyAnimator viewpropertyanimator = super.createAnimator(view);
        viewpropertyanimator.setStartDelay((long) startDelay);
        viewpropertyanimator.x(floatpoint2.x);
        viewpropertyanimator.y(floatpoint2.y);
        viewpropertyanimator.scaleX(f);
        viewpropertyanimator.scaleY(f);
        AnimatorHolder3 animatorholder3 = new AnimatorHolder3(this, (byte) 0);
        animatorholder3.animator = viewpropertyanimator;
        // Kept so cancelAnimation can stop it; removed in onViewHidden.
        animators.put(view, animatorholder3);
        return viewpropertyanimator;
    }

    /**
     * Precedence is 0x10000, then 0x80, then 0x40. With none of them set, the result is 0, so an
     * entrance grows from nothing.
     */
    private float getScale(boolean flag) {
        float f = 0.5F;
        float f1 = 0.0F;
        // 0x40 gives 0.5 for an entrance and 2.0 for an exit; 0x80 reverses them.
        if ((transitionFlags & 0x40) != 0) {
            if (flag) {
                f1 = 2.0F;
            } else {
                f1 = 0.5F;
            }
        }
        if ((transitionFlags & 0x80) != 0) {
            if (!flag) {
                f = 2.0F;
            }
        } else {
            f = f1;
        }
        float f2 = f;
        // Overrides both: 4/3 for an entrance and 0.75 for an exit.
        if ((transitionFlags & 0x10000) != 0) {
            if (!flag) {
                f2 = 1.3333334F;
            } else {
                f2 = 0.75F;
            }
        }
        return f2;
    }

    @Override
    public final void setViewVisibility(View view, int i) {
        super.setViewVisibility(view, i);
    }

    @Override
    public final void onViewHidden(View view) {
        view.setVisibility((transitionFlags & 0x80000000) != 0 ? View.INVISIBLE : View.VISIBLE);
        super.onViewHidden(view);
        if (animators.containsKey(view)) {
            animators.remove(view);
        }
    }

    @Override
    final void cancelAnimation(BaseOfficeDocumentFrameView baseofficedocumentframeview, boolean flag, boolean flag1) {
        super.cancelAnimation(baseofficedocumentframeview, flag, flag1);
        baseofficedocumentframeview.clearAnimation();
        if (animators.containsKey(baseofficedocumentframeview)) {
            AnimatorHolder3 animatorholder3 = (AnimatorHolder3) animators.get(baseofficedocumentframeview);
            if (animatorholder3.animator != null) {
                animatorholder3.animator.cancel();
            }
        }
    }
}
