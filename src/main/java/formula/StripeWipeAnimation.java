/*
 * Animates a MaskedImageView's mask by redrawing it at every step. initialize captures the view's
 * size, and applyTransformation paints a fresh ARGB_8888 bitmap of stripes and hands it to
 * setMaskBitmap. The reverse flag makes the stripes shrink instead of grow and leaves the final
 * mask transparent rather than opaque.
 */
package formula;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.valroro.utils.MaskedImageView;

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
    public final void initialize(final int width, final int height, final int parentWidth, final int parentHeight) {
        this.width = (float)width;
        this.height = (float)height;
        super.initialize(width, height, parentWidth, parentHeight);
    }
    
    // Builds a mask of blurred stripes whose width follows the animation progress
    @Override
    protected final void applyTransformation(final float progress, final Transformation transformation) {
        final float width = this.width;
        final float height = this.height;
        // Uses an 8 by 8 grid. For an 800 by 400 view each cell is 100 by 50, and columnCount is
        // (800 + 99) / 100 = 8.99, so columns 0 to 8 are drawn along with rows 0, 2, 4, 6 and 8.
        final float cellWidth = this.width / 8.0f;
        final float cellHeight = this.height / 8.0f;
        final float columnCount = (this.width + cellWidth - 1.0f) / cellWidth;
        final float rowCount = (this.height + cellHeight - 1.0f) / cellHeight;
        final Bitmap bitmap = Bitmap.createBitmap((int)this.width, (int)this.height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        final Paint paint = new Paint();
        // At the end the mask is filled with -1 (all bits set, opaque) going forward or 0
        // (transparent) in reverse. At progress 0 it stays fully transparent.
        if (progress >= 1.0f) {
            paint.setColor(this.reverse ? 0 : -1);
            canvas.drawRect(0.0f, 0.0f, this.width, this.height, paint);
        }
        else {
            paint.setColor(0);
            canvas.drawRect(0.0f, 0.0f, this.width, this.height, paint);
            if (progress > 0.0f) {
                paint.setColor(-1);
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                // The blur radius is 1% of the width, 8 pixels for an 800-wide view, which softens
                // the stripe edges.
                final BlurMaskFilter blurMaskFilter = new BlurMaskFilter(width * 0.01f, BlurMaskFilter.Blur.NORMAL);
                paint.setMaskFilter(blurMaskFilter);
                for (int i = 0; i < 2; ++i) {
                    for (int j = 0; j < 3; ++j) {
                        for (float row = 0.0f; row < rowCount; row += 2.0f) {
                            for (float column = 0.0f; column < columnCount; ++column) {
                                float stripeWidth;
                                if (this.reverse) {
                                    // Going forward the stripe width grows with progress, and in
                                    // reverse it shrinks. At progress 0.25 a 100-wide cell gives
                                    // 25 forward and 75 in reverse.
                                    stripeWidth = -cellWidth * progress + cellWidth;
                                }
                                else {
                                    stripeWidth = cellWidth * progress;
                                }
                                // j shifts each stripe right by 0, 1 or 2 cells from one cell left
                                // of its column, and the i = 1 pass moves it half a cell further
                                // left and makes it two rows tall. For example, column 0 in row 0
                                // starts at -100 for i = 0 and at -150 for i = 1.
                                final float left = column * cellWidth - cellWidth + j * cellWidth - i * cellWidth / 2.0f;
                                final float top = row * cellHeight;
                                canvas.drawRect(new RectF(left, top, stripeWidth + left, (i + row) * cellHeight + cellHeight), paint);
                            }
                        }
                    }
                }
            }
        }
        this.target.setMaskBitmap(bitmap);
    }
}
