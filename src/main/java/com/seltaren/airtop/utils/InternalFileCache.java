/*
 * Keeps app data under the application's cache directory. Bitmaps (as PNG) and text go to paths
 * the caller gives. Each app id gets a folder holding serialized CachedFile lists ("FileStore" and
 * "RecentFileImageStore"). Three serialized model objects live under a session and user subfolder.
 * cacheDir is read once when the class loads, and most methods check it for null before touching
 * the disk. writeFileStore deletes and recreates a store before serializing the whole list, so
 * each write replaces what was there, and readFileStore returns null when the store is missing or
 * unreadable. Caught exceptions are logged, not rethrown, so callers see only a null result or an
 * unchanged file.
 */
package com.seltaren.airtop.utils;

import android.graphics.Bitmap;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.model.AirtopSettings;
import com.seltaren.airtop.model.AppInfoModel;
import com.seltaren.airtop.model.CachedFile;
import com.seltaren.airtop.model.FileInfo;
import com.seltaren.airtop.model.FileListModel;
import com.seltaren.log.Log2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The class is responsible for storing internal files in the application cache
 * Creating and managing directories and reading/writing to these directories
 *
 */
public class InternalFileCache {

	/**
	 * Chooses which per-app store file a FileStore call works on: kFileStore maps to "FileStore"
	 * and kRecentFileThumbnailImgStore to "RecentFileImageStore", both inside cacheDir/appId.
	 */
	public static enum FileStoreType {kFileStore, kRecentFileThumbnailImgStore};
	
	private static String LOG_PREFIX = InternalFileCache.class.getSimpleName() + ": ";
	/**
	 * Resolved once when the class is first used; when it is null, methods that test it skip their
	 * work silently.
	 */
	private static File cacheDir = GoToMyPCApplication.getInstance().getCacheDirectory();
	
	/**
	 * These keys are also the file names of the serialized models, which getAppFilePath places
	 * under cacheDir/sessionId/userId/.
	 */
	private static String ROOT_FILES_KEY = "ROOTFILEMODEL";
	private static String APP_INFO_KEY = "APPINFOMODEL";
	private static String WL_APP_INFO_KEY = "WLAPPINFOMODEL";

	/**
	 * Adds the bitmaps to the cache directory
	 *
	 * @param filePath - the file the bitmap is written to.
	 * @param bitmapToAdd - the bitmap to be added to the cache.
	 */
    public static void saveBitmap(File filePath, Bitmap bitmapToAdd) {
        // Nothing is written without a cache directory; parent folders are created first so
        // opening the stream does not fail on a missing folder.
        if (cacheDir != null) {
        	filePath.getParentFile().mkdirs();
        	FileOutputStream fileoutput = null;
            try {
            	fileoutput  = new FileOutputStream(filePath);
            	// PNG is lossless, so the quality value 100 has no effect on the output.
            	bitmapToAdd.compress(Bitmap.CompressFormat.PNG, 100, fileoutput );
            	
            	fileoutput.flush();
            	fileoutput.close();
            } catch(Exception e) {
            	Log2.error(LOG_PREFIX  + "addBitmapTofile failed" + e.getMessage());
            } finally{
            	// Closing again in finally releases the stream when compress or flush throws
            	// before the close in the try block; any error from this second close is ignored.
            	try {
            		if(fileoutput != null) fileoutput.close();
            	} catch (Exception e) {
            		//do nothing as we have already tried to close
            	}
            }
        }
    }

    /**
     * Writes the data to the text file.
     *
     * @param filePath - the file the data is written to.
     * @param data - data to be written to the file
     */
	public static void writeTextFile(File filePath, String data){
		FileOutputStream fileoutput = null;

		if (cacheDir != null) {
			try {
				filePath.getParentFile().mkdirs();
				fileoutput = new FileOutputStream(filePath);
				// getBytes uses the platform default charset, and the stream is not in append
				// mode, so an existing file is replaced rather than extended.
				fileoutput .write(data.getBytes());

				fileoutput.flush();
				fileoutput.close();
			} catch(Exception e) {
				Log2.error(LOG_PREFIX  + "writeStringToFile failed" + e.getMessage());
			} finally {
				try {
					if(fileoutput != null) fileoutput.close();
				} catch (Exception e){
					//do nothing as we have already tried to close
				}

			}
		}
	}

