/*
 * Puts each finished thumbnail's scaled bitmap into the slide image view of the insert-slide
 * container given at construction.
 */
package formula;

import com.valroro.presentation.InsertSlideContainerView;

public final class InsertSlideThumbnailListener implements ThumbnailListener {
	private InsertSlideContainerView container;
	
	public InsertSlideThumbnailListener(InsertSlideContainerView container) {
		this.container = container;
	}

	public final void onThumbnailCreated(final SlideThumbnail thumbnail) {
		InsertSlideContainerView.getSlideImageView(container).setImageBitmap(thumbnail.scaledBitmap);
	}
}
