/*
 * Lets the user pick images and videos from shared storage in two levels and hands the chosen
 * items back to the calling activity. Once read-storage permission is held, a single MediaStore
 * files query grouped by bucket fills a folder grid. A folder chosen through onItemSelected
 * replaces that grid with the folder's items. onItemsUpdated returns the final list with result
 * code 1 and finishes; if the screen closes any other way, the result code stays 2. Messages
 * arriving through onMessage2 show a dialog, and confirming it closes the screen and calls
 * endDashBoard.
 */
package com.seltaren.airtop.views;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import citrix.android.app.Activity;
import citrix.android.util.Log;

import com.seltaren.airtop.controllers.DashBoardController;
import com.seltaren.airtop.model.PhotoItem;
import com.seltaren.airtop.utils.MediaConstants;
import com.seltaren.airtop.utils.MessageSource;
import com.seltaren.airtop.utils.SelectionListener;
import com.seltaren.worxdesktop.R;

import java.util.ArrayList;

public class MediaPickerScreen extends G2PBaseActivity implements MessageSource.MessageListener, SelectionListener {

    private static final String logTag = MediaPickerScreen.class.getSimpleName();
    /**
     * A final int set from a constant is a compile-time constant, which lets
     * onRequestPermissionsResult use it as a case label. The same value ties the request made in
     * requestStoragePermission to its answer.
     */
    private final int permissionRequestCode = 101;

    private FrameLayout imageHolder;
    /**
     * Holds the activity itself, so the anonymous Runnable in onMessage2 can hand it to
     * ConfirmDialog.
     */
    private Context context = this;
    /**
     * MediaStore columns to return.
     */
    String[] mediaColumns = {
            "bucket_id", "bucket_display_name",
            "date_added", "_data",
            "_id", "mime_type", "title", "media_type"
    };

    @Override
    protected void ctx_onCreate(Bundle savedInstanceState) {
        super.ctx_onCreate(savedInstanceState);
        setContentView(R.layout.photo_selection_view);
        imageHolder = (FrameLayout) findViewById(R.id.imageHolder);
        // Result code 2 is preset so that a back press or a refused permission reports it; only
        // onItemsUpdated replaces it with 1.
        setResult(2);

        // The grid is built only once permission is known to be granted, either directly from here
        // or later from onRequestPermissionsResult.
        requestStoragePermission();
    }

    /**
     * Returns true with nothing added, so the options menu holds no items.
     */
    @Override
    public boolean ctx_onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /***
     * on activity destroyed removed callback
     */
    @Override
    protected void ctx_onDestroy() {
        super.ctx_onDestroy();
        // Pairs with the addCallback made in showBucketList.
        DashBoardController.getInstance().removeCallback(this);
    }

    /**
     * Run time permission request to check permission for reading from external storage
     */
    private void requestStoragePermission() {
        // If permission is already granted, the bucket grid is shown at once. Otherwise the system
        // prompt is raised, and the flow resumes in onRequestPermissionsResult with request code
        // 101.
        int readPermissionGranted = ContextCompat.checkSelfPermission(Activity.getApplicationContext(this), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (readPermissionGranted != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted yet, ask for it
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    permissionRequestCode);
        } else {
            showBucketList();
        }
    }

    /**
     * Permission prompt dialog to showing settings option.
     * @param msgId alert string
     * @param clickListener settings click listener
     * @param dismissListener alert dismiss listener
     */
    private void showPermissionDialog(String msgId, DialogInterface.OnClickListener clickListener, DialogInterface.OnDismissListener dismissListener) {
        // One click listener serves both buttons and tells them apart by its which argument.
        // setCancelable(false) stops back presses and outside touches from closing the dialog, so
        // it ends only through a button.
        new AlertDialog.Builder(this)
                .setMessage(msgId)
                .setPositiveButton(R.string.settings , clickListener)
                .setNegativeButton(R.string.cancel_Button, clickListener)
                .setOnDismissListener(dismissListener)
                .setCancelable(false).create().show();
    }

