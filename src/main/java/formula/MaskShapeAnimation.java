/*
 * An Animation that leaves the view's transform alone. On each frame it draws a new mask bitmap
 * the size of the animated view and hands it to the MaskedImageView. The mask is opaque white with
 * a centred, blurred shape drawn in XferModes.dstOut. When inverted, that shape grows from zero to
 * full size; otherwise it shrinks from full size to zero. shape selects a rectangle, a diamond, or
 * an oval or circle.
 */
package formula;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.valroro.utils.MaskedImageView;

public final class MaskShapeAnimation extends Animation {
	/**
	 * Set in initialize; Bitmap.createBitmap rejects a zero width or height, so the view must have
	 * a non-empty size before frames are applied.
	 */
	private float width;
	private float height;
	private MaskedImageView maskedView;
	private boolean inverted;
	private int shape;
	private boolean vertical;
	
	public MaskShapeAnimation(MaskedImageView animView, boolean inverted, int shape, boolean vertical) {
		maskedView = animView;
		this.inverted = inverted;
		this.shape = shape;
		this.vertical = vertical;
	}
	
	@Override
	public final void initialize(int width, int height, int parentWidth, int parentHeight) {
		this.width = (float)width;
		this.height = (float)height;
		super.initialize(width, height, parentWidth, parentHeight);
	}
	
	@Override
	protected final void applyTransformation(float interpolatedTime, Transformation transformation) {
		// A new bitmap is made on every frame and passed to the view at the end.
		Bitmap bitmap = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		// On the final frame the mask is fully transparent when inverted and fully white
		// otherwise, with no shape.
		if (interpolatedTime >= 1.0F) {
			paint.setColor(inverted ? 0x0 : 0xFFFFFFFF);
			canvas.drawRect(0, 0, width, height, paint);
		}
		else {
			paint.setColor(0xFFFFFFFF);
			canvas.drawRect(0, 0, width, height, paint);
			
			// At time 0 only the white fill is drawn.
			if (interpolatedTime > 0.0F) {
				paint.setColor(0xFFFFFFFF);
				paint.setStyle(Paint.Style.FILL);
				paint.setAntiAlias(true);
				float startW;
				float endW;
				float startH;
				float endH;
				if (inverted) {
					startW = 0.0F;
					startH = 0.0F;
					endW = width;
					endH = height;
				}
				else {
					startW = width;
					startH = height;
					endW = 0.0F;
					endH = 0.0F;
				}
				
				// Linear size interpolation. Example: width 200, time 0.25: not inverted gives 200
				// + (0 - 200) * 0.25 = 150, and inverted gives 50.
				float currentWidth = startW + (endW - startW) * interpolatedTime;
				float currentHeight = startH + (endH - startH) * interpolatedTime;
				
				float centerLeft = width / 2.0F;
				float centerTop = height / 2.0F;
				
				// Keeps the shape centred in the mask.
				float left = centerLeft - currentWidth / 2.0F;
				float top = centerTop - currentHeight / 2.0F;
				RectF rectf = new RectF(left, top, left + currentWidth, top + currentHeight);
				
				paint.setXfermode(XferModes.dstOut);
				// The blur radius is 1% of the width, for example 2 px for a 200 px mask.
				paint.setMaskFilter(new BlurMaskFilter(0.01F * width, BlurMaskFilter.Blur.NORMAL));
				switch (shape) {
					case 0x1000000: //rect
						canvas.drawRect(rectf, paint);
						break;
					case 0x2000000: //diamond
					{
						Path path = new Path();
						// Vertical diamonds use the current height for the vertical points;
						// otherwise the current width is used for both axes, giving a square
						// diamond.
						if (vertical) {
							path.moveTo(centerLeft-(currentWidth/2.0f), centerTop);
							path.lineTo(centerLeft, centerTop-(currentHeight/2.0f));
							path.lineTo(centerLeft+(currentWidth/2.0f), centerTop);
							path.lineTo(centerLeft, centerTop+(currentHeight/2.0f));
						}
						else {
							path.moveTo(centerLeft-(currentWidth/2.0f), centerTop);
							path.lineTo(centerLeft, centerTop-(currentWidth/2.0f));
							path.lineTo(centerLeft+(currentWidth/2.0f), centerTop);
							path.lineTo(centerLeft, centerTop+(currentWidth/2.0f));
						}
						path.close();
						canvas.drawPath(path, paint);
						break;
					}
					// Any other shape value, including 0 or both bits set, lands here.
					default: //oval or circle
						if (vertical) {
							canvas.drawOval(rectf, paint);
						}
						else {
							// Without vertical, the circle's radius is half the current width and
							// ignores height.
							canvas.drawCircle(centerLeft, centerTop, currentWidth/2.0f, paint);
						}
						break;
				}
			}
		}
		
		maskedView.setMaskBitmap(bitmap);
	}
}
