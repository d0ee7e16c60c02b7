/*
 * Background task that renders each not-yet-created thumbnail into a slide view off the UI thread
 * and publishes it. On the UI thread, the thumbnail is then updated from that view and handed to
 * onThumbnailReady, after which the view is recycled. A volatile ready flag paces the loop: the
 * worker spins while the flag is false, and the UI handler clears it while handling a thumbnail
 * and sets it again afterward. Cancellation is checked before each thumbnail and inside the wait.
 */
package formula;

import android.os.AsyncTask;

import com.valroro.presentation.PresentationView;
import com.valroro.presentation.SingleSlideView;

/**
 * Creates slide thumbnails in the background and hands each one to the UI thread,
 * which updates the thumbnail from the rendered slide view.
 */
public abstract class ThumbnailTask extends AsyncTask<SlideThumbnail, ThumbnailUpdateTask, Void> {
    private PresentationView view;
    private volatile boolean ready = true;
    private final PresentationDocument slideDeck;

    public ThumbnailTask(final PresentationView view, final PresentationDocument slideDeck, float quality) {
        super();
        this.slideDeck = slideDeck;
        this.view = view;
        
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Reset before each run so the worker loop does not start out waiting.
        ready = true;
    }

    protected Void doInBackground(SlideThumbnail... params) {
    	
        return createThumbnails(params);
    }
    
	private Void createThumbnails(SlideThumbnail... params) {
    	
        final int numThumbs = params.length;
        for (int i = 0; i < numThumbs && !isCancelled(); i++) {

            // Busy-waits rather than blocking, and exits on ready or on cancellation.
            while(!ready && !isCancelled()){
                // wait until the UI thread has handled the previous thumbnail
            }
            final SlideThumbnail thumb = params[i];

            // Thumbnails already marked created are skipped without being published.
            if(!thumb.created && !isCancelled()) {

                final SingleSlideView slideView = SlideThumbnail.createSlideView(view, thumb.scale, slideDeck);
                SlideThumbnail.renderSlide(slideView, thumb.slide);

                new StringBuilder("+++++++++++++++++++++++++++ Created thumbnail: ").append(i).append(" ++++++++++++++++");
                publishProgress(new ThumbnailUpdateTask(slideView, thumb, thumb.slide));
                }
            
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(ThumbnailUpdateTask... values) {
        super.onProgressUpdate(values);  
        
        handleThumbnail(values);  
	    
    }

	private void handleThumbnail(ThumbnailUpdateTask... values) {
		ready = false;
        // Only the first published value is handled; publishProgress here always passes exactly
        // one.
        final ThumbnailUpdateTask task = values[0];
        
        task.thumbnail.updateThumbnail(task.slideView);           
        onThumbnailReady(task);
        
        // Recycled only after onThumbnailReady returns, so subclasses must not keep the view
        // beyond that call.
        task.slideView.recycle();
        ready = true;
	}

	public abstract void onThumbnailReady(ThumbnailUpdateTask values);
}
