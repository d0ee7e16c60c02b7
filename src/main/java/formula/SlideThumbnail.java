/*
 * Produces a slide thumbnail bitmap off screen and hands it to an ImageView. createSlideView
 * builds a read-only SingleSlideView. createThumbnailIfNeeded renders the slide into it and calls
 * updateThumbnail, which draws and scales a bitmap into scaledBitmap and notifies the listener.
 * applyThumbnail later moves that bitmap into imageView, and the created flag stops repeat renders
 * until resetCreated clears it.
 */
package formula;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.valroro.o2.api.O2Log;
import com.valroro.presentation.PresentationView;
import com.valroro.presentation.SingleSlideView;

public final class SlideThumbnail implements ActiveCheck
{
    public final PlaceholderContainer slide;

    public final float scale;

    private ThumbnailListener listener;

    public Bitmap scaledBitmap;

    public boolean created;

    private boolean hidden;

    // The view to put the thumbnail in.
    public ImageView imageView;

    public ProgressBar progressBar;

    private Bitmap thumbnailBitmap;

    public SlideThumbnail(PlaceholderContainer paramSlide, float paramScale, ThumbnailListener paramListener)
    {
    	this.hidden = paramSlide.hidden;
    	this.scaledBitmap = null;
        this.created = false;
    	this.slide = paramSlide;
    	this.listener = paramListener;
    	this.scale = paramScale;
    }

    public final void resetCreated(boolean resetCreated)
    {
    	if (resetCreated)
    	{
    		this.created = false;
    	}
    }

    public final void updateThumbnail(SingleSlideView view)
    {
    	float thumbHeight = view.getHeight();
    	float thumbWidth = view.getWidth();
    	float aspectRatio = (float)(thumbHeight / thumbWidth);
    
    	// A zero view height, or a 0 x 0 view, skips drawing, but the listener is still notified
    	// below.
    	if ((scale > 0.0f) && (aspectRatio > 0))
    	{
    		if (view.isInLayout())
    		{
    			// A view still in layout is not drawn now; a ThumbnailLayoutListener holding this
    			// thumbnail is added instead, and the listener is notified with no new bitmap.
    			view.addOnLayoutChangeListener(new ThumbnailLayoutListener(this));
    		}
    		else
    		{
    			thumbnailBitmap = view.drawToBitmap(BitmapPool.obtain(thumbnailBitmap, view.getWidth(), view.getHeight()));

                new StringBuilder("updateThumbnailImageFromView thumbnail length before being down scaled: ").append(thumbnailBitmap.getByteCount());
    
    			// With no imageView, or one already the same size as the view, a full-size copy is
    			// used.
    			if (imageView == null || (imageView.getWidth() == view.getWidth()) && (imageView.getHeight() == view.getHeight()))
    			{
                    scaledBitmap = thumbnailBitmap.copy(thumbnailBitmap.getConfig(), false);
    			}
    			else
    			{
    				scaledBitmap = BitmapPool.downscale(thumbnailBitmap, (int)imageView.getWidth(), (int)imageView.getHeight());

    				if (scaledBitmap != thumbnailBitmap)
    				{
    					new StringBuilder("updateThumbnailImageFromView thumbnail length after being down scaled: ").append(scaledBitmap.getByteCount());
    				}
    				else
    				{
    					// A copy is needed because thumbnailBitmap goes back to the pool just
    					// below, so scaledBitmap must never be that same object.
    					scaledBitmap = thumbnailBitmap.copy(thumbnailBitmap.getConfig(), false);
    				}
    			}
    			BitmapPool.recycle(thumbnailBitmap);
    		}
    	}
    	notifyListener();
    }

    private void notifyListener()
    {
        if (listener != null)
        {
        listener.onThumbnailCreated(this);
        }
    }

    public final void setHidden(boolean hidden)
    {
    	new StringBuilder("SetHidden: ").append(hidden);
    	this.hidden = hidden;
    	notifyListener();
    }

    public final boolean isHidden()
    {
    	new StringBuilder("GetHidden: ").append(hidden);
    	return hidden;
    }

    public final void applyThumbnail()
    {
    	if (scaledBitmap != null)
    	{
    		if ((progressBar != null) && (progressBar.getParent() != null))
    		{
    			citrix.android.view.ViewGroup.removeView((ViewGroup)progressBar.getParent(), progressBar);
    		}
    		// Requires imageView to be set whenever scaledBitmap is non-null; clearing
    		// scaledBitmap afterwards makes a second call do nothing.
    		imageView.setImageBitmap(scaledBitmap);
            created = true;
    		scaledBitmap = null;
    	}
    }



    public static void createThumbnailIfNeeded(SingleSlideView view, SlideThumbnail thumbnail)
    {
        if (!thumbnail.created)
        {
            renderSlide(view, thumbnail.slide);
            thumbnail.updateThumbnail(view);
        }
    }

    public static void renderSlide(SingleSlideView view, PlaceholderContainer slide)
    {
    	try
    	{
    		view.setRendering(true);
    		view.setSlide(slide);
    		view.render();
    	}
    	catch (Exception localException)
    	{
            // Failures are logged and swallowed, so createThumbnailIfNeeded still goes on to
            // updateThumbnail after a failed render; the finally block clears the rendering flag
            // either way.
            O2Log.e("CreateThumbnail", "Create thumbnail failed");
            O2Log.caughtException(localException);
    		return;
        }
    	finally
    	{
    		view.setRendering(false);
    	}
    }

    public static SingleSlideView createSlideView(PresentationView view, float scale, PresentationDocument slideDocument)
    {
        BitmapPool.trimTo(2);
        SingleSlideView slideView = new SingleSlideView(view.getContext(), null);
    	slideView.setReadOnly(true);

    	// The width in pixels is scale and the height keeps the slide's aspect; for example, scale
    	// 200 with a 960 x 540 slide gives height 112.5, laid out as 112, and a view scale of
    	// about 0.208.
    	float newHeight = (float)(scale * slideDocument.slideHeight / slideDocument.slideWidth);
    	slideView.setScale((float)(scale / slideDocument.slideWidth));

        slideView.layout(0, 0, (int)scale, (int)newHeight);
        slideView.slideViewListener = view;
        slideView.controller = view;
    	return slideView;
    }

    @Override
    public final boolean isActive()
    {
        return true;
    }
}
