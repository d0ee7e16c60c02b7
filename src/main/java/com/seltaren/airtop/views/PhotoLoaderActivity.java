/*
 * Hosts a photo upload screen that launches a media picker, lists the photos it returns and
 * follows their upload. With start mode 11 it shows a spinner on create, opens the picker on start
 * and moves to mode 12, so a later start still in mode 12 just finishes. Picked photos go to a
 * PhotoUploadAdapter and to PhotoUploadController. The controller's progress arrives through the
 * DownloadView callbacks, each posted to the UI thread: they update the row of the controller's
 * current photo, then upload the next photo or cancel at the end of the queue. Back presses and
 * zoom-in gestures during an upload ask for confirmation before cancelling.
 */
package com.seltaren.airtop.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import citrix.android.app.Activity;

import com.seltaren.airtop.controllers.DashBoardController;
import com.seltaren.airtop.controllers.DownloadPresenter;
import com.seltaren.airtop.controllers.FilePreviewController;
import com.seltaren.airtop.controllers.FilePreviewController.TransferMode;
import com.seltaren.airtop.controllers.FilePreviewController.TransferState;
import com.seltaren.airtop.controllers.PhotoUploadController;
import com.seltaren.airtop.controllers.ConnectionStateMonitor;
import com.seltaren.airtop.model.PhotoItem;
import com.seltaren.airtop.model.RemoteFile;
import com.seltaren.airtop.utils.AnalyticsTracker;
import com.seltaren.airtop.utils.MessageSource;
import com.seltaren.airtop.utils.PhotoUploadAdapter;
import com.seltaren.airtop.utils.TouchInputSource;
import com.seltaren.airtop.utils.TransferQueue;
import com.seltaren.log.Log2;
import com.seltaren.worxdesktop.R;

import java.io.File;
import java.util.ArrayList;

