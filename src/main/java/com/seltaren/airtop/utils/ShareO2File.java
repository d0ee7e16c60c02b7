/*
 * Connects a local file path to the O2File editor API. The overrides open the path for reading in
 * onLoad and for writing in onSave, and the callbacks update shared controller singletons. Loading
 * flags the dashboard file list for refresh and marks the preview as local; a successful save
 * forces a save and notifies upload progress. The saved and discarded flags set by these callbacks
 * decide, in onActivityComplete, whether the pending transfer is undone.
 */
package com.seltaren.airtop.utils;

import android.app.Activity;
import android.content.res.Resources;

import citrix.android.app.Application;
import citrix.android.content.Context;

import com.valroro.o2.api.O2Activity;
import com.valroro.o2.api.O2File;
import com.valroro.o2.api.O2FileType;
import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.controllers.CreateFileController;
import com.seltaren.airtop.controllers.DashBoardController;
import com.seltaren.airtop.controllers.DashBoardFilesController;
import com.seltaren.airtop.controllers.FilePreviewController;
import com.seltaren.airtop.views.ShareConnectO2Activity;
import com.seltaren.log.Log2;
import com.seltaren.worxdesktop.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ShareO2File extends O2File
{
	private static final String TAG = "O2FileWrapper";

	String path;
	InputStream inputStream;
	Activity activity;
	boolean saved = false;
	boolean readOnly = false;
	boolean discarded = false;
	private Resources resources = Context.getResources(Application.getApplicationContext(GoToMyPCApplication.getInstance()));

	public ShareO2File(String path)
	{
		super(O2FileType.fromFileName(path));

		this.path = path;
		// Only a separator after the first character counts: "docs/a.txt" sets the search query to
		// "/a.txt", while a path that starts with the separator sets none.
		if (this.path != null && this.path.indexOf(File.separator) > 0)
		{
			DashBoardFilesController.getInstance().setSearchQuery(this.path.substring(this.path.indexOf(File.separator), this.path.length()));
		}
	}

	@Override
	public Class<? extends O2Activity> getActivityToLaunch()
	{
		return ShareConnectO2Activity.class;
	}

	@Override
	public InputStream onLoad() throws FileNotFoundException
	{
		Log2.info(TAG + "onLoad" + " id=" + id + " " + this.path);
		// This throws FileNotFoundException if the path no longer exists.
		return new FileInputStream(path);
	}

	@Override
	public void onFileLoaded(boolean success)
	{
		Log2.info(TAG + "onFileLoaded" + "(" + success + ") id=" + id + " " + this.path);
		DashBoardFilesController.getInstance().setPendingRefresh(true);
		FilePreviewController.getInstance().setTransferState(FilePreviewController.TransferState.kPreviewInLocal);
	}

	@Override
	public void onFileDiscarded()
	{
		this.discarded = true;
		super.onFileDiscarded();
	}

	@Override
	public OutputStream onSave(boolean keepActivityActive) throws FileNotFoundException
	{
		Log2.info(TAG + "onSave" + "(" + keepActivityActive + ") id=" + id + " " + this.path);

		// FileOutputStream truncates the file, so whatever the editor writes replaces the whole
		// content.
		return new FileOutputStream(this.path);
	}

	@Override
	public void onFileSaved(boolean success)
	{
		Log2.info(TAG + "onFileSaved" + "(" + success + ") id=" + id + " " + this.path);

		// A failed save leaves saved false, so onActivityComplete will still undo the transfer.
		if (success)
		{
			saved = true;
			FilePreviewController.getInstance().setForceSave(true);

			CreateFileController.getInstance().notifyUploadProgress();

			if (CreateFileController.getInstance().isOpened())
				AnalyticsTracker.getInstance().trackEvent(
						resources.getString(R.string.ga_create_document_category), resources.getString(R.string.ga_save_document),
						null);
		}
	}

	public void saveAs()
	{
		Log2.info(TAG + "onSaveAs" + " id=" + id + " " + this.path);

		// This always throws after logging; saving under another name is not supported.
		throw new UnsupportedOperationException();
	}

	@Override
	public void create(android.content.Context context)
	{
		super.create(context);
	}

	public void setReadOnly(boolean read)
	{
		this.readOnly = read;
	}

	@Override
	public void onActivityComplete(int reason)
	{
		Log2.info(TAG + "onActivityComplete()" + " id=" + id + " " + this.path);

		if (CreateFileController.getInstance().isOpened())
			AnalyticsTracker.getInstance().trackEvent(
				resources.getString(R.string.ga_create_document_category), resources.getString(R.string.ga_close_document), null);

		// File discarded or never saved: reset the pending transfer
		if ((discarded || !saved) && DashBoardFilesController.getInstance().isPendingRefresh())
		{
			FilePreviewController.getInstance().resetTransfer();

			if (DashBoardController.getInstance().isFileServer())
				FilePreviewController.getInstance().checkInFile("");

			DashBoardFilesController.getInstance().setPendingRefresh(false);
		}
	}

	public void setPath(String path)
	{
		this.path = path;
	}
}
