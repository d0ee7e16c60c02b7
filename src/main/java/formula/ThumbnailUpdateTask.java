package formula;

import com.valroro.presentation.SingleSlideView;

/**
 * Redraws the held thumbnail from the held slide view without rendering the slide first.
 */
final class ThumbnailUpdateTask
{
	final SingleSlideView slideView;
	final SlideThumbnail thumbnail;
	
	public ThumbnailUpdateTask(SingleSlideView paramSlideView, SlideThumbnail paramThumbnail, PlaceholderContainer paramSlide)
	{
		this.slideView = paramSlideView;
		this.thumbnail = paramThumbnail;
	}

	public final void apply()
	{
		thumbnail.updateThumbnail(slideView);
	}
}
