/*
 * Decodes the image bytes given at construction and saves them through InternalFileCache as
 * fileName inside the apps folder. It then shows the image, but only if the target view is still
 * waiting on this task. All of this runs inside doInBackground. The image is shown through the
 * Listener when one is set, and otherwise by posting to the view.
 */
package com.seltaren.airtop.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.seltaren.log.Log2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

public class BitmapWorkerTask extends AsyncTask<Void, Void, Void> {
    private String logTag = "BitmapWorkerTask:";

    /**
     * Always refers to this task; it is compared with the task the loader reports for the image
     * view.
     */
    private BitmapWorkerTask currentTask = null;
    /**
     * A weak reference, so a pending task does not keep the view alive; get() can return null once
     * the view is collected.
     */
    private WeakReference<ImageView> imageViewRef;
    private Future<?> future = null;
    private Listener listener = null;
    private String fileName = "";
    private byte[] data = null;

    public BitmapWorkerTask(String fileName, byte[] data,ImageView imageView, Listener listener) {
        super();
        this.imageViewRef = new WeakReference<ImageView>(imageView);

        this.fileName = fileName;
        this.data = data;
        this.currentTask = this;
        this.listener = listener;
    }

    public interface Listener {
        public void onImageReady(File file, ImageView imageView);
    }

    public String getFileName() {
        return fileName;
    }

    public void cancelTask() {
        if (future != null) {
            future.cancel(true);
        }
    }

    private void saveAndDisplay(byte[] bytes) {
        String folderPath = AppFileUtils.getAppsFolderPath();
        // Nothing is saved or shown when there is no apps folder path or no bytes.
        if (folderPath != null && bytes != null) {
            String filePathStr = folderPath + "/" + fileName;
            File file = new File(filePathStr);
            final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

            InternalFileCache.saveBitmap(file, bitmap);

            /* If we still need the bitmap */
            try {
                if (imageViewRef != null) {
                    final ImageView imageView = imageViewRef.get();
                    // The image is drawn only if ImageLoader.getLoaderTask returns this very task
                    // for the view and the view is still alive. In every other case the file stays
                    // saved but nothing is drawn.
                    BitmapWorkerTask bitmapWorkerTask = ImageLoader.getLoaderTask(imageView);
                    /* If we have the same task running for the image view */
                    if (currentTask == bitmapWorkerTask && imageView != null) {
                        if (listener != null) {
                            listener.onImageReady(file, imageView);
                        } else {
                            // Posted to the view because this code runs on the background thread,
                            // and views must be changed on their own thread.
                            imageView.post(new Runnable() {

                                @Override
                                public void run() {
                                    imageView.setImageBitmap(bitmap);
                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure in the display step is only logged under the file name; the saved
                // file is kept.
                Log2.error(logTag + "bitmap downloading failed for " + fileName);
            }
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return downloadInBackground(params);
    }

    protected Void downloadInBackground(Void... params) {
        // With null data the task finishes without doing anything.
        if (data != null) {
            saveAndDisplay(data);
        }
        return null;
    }
}
