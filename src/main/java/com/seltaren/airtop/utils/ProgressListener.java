package com.seltaren.airtop.utils;

/**
 * Callbacks for processing of one item; each call passes the item of type T back.
 */
public interface ProgressListener<T> {

    /** Called when processing of the item has started. */
    void onStart( T item );

    /**
     * Reports the progress of the item.
     * 
     * @param item - the item being processed
     * @param progress - current progress.
     */
    void onProgress( T item, int progress );
    
    /**
     * Byte-level counterpart of onProgress; long values allow sizes past the int range.
     */
    void onByteProgress(T item, long bytes, long totalBytes);

    /** Called when processing of the item is done. */
    void onComplete( T item );
    
    /** Called when processing of the item has failed.
     * @param item
     */
    void onFailure( T item );
}
