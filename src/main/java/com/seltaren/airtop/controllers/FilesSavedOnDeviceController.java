/*
 * Holds the state of one file saved on the device: a read-only flag that
 * FilePreviewController.openFile consults, the File and FileEntry chosen through prepareSavedFile,
 * and the origin of the request. A single lazily created instance is shared, so each
 * prepareSavedFile call replaces the previous selection.
 */
package com.seltaren.airtop.controllers;

import com.seltaren.airtop.model.FileEntry;
import com.seltaren.airtop.model.FileGroup;

import java.io.File;

public class FilesSavedOnDeviceController {
	
	private static String LOG_TAG = "FilesSavedOnDeviceController: ";
	private static FilesSavedOnDeviceController instance = null;
	
	private boolean readOnly = false;
	private File savedFile = null;
	private FileEntry savedModel = null;
	private SavedOnDeviceOrigin origin = SavedOnDeviceOrigin.SOD_NONE;
	
	public static FilesSavedOnDeviceController getInstance() {
		if (instance == null) {
			instance =  new FilesSavedOnDeviceController();
		}
		
		return instance;
	}
	
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
	
	public boolean isReadOnly() {
		return readOnly;
	}
	
	/**
	 * Joins the group path and the file name with no separator, so the group path must already end
	 * in one; for example "/files/" and "a.pdf" give "/files/a.pdf".
	 */
	public void prepareSavedFile(FileGroup parentFile, FileEntry file) {
		this.savedModel = file;
		String path = parentFile.getPath() + file.getFileName();
		this.savedFile = new File(path);
	}
	
	public File getSavedFile() {
		return savedFile;
	}
	
	public FileEntry getSavedModel() {
		return savedModel;
	}
	
	public void setOrigin(SavedOnDeviceOrigin origin) {
		this.origin = origin;
	}
	
	public SavedOnDeviceOrigin getOrigin() {
		return this.origin;
	}
	
	/**
	 * Each origin carries a fixed integer from 0 to 3, returned by getValue.
	 */
	public enum SavedOnDeviceOrigin {
		SOD_NONE                (0),
		SOD_LAUNCHER            (1),
		SOD_COMPUTERS           (2),
		SOD_DASHBOARD	        (3);
		
		private final int value;
		private SavedOnDeviceOrigin(int value)
		{
		    this.value = value;
		}
		
		public int getValue() 
		{
		     return value;
		}
	}

	/**
	 * Callbacks for the open, share and delete actions on a saved FileEntry.
	 */
	public interface SavedFileListener
	{
		public void onOpenFile(FileEntry file);

		public void onShareFile(FileEntry file);

		public void onDeleteFile(FileEntry file);
	}

}
