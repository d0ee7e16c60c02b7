/*
 * Shows a titleless, fixed-width dialog with the transferred file's name and a progress bar. The
 * text and the activity name for tracking depend on whether the transfer is a download or an
 * upload, and for downloads also on how it was started. Callers feed byte counts into
 * updateProgress and end with completeTransfer or failTransfer. Each of these logs an END or FAIL
 * event to ActivityTracker to match the START event logged in onCreate, then dismisses the dialog.
 * Pressing back reports the transfer as finished to FilePreviewController.
 */
package com.seltaren.airtop.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seltaren.airtop.controllers.FilePreviewController;
import com.seltaren.airtop.model.RemoteFile;
import com.seltaren.airtop.utils.ActivityLogging;
import com.seltaren.airtop.utils.ActivityTracker;
import com.seltaren.worxdesktop.R;

import java.text.MessageFormat;

public class FileTransferProgressDialog extends Dialog {
	
	/**
	 * Chosen in onCreate from the direction; it stays null when the direction is neither download
	 * nor upload.
	 */
	private ActivityLogging.ActivityName activityName;
	
	private Context context = null;
	private ProgressBar progressBar = null;
	private TextView fileNameView = null;
	private RemoteFile fileItem = null;
	private String fileName = "";
	
	private FilePreviewController.TransferState direction;
	private FilePreviewController.TransferMode origin;

	
	/**
	 * The constructor only stores its arguments; views are built in onCreate, so updateProgress
	 * must not be called before the dialog is created.
	 */
	public FileTransferProgressDialog(Context context, RemoteFile fileItem, String fileName, FilePreviewController.TransferState direction, FilePreviewController.TransferMode place) {
		super(context);
		this.context = context;
		this.direction = direction;
		this.fileItem = fileItem;
		this.origin = place;
		this.fileName = fileName;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // we don't want a title for our custom view
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.file_transfer_progress_dialog);

        progressBar = (ProgressBar) findViewById(R.id.file_transfer_progress);
        fileNameView = (TextView)findViewById(R.id.file_name);
        
        // Prefers the remote file's path and falls back to the given file name when there is no
        // RemoteFile.
        String safetyIsMinimum = fileName;
        if (null != fileItem) {
        	safetyIsMinimum = fileItem.getPath();
        }
        String display = "";
        // A user-initiated download shows the bare name, a save-on-device download uses the
        // download format string, and any other mode leaves the text empty.
        if (direction == FilePreviewController.TransferState.kDownload) {
            activityName = ActivityLogging.ActivityName.OPEN_FILE;
        	if (origin == FilePreviewController.TransferMode.kUserInitiated) {
	            display = safetyIsMinimum;
        	} else if (origin == FilePreviewController.TransferMode.kSaveOnDevice) {
	            display = MessageFormat.format(citrix.android.content.Context.getString(context, R.string.file_name_download), safetyIsMinimum);
        	}
		} else if (direction == FilePreviewController.TransferState.kUpload) {
            // Uploads always use the upload format string, with the name as its first argument.
            display = MessageFormat.format(citrix.android.content.Context.getString(context, R.string.file_name_upload), safetyIsMinimum);
            activityName = ActivityLogging.ActivityName.UPLOAD_FILE;
	    } 
        // Skips setting the text when both the path and the file name are null.
        if (null != safetyIsMinimum) {
            fileNameView.setText(display);
        }

        // Logs START here, so each dialog should end through completeTransfer or failTransfer to
        // log the matching END or FAIL.
        ActivityTracker.getInstance().track(activityName, ActivityLogging.ActivityStatus.START);
        setCanceledOnTouchOutside(false);
    }

	@Override
	public void show() {
		super.show();
		// Runs after super.show(), so the window exists when its width and gravity are changed.
		applyDialogSize();
	}

	public void updateProgress (long contentLength, long totalBytes) {
		// Both counts become whole kilobytes: 2,500,000 and 1,000,000 bytes give a maximum of 2441
		// and a progress of 976.
		int length = (int)(contentLength/1024);
		int kilobytes = (int)(totalBytes/1024);
		progressBar.setMax(length);
		progressBar.setProgress(kilobytes);
	}
	
	public void completeTransfer() {
        ActivityTracker.getInstance().track(activityName, ActivityLogging.ActivityStatus.END);
		dismiss();
	}

	public void failTransfer() {
        ActivityTracker.getInstance().track(activityName, ActivityLogging.ActivityStatus.FAIL);
		dismiss();
	}
	
	@Override
	public void onBackPressed()
	{
		// Back does not log END or FAIL; it passes the file, direction and mode to the controller
		// before the dialog closes.
		FilePreviewController.getInstance().onTransferFinished(fileItem, direction, origin);
		super.onBackPressed();
	}
	
	private void applyDialogSize() {
		WindowManager.LayoutParams dialogParams = getWindow().getAttributes();
		dialogParams.width = (int)citrix.android.content.Context.getResources(context).getDimension(R.dimen.file_transfer_dialog_width);
		dialogParams.gravity = Gravity.CENTER;
		getWindow().setAttributes(dialogParams);
	}
}
