package com.seltaren.airtop.utils;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.log.Log2;

import java.io.File;

public class ExternalFileCache {
	private static String logTag = "ExternalFileCache: ";
	/**
	 * Read once when the class loads. If it is null, every method does nothing and createFolder
	 * returns "".
	 */
	private static File cacheDir = GoToMyPCApplication.getInstance().getExternalStorageDir();

	/**
	 * Renames the folder {@code oldName} in the external cache directory to {@code newName}.
	 * Both names are relative to the external cache directory.
	 * @param oldName currently existing folder name
	 * @param newName new name to be used
	 */
	public static void renameFolder(String oldName, String newName) {
		if (cacheDir == null)
			return;

		String dirName = cacheDir.getPath() + "/" + oldName;
		File dir = new File(dirName);

		try {
			// Nothing happens when oldName is missing or names a plain file.
			if (dir.exists() && dir.isDirectory()) {
				String newFullName = cacheDir.getPath() + "/" + newName;
				File newFile = new File(newFullName);
				dir.renameTo(newFile);
			}
		}
		catch(Exception e){ 
			Log2.error(logTag + "Rename external app folder failed: "+e.getMessage());
		}
	}
	
	/**
	 * Deletes the folder having the passed-in folder name
	 */
	public static void deleteFolder(String folderName) {
		if (cacheDir == null)
			return;

		String dirName = cacheDir.getPath() + "/" + folderName;
		File dir = new File(dirName);

		try {
			if (dir.exists() && dir.isDirectory()) {
				FileUtils.deleteRecursively(dir);
			}
		}
		catch(Exception e){ 
			Log2.error(logTag + "Delete external app folder failed: "+e.getMessage());
		}
	}
	
	public static String createFolder(String folderName) {
		String path = "";
		
		if (cacheDir == null)
			return path;

		String dirName = cacheDir.getPath() + "/" + folderName;
		File dir = new File(dirName);

		try {
			// mkdir creates one level only, and the path is returned whether or not it succeeded.
			if (dir.exists() == false)
				dir.mkdir();
			
			path = dir.getAbsolutePath();
		}
		catch(Exception e){ 
			Log2.error(logTag + "Creation of folder failed: "+e.getMessage());
		}
		
		return path;
	}
}
