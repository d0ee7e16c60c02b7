/*
 * Names and uploads a newly created file, or only shows transfer progress, inside a dialog-sized
 * window. CreateFileController state picks the mode in onCreate. If no created file is open, or an
 * upload is already running, the progress layout is shown directly. Otherwise a name form is shown
 * and checked on every edit. Confirming the name renames the local file if needed, updates the
 * controllers and enqueues a TransferTask. The activity registers with FilePreviewController as a
 * DownloadView to get byte counts, completion and failure callbacks, and unregisters in onDestroy.
 */
package com.seltaren.airtop.views;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import citrix.android.content.Context;

import draleVel.android.app.Activity;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.controllers.CreateFileController;
import com.seltaren.airtop.controllers.DashBoardController;
import com.seltaren.airtop.controllers.DashBoardFilesController;
import com.seltaren.airtop.controllers.DownloadPresenter.DownloadView;
import com.seltaren.airtop.controllers.FilePreviewController;
import com.seltaren.airtop.controllers.FilePreviewController.TransferMode;
import com.seltaren.airtop.controllers.FilePreviewController.TransferState;
import com.seltaren.airtop.model.RemoteFile;
import com.seltaren.airtop.utils.ActivityLogging.ActivityName;
import com.seltaren.airtop.utils.ActivityLogging.ActivityStatus;
import com.seltaren.airtop.utils.ActivityTracker;
import com.seltaren.airtop.utils.TransferQueue;
import com.seltaren.airtop.utils.TransferTask;
import com.seltaren.worxdesktop.R;

