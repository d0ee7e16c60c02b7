package formula;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valroro.utils.MaskedImageView;

/**
 * Slide-to-slide transition: the old slide is shown through a sweeping gradient mask over the new
 * one.
 */
public final class MaskedSlideTransition
        extends BitmapTransitionBase {

    private FrameLayout container;
    private ImageView overlay;
    private MaskedImageView maskedView;
    private Bitmap maskBitmap;

    @Override
    public final int getBaseFlags() {
        // Bits 1, 2, 4 and 8 are the direction bits read in start.
        return 15;
    }

    @Override
    public final int getOrFlags() {
        return 0;
    }

    @Override
    public final void start() {
        container = (FrameLayout) textureView.getParent();
        pixelRect = slideView.getPixelFrame();
        int i = (int) pixelRect.left;
        int j = (int) pixelRect.top;
        float f = pixelRect.right;
        float f1 = pixelRect.bottom;
        FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams((int) pixelRect.width(), (int) pixelRect.height());
        overlay = new ImageView(slideView.getContext());
        overlay.setLayoutParams(layoutparams);
        container.addView(overlay);
        overlay.setImageBitmap(secondBitmap);
        overlay.setX(i);
        overlay.setY(j);
        boolean flag;
        boolean flag1;
        boolean flag2;
        boolean flag3;
        boolean flag4;
        boolean flag5;
        float f4;
        float f5;
        float f6;
        float f7;
        int k;
        int l;
        float f2;
        float f3;
        float f8;
        float f9;
        float f10;
        float f11;
        float f12;
        float f13;
        float f14;
        float f15;
        // Bits 2 and 8 select a vertical direction, and bits 1 and 4 a horizontal one.
        if ((transitionFlags & 2) != 0)
        {
            flag = true;
        } else
        {
            flag = false;
        }
        if ((transitionFlags & 8) != 0)
        {
            flag1 = true;
        } else
        {
            flag1 = false;
        }
        if ((transitionFlags & 1) != 0)
        {
            flag2 = true;
        } else
        {
            flag2 = false;
        }
        if ((transitionFlags & 4) != 0)
        {
            flag3 = true;
        } else
        {
            flag3 = false;
        }
        if (flag2 || flag3)
        {
            flag4 = true;
        } else
        {
            flag4 = false;
        }
        if (flag1 || flag)
        {
            flag5 = true;
        } else
        {
            flag5 = false;
        }
        // A purely horizontal direction sweeps the mask along x, anything else along y.
        if (flag4 && !flag5)
        {
            if (flag2)
            {
                f14 = 0.0F;
            } else
            {
                f14 = 1.0F;
            }
            f2 = f14;
        } else
        {
            f2 = 0.0F;
        }
        if (flag4 && !flag5)
        {
            if (flag2)
            {
                f15 = 0.1F;
            } else
            {
                f15 = 0.9F;
            }
            f3 = f15;
        } else
        {
            f3 = 0.0F;
        }
        // A vertical ramp spans a tenth of the height. For example, at height 600 with bit 2 set,
        // it runs from y 600 to 540.
        if (flag4 && !flag5)
        {
            f4 = 0.0F;
        } else
        if (flag)
        {
            f4 = 1.0F;
        } else
        {
            f4 = 0.0F;
        }
        if (flag4 && !flag5)
        {
            f5 = 0.0F;
        } else
        if (flag)
        {
            f5 = 0.9F;
        } else
        {
            f5 = 0.1F;
        }
        // Horizontal gradient ends scale with the width. For example, at width 800 with bit 1 set,
        // the ramp covers x 0 to 80.
        k = (int) pixelRect.width();
        l = (int) pixelRect.height();
        f6 = f2 * (float) k;
        f7 = f3 * (float) k;
        f8 = f4 * (float) l;
        f9 = f5 * (float) l;
        // Offsets: horizontally, bit 4 moves the mask from k to 0, otherwise from 0 to k;
        // vertically, bit 8 moves it from l to 0.
        if (flag4 && !flag5)
        {
            int k1;
            if (flag3)
            {
                k1 = k;
            } else
            {
                k1 = 0;
            }
            f10 = k1;
        } else
        {
            f10 = 0.0F;
        }
        if (flag4 && !flag5)
        {
            int i2;
            if (flag3)
            {
                i2 = 0;
            } else
            {
                i2 = k;
            }
            f11 = i2;
        } else
        {
            f11 = 0.0F;
        }
        if (flag4 && !flag5)
        {
            f12 = 0.0F;
        } else
        {
            int j2;
            if (flag1)
            {
                j2 = l;
            } else
            {
                j2 = 0;
            }
            f12 = j2;
        }
        if (flag4 && !flag5)
        {
            f13 = 0.0F;
        } else
        {
            int k2;
            if (flag1)
            {
                k2 = 0;
            } else
            {
                k2 = l;
            }
            f13 = k2;
        }
        FloatPoint floatpoint2 = new FloatPoint(f10, f12);
        FloatPoint floatpoint2_1 = new FloatPoint(f11, f13);
        Paint paint = ImageUtils.obtainTextPaint();
        // Passes the previous mask so the pool can reuse it for the new size.
        maskBitmap = BitmapPool.obtainBitmap(maskBitmap, k, l);
        int l2 = 0;
        LinearGradient lineargradient = new LinearGradient(f6, f8, f7, f9, new int[]{
                l2, -1
        }, null, Shader.TileMode.CLAMP);
        Canvas canvas = new Canvas(maskBitmap);
        paint.setShader(lineargradient);
        canvas.drawRect(0.0F, 0.0F, k, l, paint);
        maskedView = new MaskedImageView(slideView.getContext());
        maskedView.setBackgroundColor(0);
        boolean flag6;
        boolean flag7;
        // The flag for an axis is set only when the offset moves on that axis, and only for a
        // vertical sweep without bit 2 or a horizontal sweep without bit 1.
        if ((!flag && !flag4 || flag4 && !flag2) && (floatpoint2.x != 0.0F || floatpoint2_1.x != 0.0F))
        {
            flag6 = true;
        } else
        {
            flag6 = false;
        }
        if ((!flag && !flag4 || flag4 && !flag2) && (floatpoint2.y != 0.0F || floatpoint2_1.y != 0.0F))
        {
            flag7 = true;
        } else
        {
            flag7 = false;
        }
        maskedView.setMaskParams(maskBitmap, (int) floatpoint2.x, (int) floatpoint2.y, k, l, flag6, flag7, null);
        maskedView.setLayoutParams(layoutparams);
        container.addView(maskedView);
        maskedView.setImageBitmap(firstBitmap);
        maskedView.setX(i);
        maskedView.setY(j);
        // ObjectAnimator finds setMaskX and setMaskY by name, so these strings must match those
        // setters.
        ObjectAnimator objectanimator = ObjectAnimator.ofInt(maskedView, "maskX", new int[]{
                (int) floatpoint2.x, (int) floatpoint2_1.x
        });
        objectanimator.setDuration((long) duration);
        ObjectAnimator objectanimator1 = ObjectAnimator.ofInt(maskedView, "maskY", new int[]{
                (int) floatpoint2.y, (int) floatpoint2_1.y
        });
        objectanimator1.setDuration((long) duration);
        // Only the Y animator reports the end; both share a duration and start together, so it
        // marks the end of the pair.
        objectanimator1.addListener(new MaskAnimationListener(this, this));
        AnimatorSet animatorset = new AnimatorSet();
        animatorset.play(objectanimator).with(objectanimator1);
        animatorset.start();
    }

    @Override
    public final void stop() {
        ((FrameLayout) textureView.getParent()).removeView(overlay);
        overlay = null;
        super.stop();
    }

    @Override
    public final void onFinished(SlideEffectBase slideeffectbase, boolean flag) {
        // Resources are released before the listener is told, so the next transition starts from a
        // clear container.
        container.removeView(maskedView);
        maskedView.recycle();
        maskedView = null;
        BitmapPool.recycleBitmap(maskBitmap);
        view.onPlayTransitionReady((BitmapTransitionBase) slideeffectbase);
    }
}
