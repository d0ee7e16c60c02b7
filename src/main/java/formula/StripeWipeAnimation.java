package formula;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.valroro.utils.MaskedImageView;

/**
 * Animates the mask of a MaskedImageView. With reverse set, the stripes shrink instead of grow.
 */
public final class StripeWipeAnimation extends Animation
{
    private MaskedImageView target;
    private boolean reverse;
    private float width;
    private float height;
    
    public StripeWipeAnimation(final MaskedImageView target, final boolean reverse) {
        this.target = target;
        this.reverse = reverse;
    }
    
    @Override
    public final void initialize(final int n, final int n2, final int n3, final int n4) {
        // Size of the animated view, used to size the mask on every frame.
        this.width = (float)n;
        this.height = (float)n2;
        super.initialize(n, n2, n3, n4);
    }
    
    // Builds a mask of blurred stripes whose width follows the animation progress
    @Override
    protected final void applyTransformation(final float n, final Transformation transformation) {
        final float width = this.width;
        final float height = this.height;
        // For 800x600 the cells are 100x75 and both counts are about 8.99. Columns run 0..8 and
        // rows 0, 2, 4, 6, 8.
        final float n2 = this.width / 8.0f;
        final float n3 = this.height / 8.0f;
        final float n4 = (this.width + n2 - 1.0f) / n2;
        final float n5 = (this.height + n3 - 1.0f) / n3;
        final Bitmap bitmap = Bitmap.createBitmap((int)this.width, (int)this.height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        final Paint paint = new Paint();
        // At progress 1 the mask is all white, or all transparent when reversed. At progress 0 it
        // is all transparent.
        if (n >= 1.0f) {
            paint.setColor(this.reverse ? 0 : -1);
            canvas.drawRect(0.0f, 0.0f, this.width, this.height, paint);
        }
        else {
            paint.setColor(0);
            canvas.drawRect(0.0f, 0.0f, this.width, this.height, paint);
            if (n > 0.0f) {
                paint.setColor(-1);
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                // The blur radius is 1% of the width, e.g. 8 px at 800.
                final BlurMaskFilter blurMaskFilter = new BlurMaskFilter(width * 0.01f, BlurMaskFilter.Blur.NORMAL);
                paint.setMaskFilter(blurMaskFilter);
                for (int i = 0; i < 2; ++i) {
                    for (int j = 0; j < 3; ++j) {
                        for (float n6 = 0.0f; n6 < n5; n6 += 2.0f) {
                            for (float n7 = 0.0f; n7 < n4; ++n7) {
                                float n8;
                                if (this.reverse) {
                                    // Stripe width is progress times cell width, or the remainder
                                    // when reversed. At 0.5 both give 50 px for 100 px cells.
                                    n8 = -n2 * n + n2;
                                }
                                else {
                                    n8 = n2 * n;
                                }
                                // Pass i=1 is shifted half a cell left and is two cells tall; i=0
                                // is one cell tall. Loop j repeats each stripe at three cell
                                // offsets.
                                final float left = n7 * n2 - n2 + j * n2 - i * n2 / 2.0f;
                                final float top = n6 * n3;
                                canvas.drawRect(new RectF(left, top, n8 + left, (i + n6) * n3 + n3), paint);
                            }
                        }
                    }
                }
            }
        }
        this.target.setMaskBitmap(bitmap);
    }
}