    /**
     * Checks out the file and deletes it from the cache.
     *
     * @param fileWrapper - The file to be deleted.
     */
	public static void deleteFile(FileInfo fileWrapper){
		if (cacheDir != null) {
			// The URL is appended with no separator, so it has to start with "/" to land inside
			// the cache, e.g. "/app1/doc.txt" gives cacheDir + "/app1/doc.txt".
			String fileLocation = cacheDir.getPath() + fileWrapper.getUrl();
			File fileToBeDeleted = new File(fileLocation);
			
			try {
				if (fileToBeDeleted.isDirectory()) {
				}
				// File.delete removes a file or an empty directory only; its boolean result is
				// ignored here.
				if (fileToBeDeleted.exists()) {
					fileToBeDeleted.delete();
				}
			} catch (Exception ex) {
				Log2.error(LOG_PREFIX + "deleteFile failed" + ex.getMessage());
			}
		}
	}

    /**
    * Deletes all the files recursively from the cache directory to clear the cache.
    */

    public static void clearCache() {
        if (cacheDir != null) {
        	try {
        		// The whole cache directory is handed to FileUtils.deleteRecursively, so per-app
        		// folders, FileStores and the serialized model files under it are all targeted.
        		FileUtils.deleteRecursively(cacheDir);
        	} catch(Exception e) {
        		Log2.error(LOG_PREFIX + "cleanDirectory failed" + e.getMessage());
        	}
            
        }
    }

    /**
     * Moves cacheDir/oldAppId to cacheDir/newAppId, then rewrites the paths stored in the app's
     * FileStore. The rename has to come first because the store is read back under newAppId; if no
     * store is found there, files is null and the remap is skipped.
     */
    public static void renameAppFolder(String oldAppId, String newAppId) {
        if (cacheDir != null) {
			String oldPath = cacheDir.getPath() + "/" + oldAppId;
			File file = new File(oldPath);
			try {
				if (file.exists() && file.isDirectory()) {
					String newPath = cacheDir.getPath() + "/" + newAppId;
					file.renameTo(new File(newPath));
				}
			} catch (Exception ex) {
				Log2.error(LOG_PREFIX + "Rename internal app folder failed: " + ex.getMessage());
			}
		}
        
        // Remap old file filepaths to new filepaths in FileStore
        ArrayList<CachedFile> files = readFileStore(newAppId, FileStoreType.kFileStore);
        if(files != null) {
        	// Update path
	        for(int i = 0; i < files.size(); i++) {
	        	CachedFile file = files.get(i);
	        	String oldPath = file.getPath();
	        	// String.replace changes every occurrence of the old id, e.g. with old "42" and
	        	// new "77", "/cache/42/report42.pdf" becomes "/cache/77/report77.pdf".
	        	String newPath = oldPath.replace(oldAppId, newAppId);
	        	file.setPath(newPath);
	        }
	        
	        // Recreate FileStore
	        File f = findFileStore(newAppId, FileStoreType.kFileStore);
	        // Deleting the store here makes fileStoreExists false, so writeFileStore takes its
	        // create branch and writes the updated list into a fresh file.
	        f.delete();
	        
	        writeFileStore(newAppId, files, FileStoreType.kFileStore);
        }
    }
    
    /**
     * Removes cacheDir/appId and everything under it, but only when that path exists and is a
     * directory.
     */
    public static void clearAppFolder(String appId) {
    	if(cacheDir != null) {
    		String path = cacheDir.getPath() + "/" + appId;
    		File file = new File(path);
    		try {
    			if(file.exists() && file.isDirectory()) {
    				FileUtils.deleteRecursively(file);
    			}
    		} catch (Exception ex) {
    			Log2.error(LOG_PREFIX + "Rename internal app folder failed: " + ex.getMessage());
    		}
    	}
    }
    
