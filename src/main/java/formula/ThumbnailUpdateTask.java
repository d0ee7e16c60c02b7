/*
 * Pairs a slide view with a thumbnail so that apply can later redraw the thumbnail from that view
 * through updateThumbnail.
 */
package formula;

import com.valroro.presentation.SingleSlideView;

final class ThumbnailUpdateTask
{
	final SingleSlideView slideView;
	final SlideThumbnail thumbnail;
	
	public ThumbnailUpdateTask(SingleSlideView slideView, SlideThumbnail thumbnail, PlaceholderContainer slide)
	{
		this.slideView = slideView;
		this.thumbnail = thumbnail;
	}

	public final void apply()
	{
		thumbnail.updateThumbnail(slideView);
	}
}
