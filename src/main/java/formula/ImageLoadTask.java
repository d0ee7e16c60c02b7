package formula;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.valroro.o2.api.R;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Represents an asynchronous operation to load an image.
 */
public abstract class ImageLoadTask extends AsyncTask<Uri, Void, ByteBuffer2> {

    /**
     * The Handler is created in the constructor, so the task must be built on a thread with a
     * Looper.
     */
    private final Context context;
    ProgressDialog progressDialog;
    private String errorMessage = null;

    /** Dialog display runnable. */
    private final Runnable showDialogRunnable = new ShowDialogRunnable(this);
    /**
     * Used to post the delayed show and dismiss runnables on the constructing thread.
     */
    private Handler handler;

    /** Display time. */
    long showTime = 0;

    /**
	 * @param context
	 *			The {@link Context} information is being shared from
	 */
    public ImageLoadTask(Context context) {
		this.context = context;
		// The dialog is created up front but only shown by the delayed ShowDialogRunnable.
		progressDialog = createProgressDialog(this.context);
		progressDialog.setOnShowListener(new ShowTimeListener(this));
		progressDialog.setOnCancelListener(new CancelListener(this));
		handler = new Handler();
    }

    @Override
    protected ByteBuffer2 doInBackground(Uri... uris) {
		return loadImage(uris);
    }

    /**
     * Called with the loaded image once the task has finished successfully.
     *
     * @param photo
     *			The loaded image
     */
    public abstract void onImageLoaded(ByteBuffer2 photo);

    @Override
    protected void onPreExecute() {
		super.onPreExecute();
		
		// Do this only if the loading takes a while. (500 ms.)
		this.handler.postDelayed(this.showDialogRunnable, 500);
	}// onPreExecute
  
    /**
     * Setup the loading {@link ProgressDialog}.
     *
     * @param context
     *			The {@link Context} information is being shared from
     * @return
     *			A {@link ProgressDialog} application is waiting on from the
     *			thread.
     */
    private static ProgressDialog createProgressDialog(Context context) {
	ProgressDialog progressDialog = new ProgressDialog(context);
	progressDialog.setMessage(citrix.android.content.Context.getString(context, R.string.o2__loading_image));
	progressDialog.setIndeterminate(true);
	progressDialog.setProgressNumberFormat(null);
	progressDialog.setProgressPercentFormat(null);
	progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	progressDialog.setCancelable(true);
	return progressDialog;
    }

    /**
    * Create a {@link ByteBuffer2} for the image we loaded.
    *
    * @param urisToLoad
    *			The uri of the image to load
    * @return
    *			The ByteBuffer2 created for the image we got
    */
    private ByteBuffer2 loadImage(Uri[] urisToLoad) {
	// Only the first URI is loaded; others are ignored. On any caught failure null is returned.
	ByteBuffer2 photo = null;
	try {
	    // load photo from file.
	    photo = BitmapPool.load(this.context, urisToLoad[0], 4 * 1024 * 1024);
	} catch (FileNotFoundException ex) {
	    this.errorMessage = citrix.android.content.Context.getString(this.context, R.string.o2__loading_image_unexpected_error);
	    // Cancelling here means onCancelled runs instead of onPostExecute, which shows the stored
	    // message.
	    this.cancel(true);
	} catch (IOException ex) {
	    this.errorMessage = citrix.android.content.Context.getString(this.context, R.string.o2__loading_image_unexpected_error);
	    this.cancel(true);
	} catch (OutOfMemoryError ex) {
	    this.errorMessage = citrix.android.content.Context.getString(this.context, R.string.o2__loading_image_out_of_memory_error);
	    this.cancel(true);
	}// Catch exception
	return photo;
    }// loadImage

    @Override
    protected void onCancelled() {
		super.onCancelled();
		// Null when the user cancelled through the dialog, so no toast is shown then.
		if (this.errorMessage != null) {
		    // Error on loading the photo.
		    Toast.makeText(this.context, this.errorMessage, Toast.LENGTH_LONG).show();
		}
		this.dismissAfter(0);
    }
  
    /**
	 * {@inheritDoc}
	 * 
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(ByteBuffer2 data) {
		super.onPostExecute(data);

		// Photo loaded.
		if (data != null) {
			this.onImageLoaded(data);
		}// endif

		// Keeps a shown dialog visible at least 500 ms in total so it does not just flash.
		this.dismissAfter(500);
	}// onPostExecute

    /**
    * Dismiss the loading dialog, possibly with some delay.
    *
    * @param delay
    *			The minimum time the dialog stays shown before it is dismissed
    */
    void dismissAfter(long delay) {
	// Removing the pending show first keeps a dialog from appearing after the work is done.
	this.handler.removeCallbacks(this.showDialogRunnable);
    	
	if (this.progressDialog.isShowing()) {
	    // Time already on screen counts against the delay. Example: shown 200 ms ago,
	    // dismissAfter(500) dismisses in 300 ms.
	    long currentDelay = (System.currentTimeMillis() - this.showTime);
	    delay -= currentDelay;
	    if (delay > 0) {
		this.handler.postDelayed(new DismissDialogRunnable(this), delay);
	    } else {
		this.progressDialog.dismiss();
	    }// endif
	}// endif
    }// dismissAfter
}// ImageLoadTask