    /**
     * FileStore is a simple file to store ArrayList of values
     *
     * @return a newly created FileStore object
    */
    private static File createFileStore(String appId, FileStoreType type) {
    	// The app folder is created before the store file so that createNewFile has a parent
    	// directory to create it in.
    	File appFolder = new File(cacheDir.getAbsolutePath() + "/" + appId);
        if (!appFolder.exists()) {
        	appFolder.mkdirs();
        }
    	
        File fileStore = null;
    	
    	if(cacheDir != null) {
    		String filePath = "";
    		if(type == FileStoreType.kFileStore) {
    			filePath = cacheDir.getAbsolutePath() + "/" + appId + "/FileStore";
    		} else if(type == FileStoreType.kRecentFileThumbnailImgStore) {
    			filePath = cacheDir.getAbsolutePath() + "/" + appId + "/RecentFileImageStore";
    		}
	        fileStore = new File(filePath);
		    try {
		    	// createNewFile leaves an existing file alone and returns false; that result is
		    	// ignored and the File object is returned either way.
		    	fileStore.createNewFile();
		    } catch(IOException e) {
		    	Log2.error(LOG_PREFIX + "FileStore creation failed" + e.getMessage());
		    }
    	}
        
        return fileStore;
    }
    
    /**
     * Scans the direct children of cacheDir for the app folder by absolute path, then returns its
     * store file only if it exists. It returns null when there is no cache directory listing, no
     * app folder or no store file.
     */
    private static File findFileStore(String appId, FileStoreType type) {
    	File fileStore = null;
    	// Search for specific app file store
    	File[] files = cacheDir != null ? cacheDir.listFiles() : null;
    	if(files != null) {
    		String appPath = cacheDir.getAbsolutePath() + "/" + appId;
        	for(int i = 0; i < files.length; i++) {
        		if(appPath.equals(files[i].getAbsolutePath())) { // Found
        			String filePath = "";
        			if(type == FileStoreType.kFileStore) {
        				filePath = files[i].getAbsolutePath() + "/FileStore";
        			} else if(type == FileStoreType.kRecentFileThumbnailImgStore) {
        				filePath = files[i].getAbsolutePath() + "/RecentFileImageStore";
        			}
        			fileStore = new File(filePath);
        			if(!fileStore.exists()) {
        				fileStore = null;
        			}
        			break;
        		}
        	}
    	}
    	return fileStore;
    }
    
    /**
     * Tests the store path directly instead of scanning cacheDir as findFileStore does.
     */
    private static boolean fileStoreExists(String appId, FileStoreType type) {
    	String filePath = "";
    	if(type == FileStoreType.kFileStore) {
    		filePath = "FileStore";
    	} else if(type == FileStoreType.kRecentFileThumbnailImgStore) {
    		filePath = "RecentFileImageStore";
    	}
    	File fileStore = new File(cacheDir.getAbsolutePath() + "/" + appId + "/" + filePath);
    	return fileStore.exists();
    }
    
    /**
     * Writes ArrayList of values to a flat file
     *
     */
    public static void writeFileStore(String appId, ArrayList<CachedFile> files, FileStoreType type) {
    	File outFile;
        // The store is always emptied before writing: created if absent, otherwise deleted and
        // created again.
        if(!fileStoreExists(appId, type)) {
        	outFile = createFileStore(appId, type);
        	Log2.debug(LOG_PREFIX + "FileStore Created");
        } else {
        	// Recreate the file
        	File toDelete = findFileStore(appId, type);
        	toDelete.delete();
        	
        	outFile = createFileStore(appId, type);
        }
        if(outFile != null) { // Write file
	    	ObjectOutputStream stream = null;
	    	FileOutputStream fileStream = null;
	    	try {
	    		// Append mode is used, but the file was just created empty, so the object stream
	    		// header starts at offset 0 and readFileStore can read the list back with a single
	    		// readObject.
	    		fileStream = new FileOutputStream(outFile, true);
				stream = new ObjectOutputStream(fileStream);
				
	    		stream.writeObject(files);
	    	} catch(Exception e) {
	    		Log2.error(LOG_PREFIX + "Writing to FileStore failed" + e.getMessage());
	    	} finally {
	    		try {
	    			// Closing the ObjectOutputStream also closes the FileOutputStream it wraps;
	    			// the raw stream is closed on its own only when the wrapper was never built.
	    			if(stream != null) stream.close();
	    			else if(fileStream != null) fileStream.close();
	    		} catch(Exception e) {
	    			// do nothing
	    		}
	    	}
        }
    }