import java.io.File;
import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileProcessDialogActivity extends Activity implements View.OnClickListener, DownloadView{
	Button okButton = null;
	Button cancelButton = null;
	EditText fileNameInput = null;
	ProgressBar progressBar = null;
	TextView fileNameLabel = null;
	TextView errorView = null;
	/**
	 * The name confirmed with OK, including the extension; used to build the remote path of a
	 * created file.
	 */
	private String savedName = "";
	private String filePath = "";
	
	private TransferState previewState = TransferState.kNone;
	private TransferMode downloadType = TransferMode.kNone;
	private ActivityName operationType;
	private boolean renamed = false;
	private String fileName = null;
	/**
	 * True once the progress layout is on screen; showProgress uses it to avoid inflating that
	 * layout again.
	 */
	private boolean progressMode = false;
	/**
	 * Keeps the dot, e.g. "report.docx" gives ".docx"; a name without a dot gives "".
	 */
	private String extension = "";
	private String errorMessage = "";

	@Override
	protected void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState);
	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Progress-only mode when no created file is open or an upload is already under way.
		if (!CreateFileController.getInstance().isOpened() || CreateFileController.getInstance().isUploading()){
			setContentView(R.layout.file_transfer_progress_dialog);
			progressMode = true;
		} else {
			setContentView(R.layout.activity_dialog);
		}
		sizeDialog();
		Bundle extras = getIntent().getExtras();
		String fN ="";
		if (extras != null) {
			fileName = extras.getString("fileName");
			// Splits at the last dot: "a.b.txt" gives base "a.b" and extension ".txt". With no
			// dot, last becomes the length, so the whole name is the base.
			int last = fileName.lastIndexOf(".");
			if (last < 0) last = fileName.length();
			fN =  fileName.substring(0, last);
			extension = fileName.substring(last);
			previewState = (TransferState) extras.getSerializable("previewState");
			downloadType = (TransferMode) extras.getSerializable("downloadType");
		}
		
		if (!progressMode){
			errorView = (TextView)findViewById(R.id.fileNameFormat);
			fileNameInput = (EditText) findViewById(R.id.fileName);
			okButton = (Button) findViewById(R.id.ok_btn_id);
			cancelButton = (Button) findViewById(R.id.cancel_btn_id);
			if (fN != null){
				fileNameInput.setText(fN);
			}
			// The watcher is attached after the prefill, so the prefilled name is not validated
			// until the first edit.
			fileNameInput.addTextChangedListener(fileNameWatcher);
			okButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);
		} else {
			showProgress();
		}
		
		FilePreviewController.getInstance().addListener(this);

		// Starts the transfer immediately only when no upload is running; otherwise this dialog
		// just shows progress for the running upload.
		if (progressMode && !CreateFileController.getInstance().isUploading()){
			startTransfer();
		}
	}

    /**
     * Every edit re-validates, enabling OK or disabling it and showing the message isValidFileName
     * left in errorMessage.
     */
    private final TextWatcher fileNameWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
			if (isValidFileName(s.toString())) {
				enableOkButton();
			}
			else {
				disableOkButton();
			}
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        	
        };

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
			if (isValidFileName(s.toString())) {
				enableOkButton();
			}
			else {
				disableOkButton();
			}
        }
        
    };
    
	/**
	 * Checks run in order and the last failing check sets the message. "my file" fails the pattern
	 * because of the space. "" matches the pattern (the * allows zero characters) but gets the
	 * empty-name message. "notes" passes the pattern and is then checked for a clash as "notes"
	 * plus the extension.
	 */
	private boolean isValidFileName(String fileName) {
		errorMessage = citrix.android.app.Activity.getString(this, R.string.dialog_filename_invalid);
		// Allows only ASCII letters, digits, hyphen and underscore.
		Pattern fileExpression = Pattern.compile("^[-_A-Za-z0-9]*$");
		Matcher matcher = fileExpression.matcher(fileName);
		boolean isValid = matcher.matches();
		if (fileName.length() == 0){
			isValid = false;
			errorMessage = citrix.android.app.Activity.getString(this, R.string.dialog_filename_emptyfile);
		}
		if (isValid){
			isValid = CreateFileController.getInstance().isNameAvailable(fileName+extension);
			if (!isValid){
				errorMessage = citrix.android.app.Activity.getString(this, R.string.dialog_filename_duplicate);
			}
		}
		return isValid;
	}

	private void disableOkButton() {
		// The text colour is changed along with the enabled state, so the button also looks
		// disabled.
		okButton.setEnabled(false);
		okButton.setTextColor(citrix.android.app.Activity.getResources(this).getColor(R.color.button_disabled_text_color));
		errorView.setVisibility(View.VISIBLE);
		errorView.setText(errorMessage);
	}
		
	private void enableOkButton() {
		okButton.setTextColor(citrix.android.app.Activity.getResources(this).getColor(R.color.theme_color));
		okButton.setEnabled(true);
		errorView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Uses the preferred dialog width when the screen is wider, else 90% of the screen. For
	 * example, a 600-pixel screen with an 800-pixel preference gives 540.
	 */
	private void sizeDialog() {
		int widthR = GoToMyPCApplication.getInstance().getScreenWidth();
		GoToMyPCApplication.getInstance().getScreenHeight();

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		int prefWidth = (int) citrix.android.app.Activity.getResources(this).getDimension(R.dimen.dialog_fragment_width);
		if (widthR > prefWidth) {
			params.width = prefWidth;
		} else {
			// Use 90% of the screen width for narrow screens
			params.width = (int)(widthR * 0.9);
		}
		params.gravity = Gravity.CENTER;
		
		getWindow().setAttributes(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn_id: {
			finish();
			break;
		}
		case R.id.ok_btn_id: {
			// The new name is compared with the last path segment, ignoring case. With
			// "/a/Doc.txt", input "doc" gives "doc.txt", which counts as the same name, so nothing
			// is renamed. Input "report" gives "/a/report.txt": the file is renamed and the
			// controllers get the new path and name.
			String origPath = CreateFileController.getInstance().getFullPath();
			String sourceFileName = origPath.substring(origPath.lastIndexOf("/")+1);
			String concatPath = "";
			renamed = true;
			fileName = fileNameInput.getText().toString() + extension;
			if (!fileName.equalsIgnoreCase(sourceFileName)){
				File file = new File(origPath);
				int ind = origPath.lastIndexOf("/")+1;
				concatPath = origPath.substring(0, ind);
				filePath = concatPath + fileName;
				CreateFileController.getInstance().setFullPath(filePath);
				DashBoardFilesController.getInstance().setSearchQuery(fileName);
				file.renameTo(new File(filePath));
				CreateFileController.getInstance().setFileName(fileName);
				CreateFileController.getInstance().notifyFileSaved(fileName);
				CreateFileController.getInstance().setDocumentName(filePath);
			} else {
				filePath = origPath;
			}
			// startTransfer reads savedName, so it must be set before the transfer is started.
			savedName = fileName;
			CreateFileController.getInstance().saveCreatedFile();
			startTransfer();
			// In the created-file branch, startTransfer already switches to the progress layout
			// and sets progressMode, so this call only matters in the upload branch.
			if (!progressMode){
				showProgress();
			}
			break;
		}
		}		
	}

	private void startTransfer(){
		// Given the state checked in onCreate, the call from onCreate only happens when no created
		// file is open, so this branch is reached from OK, after savedName is set.
		if (CreateFileController.getInstance().isOpened()){
			FilePreviewController.getInstance().setTransferState(TransferState.kFileCreated);
			FilePreviewController.getInstance().discardLocalFile();
			// The remote path is the created file's folder, the dashboard's path separator, then
			// the confirmed name.
			String remoteFileName = CreateFileController.getInstance().getFolderPath() + DashBoardController.getInstance().getPathSeparator() + savedName;
			TransferTask task = new TransferTask(remoteFileName, 1, TransferMode.kUserInitiated, TransferState.kFileCreated,"");
			TransferQueue.getInstance().enqueue(task);
			showProgress();
			progressMode = true;
		} else {
			FilePreviewController.getInstance().setTransferState(TransferState.kUpload);
			FilePreviewController.getInstance().discardLocalFile();
			// Otherwise the preview file is uploaded under its own name.
			String remoteFileName = FilePreviewController.getInstance().getFile().getName();
			TransferTask task = new TransferTask(remoteFileName, 1, TransferMode.kUserInitiated, TransferState.kUpload,"");
			TransferQueue.getInstance().enqueue(task);			
		}
	}
	
	@Override
	protected void ctx_onDestroy() {
		super.ctx_onDestroy();
		// Unregisters so the controller stops calling back into a destroyed activity.
		FilePreviewController.getInstance().removeListener(this);
	}
	
	/**
	 * Download requests need no action in this dialog.
	 */
	@Override
	public void onDownloadRequested(RemoteFile remoteFile,
			TransferState transferState, TransferMode mode) {
	}

	@Override
	public void onBytesTransferred(final long fileSize, final long bytesCurrent) {
		runOnUiThread(new Runnable() {
			
			public void run() {
				if (progressBar != null){
					// Converts bytes to KiB so the counts fit ProgressBar's int range. For
					// example, 3,145,728 bytes total and 1,048,576 done gives max 3072 and
					// progress 1024. Callbacks that arrive before progressBar is looked up are
					// ignored.
					int total = (int) (fileSize / 1024);
					int partSize = (int) (bytesCurrent / 1024);
					progressBar.setMax(total);
					progressBar.setProgress(partSize);
				}
			}
		});
	}
	
	private void showProgress(){
		if (!progressMode){
			// Coming from the name form, the progress layout replaces it here.
			setContentView(R.layout.file_transfer_progress_dialog);
		}
		progressBar = (ProgressBar) findViewById(R.id.file_transfer_progress);
		fileNameLabel = (TextView) findViewById(R.id.file_name);
		String progressMessage = "";
		// operationType is set only for download or upload states; otherwise it keeps its previous
		// value and the message stays empty.
		if (previewState == TransferState.kDownload) {
			operationType = ActivityName.OPEN_FILE;
			progressMessage = citrix.android.app.Activity.getString(this, R.string.file_name_download);
		} else if (previewState == TransferState.kUpload){
			progressMessage =  citrix.android.app.Activity.getString(this, R.string.file_name_upload);
			operationType = ActivityName.UPLOAD_FILE;
		}
		ActivityTracker.getInstance().track(operationType, ActivityStatus.START);
		String tempFilePath = savedName;
		// fileName takes priority over savedName; after OK the two are equal.
		if (fileName != null){
			tempFilePath = fileName; 
		}
		if (tempFilePath != null) {
			// Fills the resource's MessageFormat pattern with the file name.
			fileNameLabel.setText(MessageFormat.format(progressMessage, tempFilePath));
		}
	}

	@Override
	public void onDownloadComplete(File file) {
		// Completion logs END for the tracked operation, resets the transfer and closes the dialog
		// on the UI thread.
		ActivityTracker.getInstance().track(operationType, ActivityStatus.END);
		FilePreviewController.getInstance().resetTransfer();
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				finish();
			}
		});
	}

	@Override
	public void onProgress2(int progress) {
		// This callback is handled as a failure: its argument is ignored, FAIL is tracked, the
		// transfer is reset, and a save-error toast is shown before closing.
		ActivityTracker.getInstance().track(operationType, ActivityStatus.FAIL);
		FilePreviewController.getInstance().resetTransfer();
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(citrix.android.app.Activity.getApplicationContext(FileProcessDialogActivity.this), Context.getString(citrix.android.app.Activity.getApplicationContext(FileProcessDialogActivity.this), R.string.file_save_error), Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}
		
	@Override
	public void ctx_onBackPressed() {
		// Back closes the dialog only when there is no network connection; while connected it is
		// ignored, so the transfer dialog stays open.
		if (!GoToMyPCApplication.getInstance().isNetworkConnected()) {
			finish();
		}
	}
}