public class PhotoLoaderActivity extends G2PBaseActivity implements DownloadPresenter.DownloadView,
		TouchInputSource.TouchInputListener, MessageSource.MessageListener {
	
	private static final String TAG = PhotoLoaderActivity.class.getSimpleName();
	private ProgressBar progressBar = null;
	private ListView photoList = null;
	private PhotoUploadAdapter adapter = null;
	private Context context = this;
	/**
	 * Last scroll state reported by the list's scroll listener below, starting as idle.
	 */
	int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

	/**
	 * Start mode 11 means the picker should open on the next start. Mode 12 means it was already
	 * opened, so a start that still sees 12 finishes. Mode 13 means a picker result arrived, and
	 * it is also the default when the intent has no START_MODE extra.
	 */
	private int startMode;
	/**
	 * Mode and state from the latest onDownloadRequested call, reset to kNone after a failure or
	 * after a completion with a current photo. Row updates happen only while the mode is
	 * kUserInitiated.
	 */
	private TransferMode transferMode = TransferMode.kNone;
	private TransferState transferState = TransferState.kNone;

	/**
	 * Request code for the picker launch, matched in ctx_onActivityResult so results of other
	 * requests skip the upload handling.
	 */
	private static final int REQUEST_MEDIA_PICK = 10;
	
	@Override
	protected void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState);
        Log2.info(TAG + " Photo upload view created");
		setContentView(R.layout.photo_upload_view);

		progressBar = (ProgressBar) findViewById(R.id.loadingProgress);
		photoList = (ListView) findViewById(R.id.uploadPhotosList);

		// Only the state change is recorded; per-item scroll positions are ignored.
		photoList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int s) {
				scrollState = s;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

		});

		/**
		 * Using custom media picker
		 */
		startMode = getIntent().getIntExtra("START_MODE", 13);
		// For example, an intent with START_MODE 11 shows the spinner here, while a missing extra
		// gives 13 and leaves the spinner hidden.
		if (startMode == 11) {
			showProgress();
		}

		/**
		 * Add activity as callback for dashboard
		 */
		DashBoardController.getInstance().addCallback(this);
	}

	@Override
	protected void ctx_onStart() {
		super.ctx_onStart();
		FilePreviewController.getInstance().addListener(this);
		
		// The picker is launched from start rather than create, and the mode is switched right
		// after the launch. A start that still sees 12, meaning no successful result has moved it
		// to 13, closes the screen instead of reopening the picker.
		if (startMode == 11) {
			/**
			 * Use the custom implementation
			 */
			 Intent i = new Intent(Activity.getApplicationContext(this),
			 MediaPickerScreen.class);
			 Activity.startActivityForResult(this, i, REQUEST_MEDIA_PICK);
			 startMode = 12;
			
		} else if (startMode == 12) {
           	finish();
		}
	}

	private void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	private void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void ctx_onStop() {
		super.ctx_onStop();
	}

	@Override
	protected void ctx_onDestroy() {
		super.ctx_onDestroy();
		FilePreviewController.getInstance().removeListener(this);
		DashBoardController.getInstance().removeCallback(this);
	}

	/**
	 * A successful result code of 1 with at least one photo fills the list and starts the upload.
	 * A successful result with a null or empty list, or any other result code, closes the screen
	 * through finishWithResult.
	 */
	@Override
	protected void ctx_onActivityResult(int requestCode, int resultCode, Intent data){
        Log2.info(TAG + " Photo upload on activity result: " + resultCode);
		/**
		 * Marshals the result of the media picker
		 */
		if (requestCode == REQUEST_MEDIA_PICK) {
			if (resultCode == 1) {
				startMode = 13;
				// iterate through the returned data and setup upload queue
				ArrayList<PhotoItem> photos = data.getParcelableArrayListExtra("media_result");

				if (photos != null && photos.size() > 0) {

					adapter = new PhotoUploadAdapter(this, photos);
					photoList.setAdapter(adapter);
					photoList.setVisibility(View.VISIBLE);
					PhotoUploadController.getInstance().startUpload(photos);
				}
				
				else {
					finishWithResult();
				}

			}
			
			else {
				// user canceled - exit
				finishWithResult();
			}
		}

	    // The base class still receives every result, including the picker's, after the local
	    // handling.
	    super.ctx_onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Result 103 marks a close after the picker returned nothing usable. finishWithCancel below
	 * uses 102 for a close the user chose while on this screen.
	 */
	private void finishWithResult() {
        setResult(103, new Intent());
        finish();
	}
	
	private void finishWithCancel() {
        setResult(102, new Intent());
        finish();
	}
	
	@Override
	public void ctx_onBackPressed() {
		// During an upload, back only opens the confirmation dialog; the upload keeps running
		// unless its positive button is pressed.
		if (PhotoUploadController.getInstance().isUploading()) {
			showAlert(
					Activity.getString(this, R.string.end_upload),
					Activity.getString(this, R.string.endUploadMessage),
					Activity.getString(this, R.string.endUplaodButton),
					Activity.getString(this, R.string.endUploadCancelButton));
		}

		else {
			finishWithCancel();
		}
	}
	
	/**
	 * The positive button cancels the upload, finishes the current TransferQueue entry and closes
	 * with 102. The negative button and a dialog cancel both only dismiss, leaving the upload
	 * untouched.
	 */
	private void showAlert(String title, String body, String ok, String cancel) {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(title);
		alert.setMessage(body);

		alert.setPositiveButton(ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				PhotoUploadController.getInstance().cancelUpload();
				TransferQueue.getInstance().finishCurrent();
				finishWithCancel();
			}
		});

		
		alert.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		
		alert.create().show();
	}

	/**
	 * Code 4 and code 10 each get their own header, and any other code gets the connection-lost
	 * header. Closing the dialog finishes the screen and cleans up DashBoardController.
	 */
	@Override
	public void onMessage2(final int code, final String message) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				String header = "";
				String msg = "";
				String ok = "";
				
				switch(code) {
					
				case 4:
					header = Activity.getString(PhotoLoaderActivity.this, R.string.log_In);
					msg = message;
					ok = Activity.getString(PhotoLoaderActivity.this, R.string.close_Button);
					break;	
					
				case 10:
					header = Activity.getString(PhotoLoaderActivity.this, R.string.disconnected_Text);
					msg = message;
					ok = Activity.getString(PhotoLoaderActivity.this, R.string.close_Button);
					break;
					
				default:
					header = Activity.getString(PhotoLoaderActivity.this, R.string.connection_Lost);
					msg = message;
					ok = Activity.getString(PhotoLoaderActivity.this, R.string.close_Button);
					break;
				}
				
				ConfirmDialog dialog = new ConfirmDialog(context, header, msg, new ConfirmDialog.ConfirmListener() {

					@Override
					public void onCancelled() {
						finish();
						DashBoardController.getInstance().cleanup();
					}
				});
				dialog.showDialog();
			}
		});
		
	}

	/**
	 * Stores the mode and state so the progress and completion callbacks know whether to touch the
	 * list. Only user-initiated transfers mark the current photo's row as uploading.
	 */
	@Override
	public void onDownloadRequested(RemoteFile file, TransferState state, TransferMode mode) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
                Log2.info(TAG + " Photo upload started");
				transferMode = mode;
				transferState = state;
				
				PhotoItem currentPhoto = PhotoUploadController.getInstance().getCurrentPhoto();
				if (currentPhoto != null && transferMode == TransferMode.kUserInitiated &&
						adapter != null) {
					adapter.markUploading(currentPhoto, photoList);
				}
				
				/**
				 * Send analytics of upload attempt event
				 */
				AnalyticsTracker.getInstance().trackScreen(Activity.getString(PhotoLoaderActivity.this, R.string.ga_screen_photo_upload_attempt));
			}
		});
	}

	/**
	 * The adapter takes the total before the written count. For example, 512 of 2048 bytes arrives
	 * here as (512, 2048) and is passed on as (2048, 512).
	 */
	@Override
	public void onBytesTransferred(final long bytesWritten, final long bytesTotal) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				PhotoItem currentPhoto = PhotoUploadController.getInstance().getCurrentPhoto();
				if (currentPhoto != null && transferMode == TransferMode.kUserInitiated &&
						adapter != null) {
					adapter.updateProgress(currentPhoto, bytesTotal, bytesWritten, photoList);
				}
			}
		});
		
	}

	/**
	 * The next photo is uploaded, or the upload is cancelled at the queue's end, even when the
	 * controller reports no current photo. In that case the stored mode and state are left as they
	 * were.
	 */
	@Override
	public void onDownloadComplete(File downloadFile) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
                Log2.info(TAG + " Photo upload successful");
				PhotoItem currentPhoto = PhotoUploadController.getInstance().getCurrentPhoto();
				if (currentPhoto != null) {
					if (transferMode == TransferMode.kUserInitiated &&
							adapter != null) {
						adapter.markUploadComplete(currentPhoto, photoList);
					}
					
					transferMode = TransferMode.kNone;
					transferState = TransferState.kNone;
				}

				/**
				 * Send analytics of upload success event
				 */
				AnalyticsTracker.getInstance().trackScreen(Activity.getString(PhotoLoaderActivity.this, R.string.ga_screen_photo_upload_success));
				
				if (PhotoUploadController.getInstance().hasNextPhoto()) {
					PhotoUploadController.getInstance().uploadNextPhoto();
				}
				
				// user has reached end of the queue
				else {
					PhotoUploadController.getInstance().cancelUpload();
				}
			}
		});
		
	}

	/**
	 * Any error code is treated as a failed upload. The mode and state are reset unconditionally,
	 * and the queue still advances, so one failed photo does not stop the rest.
	 */
	@Override
	public void onProgress2(final int errorCode) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
                Log2.info(TAG + " Photo upload failed: " + errorCode);
				/**
				 * Send analytics of upload failure event
				 */
				AnalyticsTracker.getInstance().trackScreen(Activity.getString(PhotoLoaderActivity.this, R.string.ga_screen_photo_upload_failure));
				
				PhotoItem currentPhoto = PhotoUploadController.getInstance().getCurrentPhoto();
				if (currentPhoto != null && transferMode == TransferMode.kUserInitiated &&
						adapter != null) {
					adapter.markUploadFailed(currentPhoto, photoList);
				}
				
				transferMode = TransferMode.kNone;
				transferState = TransferState.kNone;
				
				if (PhotoUploadController.getInstance().hasNextPhoto()) {
					PhotoUploadController.getInstance().uploadNextPhoto();
				}
				
				// user has reached end of the queue
				else {
					PhotoUploadController.getInstance().cancelUpload();
				}
			}
		});
	}

	/**
	 * These touch callbacks are left empty; only zoom-in reacts.
	 */
	@Override
	public void onPointerDown(int pointerID) {}

	@Override
	public void onPointerUp(int pointerID) {}

	@Override
	public void onTap() {}

	@Override
	public void onDoubleTap() {}

	/**
	 * context is this activity, so the cast and runOnUiThread post to this screen's UI thread. The
	 * dialog built here uses the same cancel-upload actions as the back-press confirmation.
	 */
	@Override
	public void onZoomIn() {
		((android.app.Activity)context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String header = "";
				String msg = "";
				String ok = "";
				String cancel = "";

				header = Activity.getResources(PhotoLoaderActivity.this)
						.getString(R.string.cancel_upload);
				msg = Activity.getResources(PhotoLoaderActivity.this).getString(R.string.do_you_want_to_cancel_upload);

				ok = Activity.getResources(PhotoLoaderActivity.this).getString(
						R.string.yes_Button);
				cancel = Activity.getResources(PhotoLoaderActivity.this).getString(
						R.string.no_Button);

				showAlert(header, msg, ok, cancel);
			}
		});
	}

	@Override
	public void onZoomOut() {}

	@Override
	public void onLongPress() {}

	/**
	 * The connection listener is registered only between resume and pause, so connection messages
	 * show dialogs only while the screen is in the foreground.
	 */
	@Override
	protected void ctx_onResume() {
		ConnectionStateMonitor.getInstance().addListener(this);
		super.ctx_onResume();
	}

	@Override
	protected void ctx_onPause() {
		ConnectionStateMonitor.getInstance().removeListener(this);
		super.ctx_onPause();
	}

}