    /**
     * Reads from internal storage and de-serializes the ArrayList
     *
     * @return ArrayList of cachedFiles
     */
    public static ArrayList<CachedFile> readFileStore(String appId, FileStoreType type) {
    	// Returns null when no store file is found or deserialization fails; the cast below is
    	// unchecked, so element types are checked only when elements are used.
    	ArrayList<CachedFile> inValue = null;
        File inFile = findFileStore(appId, type);
        if(inFile != null) {
            ObjectInputStream stream = null;
            FileInputStream fileStream = null;
        	try {
				fileStream = new FileInputStream(inFile);
				stream = new ObjectInputStream(fileStream);
				inValue = (ArrayList<CachedFile>) stream.readObject();
			} catch (Exception e) {
				Log2.error(LOG_PREFIX + "Reading from FileStore failed" + e.getMessage());
			} finally {
				try {
					if(stream != null) stream.close();
					else if(fileStream != null) fileStream.close();
				} catch (Exception e) {
					// do nothing
				}
			}
        }    
        return inValue;
    }
    
    /**
     * Returns the root FileListModel for the current session and user, or null when its file is
     * missing or cannot be read.
     */
    public static FileListModel readRootFiles() {
        Log2.debug(LOG_PREFIX + "readRootFilesObject");
        FileListModel fileListToBeRetrieved = null;
        Object retrievedObj = readObjectFile(ROOT_FILES_KEY);
        if(retrievedObj != null) {
			fileListToBeRetrieved = (FileListModel) retrievedObj;
		}
        return fileListToBeRetrieved;
    }

    /**
     * Same lookup for the AppInfoModel file; the cast throws ClassCastException if that file holds
     * another type.
     */
    public static AppInfoModel readAppInfo() {
        Log2.debug(LOG_PREFIX + "readAppInfoModel");
        AppInfoModel model = null;
        Object retrievedObj = readObjectFile(APP_INFO_KEY);
        if (retrievedObj != null) {
            model = (AppInfoModel) retrievedObj;
        }
        return model;
    }
    
    public static ArrayList<FileInfo> readWlAppInfo() {
    	Log2.debug(LOG_PREFIX + "readWLAppInfo");
    	ArrayList<FileInfo> modelList = null;
    	Object retrievedObj = readObjectFile(WL_APP_INFO_KEY);
    	if(retrievedObj != null) {
    		// Unchecked cast: the list's element type is not verified here.
    		modelList = (ArrayList<FileInfo>) retrievedObj;
    	}
    	return modelList;
    }

    /**
     * Reads one serialized object from the path built by getAppFilePath. A missing file raises
     * FileNotFoundException, which is an IOException, so it is logged and null is returned.
     */
    private static Object readObjectFile(String fileName) {
    	FileInputStream fis = null;
        ObjectInputStream inputStream = null;
        Object obj = null;
        
        try {
            String filePath = getAppFilePath(fileName);
            fis = new FileInputStream(filePath);
            inputStream = new ObjectInputStream(fis);
            obj = inputStream.readObject();
        } catch (IOException ioException) {
            Log2.error(LOG_PREFIX + fileName + " readRootFilesObject : IOException");
        } catch (ClassNotFoundException classNotFoundException) {
            Log2.error(LOG_PREFIX + fileName + "readRootFilesObject : ClassNotFoundException");
        } finally {
        	try {
        		if (fis != null) {
	                fis.close();
	            }
	            if (inputStream != null) {
	                 inputStream.close();
	            }
        	} catch(Exception e) {
        		// do nothing
        	}
        }
        return obj;
    }

    /**
     * Each writer below replaces the whole file for its key under the current session and user.
     */
    public static void writeRootFiles(FileListModel alist) {
        Log2.debug(LOG_PREFIX + "writeRootFilesObject");
        writeObjectFile(alist, ROOT_FILES_KEY);
    }

    public static void writeAppInfo(AppInfoModel model) {
        Log2.debug(LOG_PREFIX + "writeAppInfoModel");
        writeObjectFile(model, APP_INFO_KEY);
    }
    
