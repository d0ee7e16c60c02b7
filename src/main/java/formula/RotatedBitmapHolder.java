/*
 * Links an overlay TextureView to the hidden content view and the slide it was added to, so
 * RemoveViewRunnable can restore one and remove the other.
 */
package formula;

import android.view.TextureView;
import android.view.View;

import com.valroro.presentation.SingleSlideView;

final class RotatedBitmapHolder {
	public View contentView;
	public TextureView textureView;
	public SingleSlideView parentSlide;
	
	private RotatedBitmapHolder(final RotatedBitmapTransition outer) {
	}
	
	RotatedBitmapHolder(final RotatedBitmapTransition outer, byte b) {
		this(outer);
	}
}
