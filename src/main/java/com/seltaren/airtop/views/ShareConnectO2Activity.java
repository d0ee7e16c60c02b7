/*
 * Hosts a file-sharing O2Activity screen titled with the dashboard search query, falling back to
 * "O2API-Edit" when the query is empty. As CreateFileController's upload view, it opens
 * FileProcessDialogActivity for each requested file while the network is up, and shows a toast
 * otherwise. Opening a folder retitles the screen. Back resets the preview transfer unless a
 * dashboard refresh is pending, and destroy unregisters the listener and shuts down
 * FilePreviewController.
 */
package com.seltaren.airtop.views;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import citrix.android.app.Activity;

import com.valroro.o2.api.O2Activity;
import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.controllers.CreateFileController;
import com.seltaren.airtop.controllers.DashBoardFilesController;
import com.seltaren.airtop.controllers.FilePreviewController;
import com.seltaren.airtop.controllers.FilePreviewController.TransferMode;
import com.seltaren.airtop.controllers.FilePreviewController.TransferState;
import com.seltaren.airtop.controllers.UploadPresenter;
import com.seltaren.log.Log2;
import com.seltaren.worxdesktop.R;

public class ShareConnectO2Activity extends O2Activity implements UploadPresenter.UploadView {

	private FileTransferProgressDialog progressDialog = null;
	private boolean sessionActive = false;
	private String title = "";
	private String defaultTitle = "";
	private TransferState previewState = TransferState.kNone;
	private TransferMode downloadType = TransferMode.kNone;
	/**
	 * Created once in ctx_onCreate, guarded so an existing monitor is kept.
	 */
	private SessionMonitor sessionMonitor = null;
	@Override
	protected void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState);
		
		String displayTitle = DashBoardFilesController.getInstance().getSearchQuery();
		// title keeps the raw query even when it is empty; only the shown title falls back to the
		// fixed text.
		title = displayTitle;
		if (displayTitle.length() == 0) {
			displayTitle = "O2API-Edit";
		}
		
		if (sessionMonitor == null) {
			sessionMonitor = new SessionMonitor(this);
		}
		
		setTitle(displayTitle);
		
		CreateFileController.getInstance().addListener(this);
	}
	
	@Override
	public void ctx_onBackPressed() {
		// While a dashboard refresh is pending, the transfer state is kept and back is passed
		// straight to the base class.
		if (!DashBoardFilesController.getInstance().isPendingRefresh()) {
			/**
			* Resets the transfer state within the file preview controller
			*/
			FilePreviewController.getInstance().resetTransfer();
		}
		super.ctx_onBackPressed();
	}

	@Override
	public void onFileRequested(String fileName, TransferState previewState, TransferMode downloadType) {

		if(GoToMyPCApplication.getInstance().isNetworkConnected()) {
			Log2.debug("ShareConnectO2Activity onFileTransferStart");
			// The state and mode are kept on the activity and passed as extras together with the
			// file name. Request code 10 is not handled here, because ctx_onActivityResult only
			// forwards to the base class.
			this.previewState = previewState;
			this.downloadType = downloadType;
	        Intent i = new Intent(Activity.getApplicationContext(this), FileProcessDialogActivity.class);
	        i.putExtra("fileName", fileName);
	        i.putExtra("previewState", this.previewState);
	        i.putExtra("downloadType", this.downloadType);
	        Activity.startActivityForResult(this, i, 10);
		} else {
			Toast.makeText(this, Activity.getResources(this).getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFolderOpened(String folderName) {
		title = folderName;
		updateTitle();
	}
	
	private void updateTitle() {
		setTitle(title);
	}
	
	@Override
	protected void ctx_onDestroy() {
		super.ctx_onDestroy();
		CreateFileController.getInstance().removeListener(this);
		// The listener is removed before the controller is shut down, so no further callbacks
		// reach this screen.
		FilePreviewController.getInstance().shutdown();
	}
	
	@Override
	protected void ctx_onActivityResult(int requestCode, int resultCode, Intent data){
		super.ctx_onActivityResult(requestCode, resultCode, data);
	}

}
