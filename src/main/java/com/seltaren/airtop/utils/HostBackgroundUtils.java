/*
 * Finds per-host files under the application's cache directory: a cached background image and a
 * stored wallpaper hash. It loads the image as a Bitmap, using a bundled drawable when the path or
 * the file is missing. It reads the hash as the file's first line. Callers reach these through one
 * lazily created shared instance.
 */
package com.seltaren.airtop.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import citrix.android.app.Application;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.log.Log2;
import com.seltaren.worxdesktop.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class HostBackgroundUtils {
	
	static final String HOST_IMAGES_DIR = "HostImages"; 
	static final String HOST_WP_HASH_DIR = "HostWPHash";        
    private final static String LOG_TAG = "HostBackgroundUtils : ";
     
    private static HostBackgroundUtils instance = null;
    
    /**
     * Builds cacheDir/fileId/dirName. For example, cache /c, id 42 and HostImages give
     * /c/42/HostImages. A null fileId yields the cache directory path itself, and a missing cache
     * directory yields null.
     */
    private String resolvePath(String fileId, String dirName) {
    	String path = null;
    	File rootDir = GoToMyPCApplication.getInstance().getCacheDirectory();
    	
    	if (rootDir != null) {    
    		path = rootDir.getPath();
    		if (fileId != null) {
        		path = path + "/" + fileId + "/" + dirName;
        	}
    	}
    	
    	return path;
    }

    public String getImagePath(String hostId) {
       	return resolvePath(hostId, HOST_IMAGES_DIR);
    }
    
    public String getWallpaperHashPath(String hostId) {
        return resolvePath(hostId, HOST_WP_HASH_DIR);
    }
    
    /**
     * The image path is used directly as the file to decode. BitmapFactory.decodeFile returns null
     * when that file cannot be decoded, and in that case no fallback is applied.
     */
    public Bitmap getBackgroundBitmap(String hostId) {
    	Bitmap decodedStream = null;    	
		
		String hostImagePath = getImagePath(hostId);
		
		if (hostImagePath == null) {
			//Could not get files directory
			Log2.debug(LOG_TAG + hostId + "File path not found, loading default image");
			decodedStream = BitmapFactory.decodeResource(Application.getResources(
					GoToMyPCApplication.getInstance()), R.drawable.windows_host_background);
		} else {
			File file = new File(hostImagePath );
			if (file.exists()) {
                decodedStream = BitmapFactory.decodeFile(hostImagePath);
                Log2.debug(LOG_TAG + hostId + " loading image from cache");
            } else {
				//Load the default image
				Log2.debug(LOG_TAG + hostId + "File not found, loading default image");
				decodedStream = BitmapFactory.decodeResource(Application.getResources(
						GoToMyPCApplication.getInstance()), R.drawable.windows_host_background);
			}	
		}		
		
		return decodedStream;
    }
    
    public String readWallpaperHash(String hostId){
    	String hash = "";
    	String wallpaperHashPath = getWallpaperHashPath(hostId);
    	 	
    	if (wallpaperHashPath != null) {
    		try {    			
    			File file = new File(wallpaperHashPath);
    			 if (file.exists()) {
    				 BufferedReader reader = new BufferedReader(new FileReader(file));
    				 try {
    					 // Only the first line is read. An empty file makes readLine return null,
    					 // so the method can return null rather than an empty string.
    					 hash = reader.readLine();
    				 } finally {
    					 reader.close();
    				 }
    				 Log2.debug(LOG_TAG + " wallpaper md5 hash " + hash );
    			 }
    		} catch (Exception e) {    			 
    			 // A read failure is logged and leaves the empty-string result.
    			 Log2.error(LOG_TAG + hostId + "Could not read hash - empty returned");
    		}    		
        } 
    	    
        return hash;    	
    }
    
   
    
    public static HostBackgroundUtils getInstance () {
    	 if (instance == null) {
    		 instance = new HostBackgroundUtils();
    	 }
    	    		 
    	 return instance;
    }

}
