/*
 * Per-view record for MaskedBitmapTransition: overlay, its slide, both pooled bitmaps and the mask
 * animation, used to undo and cancel the effect.
 */
package formula;

import android.graphics.Bitmap;

import com.valroro.presentation.SingleSlideView;
import com.valroro.utils.MaskedImageView;

final class MaskedViewHolder {
	public MaskedImageView maskedView;
	public Bitmap maskBitmap;
	public Bitmap sourceBitmap;
	public SingleSlideView parentSlide;
	public MaskShapeAnimation animation;
	
	private MaskedViewHolder(final MaskedBitmapTransition outer) {
	}
	
	MaskedViewHolder(final MaskedBitmapTransition outer, byte b) {
		this(outer);
	}
}
