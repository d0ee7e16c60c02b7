/*
 * Backs a list of photos being uploaded. It keeps an upload state for each item in a parallel list
 * and draws each row as a caption, a MediaStore thumbnail and either a status text or a progress
 * bar. Callers report progress and state changes per PhotoItem together with the ListView. The
 * mark methods store the new state so that later getView calls redraw it, and they also patch any
 * on-screen row found through the position held in its ViewHolder.
 */
package com.seltaren.airtop.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seltaren.airtop.model.PhotoItem;
import com.seltaren.log.Log2;
import com.seltaren.worxdesktop.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoUploadAdapter extends BaseAdapter {

  private final static String LOG_TAG = PhotoUploadAdapter.class.getSimpleName();

  private ProgressBar pendingProgress;

  /**
   * A struct used to cache views
   */
  public class ViewHolder {
    /**
     * This is the list position the row was last bound to. The update methods compare it with the
     * item's index to find the on-screen row for an item, since recycled row views move between
     * positions.
     */
    int position;
    TextView fileName;
    ImageView thumbnail;
    TextView statusView;
    ProgressBar progressBar;
  }

  /*
   * Upload state of an item
   */
  public enum UploadStatus {
    kNone,
    kWaitingForUpload,
    kUploading,
    kUploadFailure,
    kUploadComplete
  }

  /**
   * items and uploadStatuses are index-aligned: entry i of uploadStatuses is the state of entry i
   * of items. Both lists are sized only in the constructor.
   */
  protected List<Object> items = new ArrayList<>();
  protected List<UploadStatus> uploadStatuses = new ArrayList<>();
  private Context context = null;

  // Constructor
  public PhotoUploadAdapter(Context context, ArrayList objects) {
    this.context = context;

    items.addAll(objects);

    // Every item starts as kWaitingForUpload, so all rows first show the waiting text.
    for (int i = 0; i < items.size(); i++) {
      uploadStatuses.add(i,UploadStatus.kWaitingForUpload);
    }
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int i) {
    return items.get(i);
  }

  @Override
  public long getItemId(int i) {
    return i;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup viewgroup) {
    // Items are cast to PhotoItem here, so the list handed to the constructor must hold only
    // PhotoItem objects.
    PhotoItem photo = (PhotoItem) items.get(position);
    ViewHolder viewHolder;

    if (convertView == null) {
      viewHolder = new ViewHolder();
      LayoutInflater mInflater = LayoutInflater.from(context);
      convertView = mInflater.inflate(R.layout.uploadphotostatus, null);

      viewHolder.fileName = (TextView) citrix.android.view.View.findViewById(convertView, R.id.uploadFileName);
      viewHolder.thumbnail = (ImageView) citrix.android.view.View.findViewById(convertView, R.id.uploadFileThumbNail);
      viewHolder.statusView = (TextView) citrix.android.view.View.findViewById(convertView, R.id.uploadFileStatus);
      viewHolder.progressBar = (ProgressBar) citrix.android.view.View.findViewById(convertView, R.id.upload_progress);

      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    viewHolder.fileName.setText(photo.getCaption());
    viewHolder.thumbnail.setImageBitmap(loadThumbnail(photo));
    // A recycled row may still show another item's progress bar or hidden status text, so both are
    // reset before the state is applied.
    viewHolder.statusView.setVisibility(View.VISIBLE);
    viewHolder.progressBar.setVisibility(View.INVISIBLE);
    viewHolder.progressBar.setProgress(0);
    viewHolder.position = position;

    // A kUploading row hides the status text and leaves the bar hidden at zero; the bar appears
    // only once updateProgress reaches that visible row.
    UploadStatus status = uploadStatuses.get(position);
    if(status == UploadStatus.kUploadComplete) {
      viewHolder.statusView.setText(citrix.android.content.Context.getString(context, R.string.photoUploaded));
    } else if(status == UploadStatus.kWaitingForUpload){
      viewHolder.statusView.setText(citrix.android.content.Context.getString(context, R.string.photoWaitingForUpload));
    } else if (status == UploadStatus.kUploading) {
      viewHolder.statusView.setVisibility(View.INVISIBLE);
    } else if (status == UploadStatus.kUploadFailure) {
      viewHolder.statusView.setText(citrix.android.content.Context.getString(context, R.string.photoUploadFailure));
    }

    return convertView;
  }


  /*
   * Loads the image thumbnail
   */
  private Bitmap loadThumbnail(PhotoItem photo) {

    Bitmap bitmap = null;
    // The file path is used as a numeric MediaStore id, so a non-numeric value makes
    // Long.parseLong throw. An empty path gives a null bitmap. Favorite items are looked up in the
    // video thumbnail store and all others in the image store.
    String id = photo.getFilePath();
    if(!TextUtils.isEmpty(id)) {
      if (photo.isFavorite()) {
        bitmap = MediaStore.Video.Thumbnails.getThumbnail(citrix.android.content.Context.getContentResolver(context), Long.parseLong(id), MediaStore.Video.Thumbnails.MICRO_KIND, null);
        Log2.debug("PhotoUploadAdapter :: Getting bitmap from Video thumbnail store for id " + id);
      } else {
        bitmap = MediaStore.Images.Thumbnails.getThumbnail(citrix.android.content.Context.getContentResolver(context), Long.parseLong(id), MediaStore.Images.Thumbnails.MICRO_KIND, null);
        Log2.debug("PhotoUploadAdapter :: Getting bitmap from Image thumbnail store for id " + id);
      }
    }
    return bitmap;
  }

  public void reset() {

  }

  /*
   * update progress bar
   */
  public void updateProgress(PhotoItem item, long notified, long total,
                             ListView listContent) {

    int location = items.indexOf(item);
    // The percentage of notified over total is truncated: 512 of 2048 gives 0.25 times 100, which
    // is 25.
    int progress = (int) (((double) notified / (double) total) * (double) 100);
    int first = listContent.getFirstVisiblePosition();
    int last = listContent.getLastVisiblePosition();

    Log2.debug(LOG_TAG + " updating progress for " + location);

    // getChildAt takes an index among the visible children, so i - first maps an adapter position
    // to a child. Rows without a ViewHolder tag are skipped.
    for (int i = first; i <= last; i++) {
      View view = listContent.getChildAt(i - first);
      if (view.getTag() instanceof ViewHolder) {
        ViewHolder currentHolder = (ViewHolder) view.getTag();

        if (currentHolder.position == location) {
          currentHolder.statusView.setVisibility(View.INVISIBLE);
          currentHolder.progressBar.setVisibility(View.VISIBLE);
          // Progress is drawn on the row but not stored, so a redraw through getView shows neither
          // bar nor text until the next update.
          currentHolder.progressBar.setProgress(progress);
          return; // No reason to go through the loop anymore
        }
      }
    }
  }

  public synchronized void markUploadComplete(PhotoItem item,
                                              ListView listContent) {
    // indexOf returns -1 for an item not in the adapter, and set(-1, ...) then throws, so item
    // must be one of the objects passed to the constructor.
    int location = items.indexOf(item);
    // The state is stored before any view is touched, so a row scrolled into view later is drawn
    // as uploaded by getView.
    uploadStatuses.set(location, UploadStatus.kUploadComplete);
    int first = listContent.getFirstVisiblePosition();
    int last  = listContent.getLastVisiblePosition();

    Log2.debug(LOG_TAG + " starting upload for " + location);

    for (int i = first; i <= last; i++) {
      View view = listContent.getChildAt(i - first);
      if (view.getTag() instanceof ViewHolder) {
        ViewHolder currentHolder = (ViewHolder) view.getTag();

        if (currentHolder.position == location) {
          currentHolder.statusView.setVisibility(View.VISIBLE);
          currentHolder.statusView.setText(citrix.android.content.Context.getString(context, R.string.photoUploaded));
          currentHolder.progressBar.setVisibility(View.INVISIBLE);
          pendingProgress = null;
          return; // No reason to go through the loop anymore
        } else {
          Log2.debug(LOG_TAG + " found location and tag for view " + currentHolder.position);
        }
      }
    }
  }

  public synchronized void markUploading(PhotoItem item,
                                              ListView listContent) {
    int location = items.indexOf(item);
    // Only the state is stored; a visible row changes when updateProgress reaches it or when
    // getView redraws it.
    uploadStatuses.set(location, UploadStatus.kUploading);
    return;
  }

  public void markUploadFailed(PhotoItem item, ListView listContent) {
    int location = items.indexOf(item);
    // The lookup and storing work as in markUploadComplete, but the matched row shows the failure
    // text instead.
    uploadStatuses.set(location, UploadStatus.kUploadFailure);
    int first = listContent.getFirstVisiblePosition();
    int last  = listContent.getLastVisiblePosition();

    Log2.debug(LOG_TAG + " upload error for " + location);

    for (int i = first; i <= last; i++) {
      View view = listContent.getChildAt(i - first);
      if (view.getTag() instanceof ViewHolder) {
        ViewHolder currentHolder = (ViewHolder) view.getTag();

        if (currentHolder.position == location) {
          currentHolder.statusView.setVisibility(View.VISIBLE);
          currentHolder.statusView.setText(citrix.android.content.Context.getString(context, R.string.photoUploadFailure));
          currentHolder.progressBar.setVisibility(View.INVISIBLE);
          pendingProgress = null;
          return; // No reason to go through the loop anymore
        } else {
          Log2.debug(LOG_TAG + " found location and tag for view " + currentHolder.position);
        }
      }
    }
  }
}
