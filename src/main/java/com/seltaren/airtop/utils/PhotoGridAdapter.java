/*
 * Backs a grid of PhotoItems. Each cell shows a thumbnail, a caption when the item's own
 * isSelected flag is set, and a check overlay driven by the adapter's selected array. Thumbnails
 * load off the UI thread in ThumbnailLoadTask. The placeholder drawable put on the ImageView holds
 * a weak reference to its task, so a reused view can find and cancel a load started for another
 * image, and a finished task can check it is still that view's latest. toggleSelection keeps
 * selectedCount in step with the array and refreshes the options menu when the count moves to or
 * from zero.
 */
package com.seltaren.airtop.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import citrix.android.util.Log;

import com.seltaren.airtop.model.PhotoItem;
import com.seltaren.worxdesktop.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PhotoGridAdapter extends BaseAdapter {
    private static final String TAG = PhotoGridAdapter.class.getSimpleName();
    /**
     * Held by reference; positions index both this list and the selected array.
     */
    ArrayList<PhotoItem> items;
    Activity activity;
    /**
     * Sized once from items in the constructor, so entries added to the list later have no
     * selection slot.
     */
    private boolean[] selected;
    private int selectedCount = 0;
    /**
     * Decoded once and shared by every cell as the image shown while its thumbnail loads.
     */
    private Bitmap placeholder;
    private GridItemHolder holder = null;

    public PhotoGridAdapter(Activity activity, ArrayList<PhotoItem> mPhotoGridItems) {
        this.items = mPhotoGridItems;
        this.activity = activity;
        selected = new boolean[items.size()];
        placeholder = BitmapFactory.decodeResource(citrix.android.app.Activity.getResources(activity), R.drawable.grid_item_bg);
        selectedCount = 0;
        Log.d(TAG," Total items = " + items.size());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final PhotoItem currItem = getPhotoItem(position);

        LayoutInflater mInflater = (LayoutInflater) citrix.android.app.Activity.getSystemService(activity, Context.LAYOUT_INFLATER_SERVICE);


        // A recycled cell already carries its holder in its tag, so views are looked up only when
        // a cell is first inflated.
        if(convertView == null) {
            holder = new GridItemHolder();
            convertView  = mInflater.inflate(R.layout.image_grid_item, null);
            holder.imageView  = (ImageView) citrix.android.view.View.findViewById(convertView, android.support.design.R.id.image);
            holder.titleView = (TextView) citrix.android.view.View.findViewById(convertView, android.support.design.R.id.title);
            holder.selectorView = (ImageView) citrix.android.view.View.findViewById(convertView, R.id.selector);
            holder.overlayView = (FrameLayout) citrix.android.view.View.findViewById(convertView, R.id.checkOverlay);
            convertView.setTag(holder);
        } else {
            holder = (GridItemHolder) convertView.getTag();
        }

        Log.d(TAG," Mime type = " + currItem.getMimeType());
        loadThumbnail(currItem, holder.imageView);

        // The caption follows the item's own isSelected flag, while the overlay below follows this
        // adapter's selected array; the two are independent.
        if(currItem.isSelected()) {
            holder.titleView.setText(currItem.getCaption());
            holder.titleView.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setVisibility(View.GONE);
        }
        // Both states are set on every call because a recycled view may still show the overlay of
        // the position it displayed before.
        if(selected[position]) {
            holder.selectorView.setImageLevel(1);
            holder.overlayView.setVisibility(View.VISIBLE);
        } else {
            holder.selectorView.setImageLevel(0);
            holder.overlayView.setVisibility(View.GONE);
        }
        convertView.setSelected(true);

        Log.d(TAG, " Position printed = " + position);
        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getPhotoItem(position);
    }

    public PhotoItem getPhotoItem(int position) {
        return items.get(position);
    }
    @Override
    public long getItemId(int position) {
        return items.get(position).getRotation();
    }

    /**
     * Collects the items whose selected flag is set, in ascending position order.
     */
    public ArrayList<PhotoItem> getSelectedItems() {

        ArrayList<PhotoItem> result = new ArrayList<PhotoItem>();
        for (int i = 0; i < selected.length; i++) {
            if (selected[i]) {
                result.add(getPhotoItem(i));
            }
        }
        return result;
    }

    /*
    *  Shows the placeholder and loads the thumbnail in the background
    */

    public void loadThumbnail(PhotoItem item, ImageView itemImageView) {
        // cancelPreviousLoad returns false when this view already has a task for the same
        // thumbnail path, so no duplicate load starts.
        if(cancelPreviousLoad(item.getThumbnailPath(), itemImageView)) {
            ThumbnailLoadTask loadTask = new ThumbnailLoadTask(itemImageView);
            // The placeholder is attached before execute so getThumbnailTask can find the new task
            // for as long as it runs.
            itemImageView.setImageDrawable(new AsyncThumbnailDrawable(citrix.android.app.Activity.getResources(activity), placeholder, loadTask));
            // fetchThumbnail reads these three arguments by position: path, then media id, then a
            // boolean parsed as the video flag.
            loadTask.execute(item.getThumbnailPath(), item.getFilePath(), item.isFavorite() + "");

        }
    }

    /**
     * Placeholder bitmap that remembers which task is filling its view; the weak reference does
     * not keep a finished or abandoned task alive.
     */
    static class AsyncThumbnailDrawable extends BitmapDrawable {
        private final WeakReference<ThumbnailLoadTask> taskReference;

        public AsyncThumbnailDrawable(Resources res, Bitmap bitmap, ThumbnailLoadTask loadTask) {
            super(res, bitmap);
            taskReference = new WeakReference<ThumbnailLoadTask>(loadTask);
        }

        public ThumbnailLoadTask getTask() {
            return taskReference.get();
        }
    }

    class ThumbnailLoadTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Weak, so a pending task does not keep a discarded cell's view in memory.
         */
        private final WeakReference<ImageView> imageViewRef;
        private String path = "";
        private String mediaId = "";
        private  boolean isVideo;


        public ThumbnailLoadTask(ImageView imageView) {
            imageViewRef = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return fetchThumbnail(params);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showBitmap(bitmap);
        }

        protected Bitmap fetchThumbnail(String... params) {
            Bitmap bitmap = null;
            // Kept on the task so cancelPreviousLoad can compare it with a newly requested path.
            path = params[0];
            if(params.length > 1)
                mediaId = params[1];

            // The third argument is read unconditionally, so callers must always pass three
            // values.
            isVideo = Boolean.parseBoolean(params[2]);

            // A non-empty media id selects the MediaStore thumbnail lookup and must parse as a
            // long; otherwise the file at path is decoded and scaled.
            if(!TextUtils.isEmpty(mediaId)) {
                if(isVideo) {
                    bitmap = MediaStore.Video.Thumbnails.getThumbnail(citrix.android.app.Activity.getContentResolver(activity), Long.parseLong(mediaId),
                            MediaStore.Video.Thumbnails.MINI_KIND, null);
                    Log.d(TAG, "Getting bitmap from Video thumbnail store for id " + mediaId);
                } else {
                    bitmap = MediaStore.Images.Thumbnails.getThumbnail(citrix.android.app.Activity.getContentResolver(activity), Long.parseLong(mediaId),
                             MediaStore.Images.Thumbnails.MINI_KIND, null);
                    Log.d(TAG, "Getting bitmap from Image thumbnail store for id " + mediaId);
                }
            } else {
                bitmap = decodeScaledFile(path);
            }

            return bitmap;
        }

        protected void showBitmap(Bitmap bitmap) {
            // A cancelled task drops its bitmap and never changes the view.
            if(isCancelled()) {
                bitmap = null;
            }
            if(imageViewRef != null) {
                ImageView imageView = imageViewRef.get();
                ThumbnailLoadTask loadTask = getThumbnailTask(imageView);

                // Only the latest task started for this view may set its bitmap
                if(this == loadTask) {
                    if(imageView != null && bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
        }

        /**
         * Reads only the bounds first, then doubles the sample size while both halved dimensions
         * stay at least 100. For 1600x1200: size 2 gives 800x600, size 4 gives 400x300, size 8
         * gives 200x150, and at 16 the height would be 75, so decoding uses 8. A missing file
         * returns null.
         */
        private Bitmap decodeScaledFile(String path) {
            File file = new File(path);
            Bitmap bitmap = null;
            if (file.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                int sampleSize = 1;
                while (options.outHeight / (sampleSize * 2) >= 100 && options.outWidth / (sampleSize * 2) >= 100) {
                    sampleSize *= 2;
                }
                options.inSampleSize = sampleSize;
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            }
            return bitmap;
        }
    }

    /**
     * Returns true when a new load should start: either the view has no live task, or its task was
     * loading an empty or different path and has been cancelled.
     */
    public static boolean cancelPreviousLoad(String path, ImageView imageView){

        boolean shouldCancel = true;
        ThumbnailLoadTask currentTask = getThumbnailTask(imageView);

        if(currentTask != null) {
            String imagePath = currentTask.path;
            // A load for another image is cancelled; a load already running for this image is kept
            if(TextUtils.isEmpty(imagePath) || !imagePath.equals(path)) {
                // cancel(true) may interrupt the background thread, and AsyncTask then calls
                // onCancelled instead of onPostExecute.
                currentTask.cancel(true);
            } else {
                shouldCancel = false;
            }
        }

        return shouldCancel;
    }

    /**
     * Returns null when the view is null, when its drawable is no longer a placeholder (for
     * instance once the real bitmap is set), or when the task has been garbage collected.
     */
    private static ThumbnailLoadTask getThumbnailTask(ImageView imageView) {
        if(imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if(drawable instanceof AsyncThumbnailDrawable) {
                return ((AsyncThumbnailDrawable) drawable).getTask();
            }
        }

        return null;
    }

    public void toggleSelection(int position, View v) {

        // The count is adjusted from the state before the flip: e.g. 0 to 1 and 1 to 0 refresh the
        // menu, but 1 to 2 does not.
        int selectedBefore = selectedCount;

        if(selected[position]) {
            selectedCount--;
        } else {
            selectedCount++;
        }

        if(selectedBefore <= 0 || selectedCount <= 0) {
            activity.invalidateOptionsMenu();
        }

        selected[position] = !selected[position];
        // Only a view containing the overlay is updated at once; otherwise the array and count
        // change and the next getView shows the new state.
        if(citrix.android.view.View.findViewById(v, R.id.checkOverlay) != null) {
            FrameLayout overlayView = (FrameLayout) citrix.android.view.View.findViewById(v, R.id.checkOverlay);
            ImageView selectorView = (ImageView) citrix.android.view.View.findViewById(v, R.id.selector);
            if (selected[position]) {
                overlayView.setVisibility(View.VISIBLE);
                selectorView.setImageLevel(1);
            } else {
                overlayView.setVisibility(View.GONE);
                selectorView.setImageLevel(0);
            }
            overlayView.invalidate();
        }
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * Caches a cell's child views in the cell's tag so getView skips findViewById when a cell is
     * reused.
     */
    private class GridItemHolder {
        ImageView imageView;
        TextView titleView;
        ImageView selectorView;
        FrameLayout overlayView;
    }
}