    public static void writeWlAppInfo(List<FileInfo> listToBeWritten) {
    	Log2.debug(LOG_PREFIX + "writeWLAppInfo");
    	writeObjectFile(listToBeWritten, WL_APP_INFO_KEY);
    }
    
    /**
     * Serializes obj to the path from getAppFilePath. Parent folders are created only when the
     * target is absent, and FileOutputStream truncates an existing file. An object that is not
     * Serializable raises NotSerializableException, an IOException, which is logged.
     */
    private static void writeObjectFile(Object obj, String fileName) {
       ObjectOutputStream outputStream = null;
       FileOutputStream fos = null;
       try {
    	   	String filePath = getAppFilePath(fileName);
        	File newFilePath = new File(filePath);
        	if(!newFilePath.exists()) {
    			newFilePath.getParentFile().mkdirs();
    		}
        	fos = new FileOutputStream(filePath);
            outputStream = new ObjectOutputStream(fos);
            outputStream.writeObject(obj);
        } catch (IOException ioException) {
            Log2.error(LOG_PREFIX + fileName + " writeObject : IOException");
        } finally {
        	try {
	            if (outputStream != null) {
	                outputStream.close();
	            }
	            if (fos != null) {
	                fos.close();
	            }
        	} catch(Exception e) {
        		// ignore
        	}
        }    	
    }
    
    /**
     * Builds cacheDir/sessionId/fileName; with no session id it returns the bare cache path, and
     * with no cache directory it returns null.
     */
    private static String getSessionFilePath(String fileName) {
    	String filePath = null;
    	if(cacheDir != null) {
    		filePath = cacheDir.getPath();
    		String sessionId = AirtopSettings.getInstance().getSessionId();
    		if(sessionId != null) {
    			filePath += "/" + sessionId + "/" + fileName;
    		}
    	}
    	return filePath;
    }
    
    /**
     * Example: cache "/data/cache", session "s1", user "u1" and key "APPINFOMODEL" give
     * "/data/cache/s1/u1/APPINFOMODEL". With no session id the bare cache path is returned, and
     * with no cache directory null is returned.
     */
    private static String getAppFilePath(String fileName) {
    	String filePath = null;
    	if(cacheDir != null) {
    		filePath = cacheDir.getPath();
    		String sessionId = AirtopSettings.getInstance().getSessionId();
    		// The user name is concatenated as-is, so a null value becomes the text "null" in the
    		// path.
    		String userId = AppPreferences.getLoggedInUsername();
    		if(sessionId != null) {
    			filePath += "/" + sessionId + "/" + userId + "/" + fileName;
    		}
    	}
    	return filePath;
    }

    /**
     * Deletes only the three model files of the current session and user; per-app folders and
     * FileStores stay.
     */
    public static void clearAllCaches() {
        deleteCacheFile(APP_INFO_KEY);
        deleteCacheFile(ROOT_FILES_KEY);
        deleteCacheFile(WL_APP_INFO_KEY);
    }

    private static void deleteCacheFile(String fileName) {
    	if(cacheDir != null) {
    		String fileLocation = getAppFilePath(fileName);
    		File fileToBeDeleted = new File(fileLocation);
    		
    		try {
    			if (fileToBeDeleted.exists()) {
    				fileToBeDeleted.delete();
    			}
    		} catch (Exception ex) {
    			Log2.debug(LOG_PREFIX + "deleteFileCache failed" + ex.getMessage());
    		}
    	}
    }
    
    /**
     * Checks whether the file exists in the apps folder.
     *
     * @param filePath - the location of the file, relative to the apps folder
     */
    public static boolean hasExternalFile(String filePath) {
        boolean hasFile = false;
        // Looks outside the cache, in the folder from AppFileUtils.getAppsFolderPath; the result
        // is false when that folder path is null.
        String appsFolderPath = AppFileUtils.getAppsFolderPath();
        if(appsFolderPath != null) {
            String path = appsFolderPath + "/" + filePath;
            File file2Check = new File(path);
            if(file2Check.exists()) {
                hasFile = true;
            }
        }
        return hasFile;
    }
}
