package com.seltaren.airtop.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.v4.content.CursorLoader;

import com.seltaren.log.Log2;

/**
 *         This class extends a CursorLoader class to query
 * 		   all the images in the device using the MediaStore content provider
 */
public class MediaImageCursorModel extends CursorLoader {
	
	private static String logPrefix = "MediaImageCursorModel: ";
	
	/**
	 * Each row carries the content id, the file path and the date taken.
	 */
	static final String[] projection = {
		Media._ID,  
		Media.DATA,  
	    Media.DATE_TAKEN};
	
	/**
	 * Static, so getThumbnail uses the context of the most recently constructed loader; before any
	 * construction it is null.
	 */
	private static Context context = null;	
	
	// Sets up the query for external images, newest first
	public MediaImageCursorModel(Context applicationContext) {
	    super(applicationContext, 
	    		MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
	    		projection,
	    		null,
	    		null,
	    		Media.DATE_TAKEN + " desc");
	    
	    // Kept for the static getThumbnail, which has no instance to read it from.
	    context = applicationContext;
	}
	
	/**
	 * Returns the thumbnail bitmap for an image given it's content Id
	 * @param id
	 * @return
	 */
	public static Bitmap getThumbnail(int id) {
	    Bitmap immagine = null;
	    try {
	        Log2.debug(logPrefix + "Image getThumbNail: " + id);
	        // MINI_KIND asks for the smaller thumbnail size; null options use the decoder
	        // defaults.
	        immagine = MediaStore.Images.Thumbnails.getThumbnail(
	                citrix.android.content.Context.getContentResolver(context),
	                id, MediaStore.Images.Thumbnails.MINI_KIND, null);
 
	    } catch (Exception e) {
	        // Failures are logged and turned into a null return rather than thrown to the caller.
	        Log2.error(logPrefix + "error getting thumbnail bitmap");
	    }
	    if (immagine == null) {
	    	Log2.warn(logPrefix + "Thumb nail image is null");
	    } 
	    return immagine;
	}	
}
