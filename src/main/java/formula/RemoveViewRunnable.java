/*
 * Posted to the main looper by RotatedBitmapTransition.onViewHidden. It looks up the holder, sets
 * the content view's final visibility from the 0x80000000 bit (INVISIBLE when set, VISIBLE when
 * clear), and removes the overlay TextureView from its slide.
 */
package formula;

import android.view.View;

final class RemoveViewRunnable implements Runnable {
	private RotatedBitmapTransition owner;
	private View view;
	
	RemoveViewRunnable(final RotatedBitmapTransition outer, View contentView) {
		owner = outer;
		view = contentView;
	}
	
	@Override
	public final void run() {
		// holders is keyed by the overlay TextureView, so view must be that overlay for a holder
		// to be found.
		final RotatedBitmapHolder holder = (RotatedBitmapHolder)owner.holders.get(view);
		final boolean reverse = (owner.transitionFlags & 0x80000000) != 0;
		if (reverse) {
			holder.contentView.setVisibility(View.INVISIBLE);
		}
		else {
			holder.contentView.setVisibility(View.VISIBLE);
		}
		holder.parentSlide.removeView(holder.textureView);
	}
}
