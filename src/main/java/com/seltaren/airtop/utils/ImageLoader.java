package com.seltaren.airtop.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import citrix.android.app.Application;
import citrix.android.content.Context;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.log.Log2;
import com.seltaren.worxdesktop.R;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Image loader singleton. Loads the image from the apps folder if it exists there,
 * otherwise starts a BitmapWorkerTask for it and shows a placeholder meanwhile.
 * The placeholder and listener can be set with the configure method before loading.
 */

public class ImageLoader
{
    private static ImageLoader instance = null;
    private String logTag = "ImageLoader:";
    Resources resources = Application.getResources(GoToMyPCApplication.getInstance());
    /**
     * Default placeholder, decoded when the singleton is created; configure replaces it.
     */
    private Bitmap placeholder = BitmapFactory.decodeResource(resources, R.drawable.fileicon_image);
    /**
     * When null, images already in the cache are decoded and set by this class itself.
     */
    private BitmapWorkerTask.Listener listener;

    /**
     * Private constructor; use getInstance().
     */
    private ImageLoader()
    {
    }

    /**
     * Ensures that only one instance of this class is created.
     *
     * @return The instance of this singleton class.
     */
    public static ImageLoader getInstance()
    {
        if (instance == null)
        {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Configures placeholder and listener object which is used in the BitmapWorker Asynchronous task.
     *
     * @param placeholder placeholder bitmap.
     * @param listener    listener object passed to the loader tasks.
     */
    public void configure(Bitmap placeholder, BitmapWorkerTask.Listener listener)
    {
        // Applies to every later load by every caller, since there is only one instance.
        this.placeholder = placeholder;
        this.listener = listener;
    }

    /**
     * @param imageView the image to load with the task.
     * @return the bitmap loader task associated with the image.
     */
    public static BitmapWorkerTask getLoaderTask(ImageView imageView)
    {
        if (imageView != null)
        {
            final Drawable drawable = imageView.getDrawable();
            // Only a view showing a LoadingDrawable has a task. The result is also null once the
            // task has been collected, since it is held weakly.
            if (drawable instanceof LoadingDrawable)
            {
                final LoadingDrawable loadingDrawable = (LoadingDrawable) drawable;
                return loadingDrawable.getTask();
            }
        }
        return null;
    }

    /**
     * Cancels the previous asynchronous task of the image view if it loads another file.
     *
     * @param fileName  name of the file.
     * @param imageView image to be updated.
     * @return true if a new load should be started.
     */
    public static boolean cancelPreviousLoad(String fileName, ImageView imageView)
    {
        final BitmapWorkerTask workerTask = getLoaderTask(imageView);

        if (workerTask != null)
        {
            // fileName must not be null here. A running task for the same file returns false, so
            // the same file isn't loaded twice.
            final String workerName = workerTask.getFileName();
            // If currently running loader task did not match the fileName that is being loaded.
            if (!fileName.equals(workerName))
            {
                // Cancel previous task.
                workerTask.cancel(true);
            }
            else
            {
                // If the same fileName is being loaded then do not recreate the task.
                return false;
            }
        }
        // No task associated with the ImageView, or previous loading task was canceled.
        return true;
    }

    /**
     * Loads the image without a placeholder resource.
     *
     * @param fileName  name of the file.
     * @param data      bytes of the image, passed to the loader task.
     * @param imageView used to set the image view to bitmap.
     */
    public void loadImage(String fileName, byte[] data, ImageView imageView)
    {
        // -1 fails the positive check in loadImageWithPlaceholder, so the configured default
        // placeholder is used.
        int resourceId = -1;

        loadImageWithPlaceholder(fileName, data, imageView, resourceId);
    }

    /**
     * Loads the image for the given filename.
     *
     * @param fileName  name of the file.
     * @param data      bytes of the image.
     * @param imageView to be updated with the image.
     * @param resourceId placeholder resource id, used only if positive.
     */
    public void loadImageWithPlaceholder(String fileName, byte[] data, ImageView imageView, int resourceId)
    {
        Bitmap placeholder = null;
        // A resource placeholder is decoded again on every call; it is not kept.
        if (resourceId > 0)
        {
            // decode the placeholder resource
            placeholder = BitmapFactory.decodeResource(resources, resourceId);
        }

        String folderPath = AppFileUtils.getAppsFolderPath();
        // Without an apps folder path nothing is loaded, and the view is left unchanged.
        if (folderPath != null)
        {
            String path = folderPath + "/" + fileName;
            File file = new File(path);
            if (file.exists())
            {
                //Image exist in cache
                if (imageView != null)
                {
                    // With a listener set, the listener gets the cached file and this method does
                    // not decode it.
                    if (listener != null)
                    {
                        listener.onImageReady(file, imageView);
                    }
                    else
                    {
                        // Decoded on the calling thread. A failed decode returns null and leaves
                        // the view's current drawable in place.
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                        if (bitmap != null)
                        {
                            imageView.setImageDrawable(new BitmapDrawable(Context.getResources(imageView.getContext()), bitmap));
                        }
                    }
                }
                Log2.debug(logTag + fileName + "loading image from cache");
            }
            else if (cancelPreviousLoad(fileName, imageView))
            {
                BitmapWorkerTask task = new BitmapWorkerTask(fileName, data, imageView, listener);
                // A placeholder from resourceId takes precedence over the configured default.
                LoadingDrawable loadingDrawable = new LoadingDrawable(resources, placeholder != null ? placeholder :
                        this.placeholder, task);
                // The view holds the LoadingDrawable before the task runs, so a later call for the
                // same view finds this task through getLoaderTask.
                if (imageView != null)
                {
                    imageView.setImageDrawable(loadingDrawable);
                }
                task.execute();
            }
        }
    }

    /**
     * Placeholder drawable that keeps a weak reference to the task loading the image.
     */
    static class LoadingDrawable extends BitmapDrawable
    {
        /**
         * A weak reference, so the placeholder does not keep a finished or dropped task alive.
         */
        private final WeakReference<BitmapWorkerTask> taskRef;

        public LoadingDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask task)
        {
            super(res, bitmap);
            this.taskRef = new WeakReference<>(task);
        }

        public BitmapWorkerTask getTask()
        {
            return taskRef.get();
        }
    }
}
