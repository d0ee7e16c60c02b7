/*
 * Uploads a batch of selected photos one at a time. startUpload copies the selection into
 * pendingPhotos and starts the first item, and each uploadNextPhoto enqueues a TransferTask for
 * the next item's thumbnail path. uploadFile sends a file to uploadPath through the native file
 * controller; when the target folder already holds that name, it first copies the file into the
 * photos cache folder under a new name. uploading and currentIndex form the progress state read by
 * isUploading, getProgress and getCurrentPhoto. cancelUpload stops the native upload and empties
 * the cache folder.
 */
package com.seltaren.airtop.controllers;

import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import citrix.android.app.Application;
import citrix.android.content.Context;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.model.FileListModel;
import com.seltaren.airtop.model.PhotoItem;
import com.seltaren.airtop.model.RemoteFile;
import com.seltaren.airtop.model.TabState;
import com.seltaren.airtop.utils.AnalyticsTracker;
import com.seltaren.airtop.utils.CommonUtils;
import com.seltaren.airtop.utils.ExternalFileCache;
import com.seltaren.airtop.utils.FileUtils;
import com.seltaren.airtop.utils.TransferQueue;
import com.seltaren.airtop.utils.TransferTask;
import com.seltaren.log.Log2;
import com.seltaren.worxdesktop.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoUploadController {
	public static final int START_MODE_GALLERY = 11;
	public static final int START_MODE_CAMERA = 12;
	public static final int START_MODE_FILES = 13;

	public static final int REQUEST_CODE_GALLERY = 101;
	public static final int REQUEST_CODE_CAMERA = 102;
	public static final int REQUEST_CODE_FILES = 103;

	public static final String START_MODE_KEY = "START_MODE";

	private static final String LOG_TAG = PhotoUploadController.class
			.getSimpleName();

	private static PhotoUploadController instance = null;

	private static String photosFolder = "/photos";
	private static String cachePath = "";

	private String uploadPath = "";
	private String pictureFolder = "";

	private boolean uploading = false;

	private ArrayList<PhotoItem> pendingPhotos = new ArrayList<PhotoItem>();
	private int currentIndex = -1;

	public static PhotoUploadController getInstance() {
		if (instance == null) {
			instance = new PhotoUploadController();
			// The "/photos" cache folder is created together with the first instance, and
			// cachePath is shared by all later uploads.
			cachePath = ExternalFileCache.createFolder(photosFolder);
		}
		return instance;
	}

	/**
	 * An empty or null path falls back to the picture folder; if setPictureFolder has not run,
	 * that fallback is "" and startUpload will not send anything.
	 */
	public void setUploadPath(String path) {
		Log2.info(LOG_TAG + " photo upload path set: " + path);
		if (TextUtils.isEmpty(path)) {
			uploadPath = pictureFolder;
		} else {
			uploadPath = path;
		}
	}

	/**
	 * A null or empty list leaves any earlier queue and state untouched. When uploadPath is empty,
	 * the photos are queued and uploading is set, but nothing is sent until uploadNextPhoto is
	 * called.
	 */
	public void startUpload(ArrayList<PhotoItem> photos) {

		if (photos != null && photos.size() > 0) {
			pendingPhotos.clear();

			Log2.info("Upload photos started: selected: " + photos.size()
					+ " photos to upload");

			Resources resources = Context
					.getResources(Application
							.getApplicationContext(GoToMyPCApplication
									.getInstance()));
			AnalyticsTracker.getInstance().trackEvent(
					resources
							.getString(R.string.ga_action_photo_backup_upload),
					new Integer(photos.size()).toString(), null);

			pendingPhotos.addAll(photos);
			uploading = true;
			// Set to -1 so the first uploadNextPhoto advances to index 0.
			currentIndex = -1;
			if (uploadPath.length() > 0) {
				uploadNextPhoto();
			}
		}
	}

	public boolean hasNextPhoto() {
		return currentIndex + 1 < pendingPhotos.size();
	}

	public void uploadNextPhoto() {
		// Example: with three photos, successive calls move the index to 0, 1 and 2 and enqueue
		// each item; the fourth call moves it to 3, finds no item and clears uploading.
		currentIndex++;
		if (currentIndex < pendingPhotos.size()) {
			Log2.info(LOG_TAG + " Photo upload: upload next photo item");
			PhotoItem item = pendingPhotos.get(currentIndex);
			TransferTask task = new TransferTask(item.getThumbnailPath(),
					1, FilePreviewController.TransferMode.kUserInitiated,
					FilePreviewController.TransferState.kUploadPhoto, "");
			TransferQueue.getInstance().enqueue(task);
			FilePreviewController.getInstance().notifyTransferStarted(null,
					FilePreviewController.TransferState.kUploadPhoto,
					FilePreviewController.TransferMode.kUserInitiated);
		} else {
			uploading = false;
		}
	}

	public boolean isUploading() {
		return uploading;
	}

	public int getProgress() {
		// The index of the item in progress, for example 2 while the third photo uploads; 0 when
		// no batch is active.
		return uploading ? currentIndex : 0;
	}

	public void uploadFile(String filePath) {
		// Ignored unless a batch is active.
		if (uploading) {
			// Takes the text after the last "/", for example "img.jpg" from
			// "/sdcard/DCIM/img.jpg"; a path with no slash is used whole.
			String fileName = filePath.substring(
					filePath.lastIndexOf("/") + 1, filePath.length());
			String uniqueName = resolveUniqueName(fileName, false);
			// Only a renamed file is copied into the cache folder, and the copy's path replaces
			// the original path for the send.
			if (!uniqueName.equalsIgnoreCase(fileName)) {
				FileUtils.copyFile(filePath, cachePath, uniqueName);
				filePath = cachePath + "/" + uniqueName;
			}
			Log2.info(LOG_TAG + " Photo upload filePath: " + filePath);
			Log2.info(LOG_TAG + "Photo upload UploadFile Path = " + uploadPath
					+ " fileName = " + filePath);

			FilePreviewController.getInstance().setTransferState(
					FilePreviewController.TransferState.kUpload);
			DashboardFilesDownloadJNIController.getInstance().sendFileTo(
					filePath, uploadPath);
		}
	}

	/**
	 * Compares name, ignoring case, with the paths of the entries listed for uploadPath in the
	 * file list model. On a match it builds a numbered name through CommonUtils and checks that
	 * name again recursively with canAppendSecond true, until a name with no match is found. With
	 * no listing for uploadPath, the name is returned unchanged.
	 */
	public String resolveUniqueName(String name, boolean canAppendSecond) {
		String uniqueName = name;

		TabState tabState = FileListModel.getInstance().getTabs().get(uploadPath);
		if (tabState != null) {
			List<Object> items = tabState.getItems();
			for (int i = 0; i < items.size(); i++) {
				RemoteFile rf = (RemoteFile) items.get(i);
				if (rf.getPath().equalsIgnoreCase(name)) {
					uniqueName = CommonUtils.buildNumberedFileName(name,
							canAppendSecond);
					String resolvedName = resolveUniqueName(uniqueName, true);
					if (resolvedName.length() > 0) {
						return resolvedName;
					}
				}
			}
		}
		return uniqueName;
	}

	public void cancelUpload() {
		Log2.info(LOG_TAG + " Photo upload: photo upload cancelled or ended");
		DashboardFilesDownloadJNIController.getInstance().cancelFileUpload();
		uploading = false;
		FilePreviewController.getInstance().setTransferState(
				FilePreviewController.TransferState.kNone);
		// Clearing this folder removes the renamed copies made by uploadFile.
		File photosDir = new File(cachePath);
		if (photosDir != null) {
			FileUtils.clearDirectory(photosDir);
		}
	}

	public void setPictureFolder(String picturesFolder) {
		// Appends the device model (Build.MODEL) after the dashboard's path separator, giving a
		// subfolder named after the device model.
		this.pictureFolder = picturesFolder + DashBoardController.getInstance().getPathSeparator()
						 + Build.MODEL;
		Log2.debug(LOG_TAG + " Pictures folder path: " + pictureFolder);
	}

	public String getPictureFolder() {
		return this.pictureFolder;
	}

	public PhotoItem getCurrentPhoto() {
		// Null before the first uploadNextPhoto and after the index passes the last item.
		return pendingPhotos != null && currentIndex > -1
				&& currentIndex < pendingPhotos.size() ? pendingPhotos
				.get(currentIndex) : null;
	}
}