    /**
     * Callback of request storage permission
     * @param requestCode RequestCode
     * @param permissions permissions
     * @param grantResults Granted/denied based on request permission code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode:
                // The platform delivers an empty grantResults array when the request is
                // interrupted, and that case is treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The fragment swap is posted with a 500 ms delay on the image holder's
                    // handler, so it runs later on the UI thread instead of inside this callback.
                    imageHolder.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showBucketList();
                        }
                    }, 500);
                } else {
                    /*
                     * Show dialog if permission is denied.
                     * Two options are settings and cancel. Settings opens app settings; both close the storage screen.
                     */
                    showPermissionDialog(Activity.getString(this, R.string.storage_permission_request_text), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                openAppSettings();
                            }
                            //Close storage screen
                            finish();
                        }
                    }, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Every way out of the dialog reaches finish, so a denied permission
                            // always closes the screen with result code 2.
                            finish();
                        }
                    });
                }
                break;

            default:
                // Request codes other than 101 are passed to the base activity unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI points the app-details settings page at this app, where the user can
        // grant storage access by hand.
        intent.setData(Uri.parse("package:" + Activity.getPackageName(this)));
        Activity.startActivity(this, intent);
    }

    /**
     * Show the bucket information
     */
    private void showBucketList() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The bucket grid is not added to the back stack, so pressing back from it leaves the
        // activity.
        Fragment fragment = new PhotoGridFragment(this, queryBuckets(), MediaConstants.FileType.TYPE_DIR);
        transaction.replace(R.id.imageHolder, fragment, "Bucket List");
        transaction.commit();
        // This screen is registered as a dashboard callback only on this path, which is reached
        // only after permission is granted.
        DashBoardController.getInstance().addCallback(this);
    }

    /**
     * Maps each cursor row to a PhotoItem in cursor order; an empty cursor gives an empty list.
     * When isShowFolder is true the rows are buckets: captions come from the bucket name and items
     * start selected. When it is false the rows are files, and captions come from the title.
     */
    private ArrayList<PhotoItem> readPhotoItems(Cursor cur, boolean isShowFolder) {
        ArrayList<PhotoItem> result = new ArrayList<>();
        // Column indexes are looked up once, before the loop. getColumnIndex returns -1 for a
        // missing column, and only the _ID index is checked for that.
        if (cur.moveToFirst()) {
            int captionId = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            cur.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
            int idThumbPath = cur.getColumnIndex(MediaStore.Images.Media.DATA);
            int rotationId = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            int idImagePath = cur.getColumnIndex(MediaStore.Images.Media._ID);
            int stringMIMETypeId = cur.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
            int idImageTitle = cur.getColumnIndex(MediaStore.Images.Media.TITLE);
            int mediaTypeId = cur.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);
            do {
                PhotoItem item = new PhotoItem();
                item.setSelected(isShowFolder);
                if (isShowFolder)
                    item.setCaption(cur.getString(captionId));
                else
                    item.setCaption(cur.getString(idImageTitle));

                // The rotation field receives the bucket_id value and the file path field receives
                // the row's _ID as a string, while the thumbnail path gets the _data column.
                item.setRotation(cur.getInt(rotationId));
                item.setThumbnailPath(cur.getString(idThumbPath));
                if (idImagePath != -1) {
                    item.setFilePath(cur.getString(idImagePath));
                }
                String stringMIMEType = cur.getString(stringMIMETypeId);
                item.setMimeType(stringMIMEType);

                // Rows whose media_type is video (3) get favorite set to true; image rows (1)
                // leave it at its default.
                int titleType = cur.getInt(mediaTypeId);
                if (titleType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    item.setFavorite(true);
                }
                result.add(item);
            } while (cur.moveToNext());
        }
        return result;
    }

    /**
     * Returns one PhotoItem per bucket holding at least one image or video. Sorting by
     * MAX(date_added) DESC puts the bucket with the newest item first: a bucket whose newest
     * date_added is 200 comes before one whose newest is 150.
     */
    private ArrayList<PhotoItem> queryBuckets() {
        /* The selection closes the provider's parenthesis to append a GROUP BY on the
           first column (bucket_id), so one row is returned per bucket. */
        Cursor cur = Activity.managedQuery(this, MediaStore.Files.getContentUri("external"),
                mediaColumns, "media_type=1 OR media_type=3) GROUP BY (1", null, "MAX(date_added) DESC");

        // managedQuery hands the cursor's lifecycle to the activity, so the cursor is not closed
        // in this class.
        Log.i(logTag, " bucket query count=" + cur.getCount());

        return readPhotoItems(cur, true);
    }

    @Override
    public void onItemSelected(int index) {
        // index goes straight into the query as a bucket_id, so the caller has to pass that value
        // and not a grid position.
        ArrayList<PhotoItem> pictures = queryImages(index);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = new PhotoGridFragment(this, pictures, MediaConstants.FileType.TYPE_FILE);
        transaction.replace(R.id.imageHolder, fragment, "image List");
        // Adding this swap to the back stack makes back return to the bucket grid instead of
        // closing the screen.
        transaction.addToBackStack("image List");
        transaction.commit();
    }

    @Override
    public void onItemsUpdated(ArrayList<PhotoItem> Items) {
        Intent resultIntent = new Intent();
        // The chosen items travel under the media_result key. putParcelableArrayListExtra requires
        // PhotoItem to be Parcelable.
        resultIntent.putParcelableArrayListExtra("media_result", Items);

        setResult(1, resultIntent);
        finish();
    }

    private ArrayList<PhotoItem> queryImages(int index) {
        Uri uri = MediaStore.Files.getContentUri("external");

        // The provider wraps the selection in parentheses, so the inner ") AND (" produces
        // (bucket_id=N) AND (media_type=1 OR media_type=3). For index 7, the filter keeps the
        // images and videos of bucket 7.
        String selection = "bucket_id=" + index + ") AND (media_type=1 OR media_type=3";

        Cursor imagecursor = Activity.managedQuery(this, uri, mediaColumns,
                selection, null, MediaStore.Images.Media.DATE_ADDED + " DESC");

        Log.i(logTag, " image query count=" + imagecursor.getCount());

        return readPhotoItems(imagecursor, false);
    }

    @Override
    public void onMessage2(final int type, final String errorMessage) {
        // runOnUiThread runs the dialog code immediately when already on the UI thread and posts
        // it otherwise.
        runOnUiThread(new Runnable() {
            public void run() {
                String title = null;
                String message = errorMessage;
                String button = Activity.getString(MediaPickerScreen.this, R.string.close_Button);
                // type picks only the title: 4 gives the log-in title, 10 the disconnected title,
                // and any other value the connection-lost title. The message is always
                // errorMessage.
                switch (type) {
                    case 4:
                        title = Activity.getString(MediaPickerScreen.this, R.string.log_In);
                        break;
                    case 10:
                        title = Activity.getString(MediaPickerScreen.this, R.string.disconnected_Text);
                        break;
                    default:
                        title = Activity.getString(MediaPickerScreen.this, R.string.connection_Lost);
                        break;
                }
                ConfirmDialog dialog = new ConfirmDialog(context, title, message,
                        new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Confirming closes this screen first and then calls endDashBoard
                                // on the shared controller.
                                finish();
								DashBoardController.getInstance().endDashBoard();
                            }
                        });
                dialog.showDialog();
            }
        });
    }
}
