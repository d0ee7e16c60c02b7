/*
 * Shows a remote or on-device file once it is on local storage: it tracks a download's progress,
 * renders images in a zoomable view, and hands other types to an external viewer or a share
 * target. FilePreviewController is the shared singleton that holds the current remote file, the
 * saved local copy, the transfer state and the view mode, and this activity reads and updates it
 * throughout. ctx_onCreate picks a starting screen from that state, and transfer callbacks later
 * feed progress, completion or error codes into showFile and onProgress. When an external viewer
 * returns, ctx_onActivityResult compares the file's timestamp and queues an upload if the file
 * changed. FilesSavedOnDeviceController's read-only flag switches sources, menus and buttons to
 * the on-device copy.
 */
package com.seltaren.airtop.views;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import citrix.android.app.Application;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.controllers.ConnectionStateMonitor;
import com.seltaren.airtop.controllers.DashBoardController;
import com.seltaren.airtop.controllers.DashBoardFilesController;
import com.seltaren.airtop.controllers.DownloadPresenter.DownloadView;
import com.seltaren.airtop.controllers.FilePreviewController;
import com.seltaren.airtop.controllers.FilePreviewController.OpenMode;
import com.seltaren.airtop.controllers.FilePreviewController.TransferMode;
import com.seltaren.airtop.controllers.FilePreviewController.TransferState;
import com.seltaren.airtop.controllers.FilePreviewController.ViewMode;
import com.seltaren.airtop.controllers.FilesSavedOnDeviceController;
import com.seltaren.airtop.model.AirtopSettings;
import com.seltaren.airtop.model.FileEntry;
import com.seltaren.airtop.model.RemoteFile;
import com.seltaren.airtop.utils.ActivityLogging.ActivityName;
import com.seltaren.airtop.utils.ActivityLogging.ActivityStatus;
import com.seltaren.airtop.utils.ActivityTracker;
import com.seltaren.airtop.utils.AnalyticsTracker;
import com.seltaren.airtop.utils.BitmapDecodeTask;
import com.seltaren.airtop.utils.CommonUtils;
import com.seltaren.airtop.utils.FileDownloadSource.FileDownloadListener;
import com.seltaren.airtop.utils.FileUtils;
import com.seltaren.airtop.utils.FileSyncStore;
import com.seltaren.airtop.utils.MessageSource.MessageListener;
import com.seltaren.airtop.utils.TouchInputSource.TouchInputListener;
import com.seltaren.airtop.utils.TransferQueue;
import com.seltaren.airtop.utils.TransferTask;
import com.seltaren.log.Log2;
import com.seltaren.worxdesktop.R;

import java.io.File;
import java.text.MessageFormat;

/**
 * Listens for FilePreviewController's transfer events in two roles, for dashboard callbacks and
 * for connection messages, and owns the three preview panels plus the zoomable image.
 */
public class FilePreviewActivity extends G2PBaseActivity implements DownloadView, FileDownloadListener, TouchInputListener, MessageListener {

    /**
     * Prefix added to every Log2 error written from this activity.
     */
    private String logTag = "FilePreviewActivity: ";

    /**
     * Holds the last decoded preview image so that ctx_onDestroy can recycle it.
     */
    private Bitmap previewBitmap = null;

    /**
     * These views are looked up once in ctx_onCreate, and showPreviewState then toggles which
     * panel is visible.
     */
    private View progressView = null;
    private TextView percentageText = null;
    private ProgressBar downloadProgress = null;
    private Button cancelDownloadButton = null;
    private View noPreviewView = null;
    private Button shareUnsupportedButton = null;
    private View imageDownloadCompletedView = null;
    private RelativeLayout imageViewLayout = null;
    private RelativeLayout imageViewProgressLayout = null;
    private ZoomableImageView imagePreview = null;

    /**
     * These stay null until ctx_onCreateOptionsMenu runs, so every code path that reads them
     * checks for null first or runs only after the menu exists.
     */
    private MenuItem openWithItem = null;
    private MenuItem shareItem = null;
    private MenuItem editOnComputerItem = null;

    /**
     * Both fields alias this activity and are used as the context for dialogs and UI-thread
     * posting.
     */
    private Context context = this;
    private Activity activity = this;

    /**
     * viewerReady is set after an image decodes in view mode, and shareReady after one decodes in
     * share mode; onPrepareOptionsMenu reads both to choose which items to show, and
     * resetMenuState clears them.
     */
    private boolean viewerReady = false;
    private boolean shareReady = false;
    /**
     * Set to kUserInitiated when a user download is announced, and set back to kNone once it
     * completes or fails.
     */
    private TransferMode pendingRequestType = TransferMode.kNone;

    private TextView noInternetText = null;

    /**
     * Cancelling a download closes the screen first, then ends the active queue entry and checks
     * the file back in with an empty argument.
     */
    private android.view.View.OnClickListener cancelDownloadListener = new android.view.View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        // onStarted closes the screen: it finishes this activity and shuts down the preview
        // controller.
        FilePreviewActivity.this.onStarted();
        TransferQueue.getInstance().finishCurrent();
        FilePreviewController.getInstance().checkInFile("");
      }
    };

    /**
     * The share button on the no-preview panel shares the saved copy even though it can't be
     * previewed.
     */
    private android.view.View.OnClickListener shareUnsupportedListener = new android.view.View.OnClickListener() {

      @Override
      public void onClick(View v) {
        shareHostFile();
      }
    };

    /**
     * When FilesSavedOnDeviceController is read-only the file comes from there; otherwise it is
     * the copy FilePreviewController saved.
     */
    private void openWithExternalApp() {
      File hostFile = null;
      if (FilesSavedOnDeviceController.getInstance().isReadOnly()) {
        hostFile = FilesSavedOnDeviceController.getInstance().getSavedFile();
      } else {
        hostFile = FilePreviewController.getInstance().getSavedFile();
      }
      if (hostFile != null && hostFile.exists()) {
        viewFile(hostFile);
        // Marking the state kImageDownloadCompleted makes the 1001 result handler keep this screen
        // open after the viewer returns, instead of closing it.
        FilePreviewController.getInstance().setTransferState(TransferState.kImageDownloadCompleted);
      } else {
        Log2.error(logTag + "host file is null or doesn't exist");
      }
    }
    
    /**
     * Picks its source file exactly as openWithExternalApp does, then starts the share chooser; a
     * missing file is only logged.
     */
    private void shareHostFile() {
      File hostFile = null;
      if (FilesSavedOnDeviceController.getInstance().isReadOnly()) {
        hostFile = FilesSavedOnDeviceController.getInstance().getSavedFile();
      } else {
        hostFile = FilePreviewController.getInstance().getSavedFile();
      }
      if (hostFile != null && hostFile.exists()) {
        shareFile(hostFile);
      } else {
        Log2.error(logTag + "host file is null or doesn't exist");
      }
    }
    
    /**
     * Asks the dashboard file controller to share the current remote file by its name, which is
     * the path for editing it on the host computer.
     */
    private void editOnComputer(){
      String fileName = "";
      RemoteFile file = FilePreviewController.getInstance().getFile();
      if (file != null) {
        fileName = file.getName();
      }
      // If there is no remote file the name stays empty, so the request is logged and nothing is
      // sent.
      if(fileName.length()>0){
        DashBoardFilesController.getInstance().shareFile(fileName); 
      }else{
        Log2.error(logTag + "host file is null or doesn't exist");
      }
      
    }

    @Override
    protected void ctx_onCreate(Bundle savedInstanceState) {
      super.ctx_onCreate(savedInstanceState);

      // Every findViewById below depends on this layout, so it must be inflated first.
      setContentView(R.layout.file_preview);

      progressView = findViewById(R.id.file_preview_progress);

      percentageText = (TextView)findViewById(R.id.percentageDownloadText);
      noInternetText = (TextView)findViewById(R.id.noInternetConnection);
      // The download label starts at 0 percent before any progress arrives.
      String value = MessageFormat.format(citrix.android.app.Activity.getString(this, R.string.percentage_downloaded), 0);
      percentageText.setText(value);
      downloadProgress = (ProgressBar) findViewById(R.id.download_progress);
      cancelDownloadButton = (Button) findViewById(R.id.cancel_download);
      cancelDownloadButton.setOnClickListener(cancelDownloadListener);
      
      noPreviewView = findViewById(R.id.no_file_preview);
      shareUnsupportedButton = (Button) findViewById(R.id.shareUnsupportedFileButton);
      shareUnsupportedButton.setOnClickListener(shareUnsupportedListener);

      imageDownloadCompletedView = findViewById(R.id.file_image_download_completed);
      imageViewLayout = (RelativeLayout)findViewById(R.id.imageViewLayout);
      imageViewProgressLayout = (RelativeLayout)findViewById(R.id.imageViewProgress);
      imagePreview = (ZoomableImageView) findViewById(R.id.img_preview);

      // Show the Up button in the action bar.
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      
      // Matched by removeCallback in ctx_onDestroy.
      DashBoardController.getInstance().addCallback(FilePreviewActivity.this);
      
      // Each new preview starts in read-only mode on the controller.
      FilePreviewController.getInstance().setReadOnly(true);

      ActivityTracker.getInstance().track(ActivityName.OPEN_FILE, ActivityStatus.START);
      
      // Both listener roles are registered before the switch below asks for the file (a file
      // already on the device is answered at once) and removed in ctx_onDestroy.
      FilePreviewController.getInstance().addListener((FileDownloadListener)this);
      FilePreviewController.getInstance().addListener((DownloadView)this);

      // The controller outlives this activity, so its state decides whether to resume a download
      // screen, redisplay a finished file, or start a new request.
      TransferState state = FilePreviewController.getInstance().getTransferState();
      switch (state) {
      case kDownload:
        showPreviewState(TransferState.kDownload);
        break;
      case kNoPreview:
        showPreviewState(TransferState.kNoPreview);
        break;
      case kImageDownloadCompleted:
      case kFileDownloadCompleted:
        // A finished transfer is shown again from the saved file; if none is saved, all panels
        // stay as the layout defines them.
        File file = FilePreviewController.getInstance().getSavedFile();
        if (file != null) {
          showFile(file);
        }
        break;
      // A file already handed to the editor (its load sets kPreviewInLocal) leaves nothing to
      // restore, so a new file's preview starts as from kNone.
      case kPreviewInLocal:
      case kNone:
        // Read-only mode previews a file already kept on the device, so nothing is downloaded.
        if (FilesSavedOnDeviceController.getInstance().isReadOnly()) {
          file = FilesSavedOnDeviceController.getInstance().getSavedFile();
          if (file != null) {
            FilePreviewController.getInstance().setViewMode(ViewMode.kView);
            showFile(file);
          }else{
            // With no saved file, 1003 reaches onProgress's default branch, which shows the
            // generic error dialog.
            onProgress(1003);
          }
        } else if (!GoToMyPCApplication.getInstance().isNetworkConnected() && (FilePreviewController.getInstance().getFile() != null) && 
            FileSyncStore.getInstance().hasFile(AirtopSettings.getInstance().getHostId(), FilePreviewController.getInstance().getFile().getName())) {
          // Offline, with a synced copy of the remote file present, the path is rebuilt under the
          // external storage directory from the session id and the file name.
          File downloadDir = GoToMyPCApplication.getInstance().getExternalStorageDir();
          String relativeFilePath = FilePreviewController.getInstance().getFile().getName();
          if (downloadDir != null) {
            String sessionId = AirtopSettings.getInstance().getSessionId();
            // Colons are removed and backslashes turned into slashes, so a Windows path becomes a
            // relative path. For example, session s1 and C:\Users\docs\a.docx give
            // <dir>/s1/C/Users/docs/a.docx.
            if (relativeFilePath.contains(":")) {
              relativeFilePath = relativeFilePath.replace(":", "");
            }
            if (relativeFilePath.contains("\\")) {
              relativeFilePath = relativeFilePath.replace("\\", "/");
            }
            String hostFilePath = downloadDir.getAbsolutePath()+"/"+sessionId+"/"+relativeFilePath;
            File hostFile = new File(hostFilePath);
            if (hostFile.exists()) {
              // For Office files the search query is set to the last segment of the path, here
              // a.docx.
              if (DashBoardFilesController.getInstance().isOfficeFile(hostFile.getName())) {
                DashBoardFilesController.getInstance().setSearchQuery(hostFilePath.substring(hostFilePath.lastIndexOf("/")+1));
              }
              showFile(hostFile);
            }
          }
        } else {
          // Online, a file server first tries to check out the file for preview; metadata is
          // refreshed only when that returns false, while other hosts always refresh.
          if (DashBoardController.getInstance().isFileServer()) {
            boolean fileIsOpened = FilePreviewController.getInstance().checkOutIfPreviewable();
            if (!fileIsOpened) {
              FilePreviewController.getInstance().refreshMetaData();
            }
          } else {
            FilePreviewController.getInstance().refreshMetaData();
          }
        }
        break;
      default:
        break;
      }

    }
    
    /**
     * Inflates the preview menu and keeps references to its items. Share and Open With start
     * disabled until a file is ready.
     */
    @Override
    public boolean ctx_onCreateOptionsMenu(Menu menu) {
      MenuInflater inflater = getMenuInflater();
      inflater.inflate(R.menu.filepreviewoptions, menu);
      shareItem = menu.findItem(R.id.share);
      openWithItem = menu.findItem(R.id.openWith);
      editOnComputerItem = menu.findItem(R.id.editOnComputer);
      openWithItem.setEnabled(false);
      shareItem.setEnabled(false);
      return true;
    }
    
    /**
     * Recomputed after each invalidateOptionsMenu call, which resetMenuState and the image decode
     * callback both trigger.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
      // In read-only mode, Office files hide both items, offline mode hides only Share, and Edit
      // on Computer is always hidden.
      if (FilesSavedOnDeviceController.getInstance().isReadOnly()) {
        FileEntry fileEntry = FilesSavedOnDeviceController.getInstance().getSavedModel();
        if (DashBoardFilesController.getInstance().isOfficeFile(fileEntry.getName())) {
          openWithItem.setVisible(false);
          shareItem.setVisible(false);
        } else if (GoToMyPCApplication.getInstance().isNetworkDisconnected()) {
          openWithItem.setVisible(true);
          shareItem.setVisible(false);
        } else {
          openWithItem.setVisible(true);
          shareItem.setVisible(true);
        }
        editOnComputerItem.setVisible(false);
        enableShareAndOpenItems();
      } else {
        // Open With is hidden for remote Office files and once a share has become ready.
        RemoteFile remoteFile = FilePreviewController.getInstance().getFile();
        if (remoteFile != null && DashBoardFilesController.getInstance().isOfficeFile(remoteFile.getName())
            || shareReady) {
          openWithItem.setVisible(false);
        } else {
          openWithItem.setVisible(true);
        }
        // viewerReady keeps Share in the overflow menu and shows Edit on Computer next to it.
        if (viewerReady) {
          editOnComputerItem.setVisible(true);
          shareItem.setVisible(true);
          shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
          enableShareAndOpenItems();
        } else if (shareReady || FilesSavedOnDeviceController.getInstance().isReadOnly()) {
          editOnComputerItem.setVisible(false);
          if (FilesSavedOnDeviceController.getInstance().isReadOnly()) {
            shareItem.setVisible(false);
          } else {
            shareItem.setVisible(true);
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareItem.getIcon().setAlpha(204);// 204 = 80% of 255
          }
          enableShareAndOpenItems();
        }
      }
      // Edit on Computer is never offered when connected to a file server, whatever the branches
      // above decided.
      if (DashBoardController.getInstance().isFileServer()) {
        editOnComputerItem.setVisible(false);
      }
      return true;
    }

    /**
     * Menu actions run only while connected; offline, a toast appears and every item, including
     * Up, falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
      boolean dealtWith = true;
      if (GoToMyPCApplication.getInstance().isNetworkConnected()) {
        switch(item.getItemId()) {
        case R.id.openWith:
          openWithExternalApp();
          break;
        case R.id.share:
          shareHostFile();
          break;
        case R.id.editOnComputer:
          editOnComputer();
          break;
        // Up closes the screen through onStarted rather than through normal navigation.
        case android.R.id.home:
          onStarted();
          break;
        default:
          dealtWith = super.onOptionsItemSelected(item);
          break;
        }
      } else {
          Toast.makeText(context, citrix.android.app.Activity.getResources(FilePreviewActivity.this).getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
          dealtWith = super.onOptionsItemSelected(item);
      }
      return dealtWith;
    }
    
    /**
     * Clears both ready flags and rebuilds the menu; showPreviewState calls it before every state
     * change.
     */
    private void resetMenuState() {
      viewerReady = false;
      shareReady = false;
      invalidateOptionsMenu();
    }
    
    /**
     * The null checks let this run before the menu has been created.
     */
    private void enableShareAndOpenItems() {
      if (shareItem != null) {
        shareItem.setEnabled(true);
      }   
      if (openWithItem != null) {
        openWithItem.setEnabled(true);
      }
    }

    @Override
    protected void ctx_onStart() {
      super.ctx_onStart();
    }

    /**
     * Converts bytes to kilobytes before filling in the bar and the label. For example, total
     * 2,048,000 and done 512,000 give max 2000, progress 500 and a label of 25 percent.
     */
    public void updateDownloadProgress(final long total, final long done) {
      runOnUiThread(new Runnable(){
        public void run() {
          int max = (int) (total / 1024);
          int progress = (int) (done / 1024);

          // Change the percentage text
          double percentage= (double)progress / (double)max * 100;
          String value = MessageFormat.format(citrix.android.app.Activity.getString(FilePreviewActivity.this, R.string.percentage_downloaded), (int) percentage);
          percentageText.setText(value);

          downloadProgress.setMax(max);
          downloadProgress.setProgress(progress);
        }
      });
    }

    /**
     * Decides how to present a saved file from the MIME type that its extension maps to. A null
     * file resets the state to kDownload and closes the screen.
     */
    private void showFile(final File file) {
      if (file == null) {
        FilePreviewController.getInstance().setTransferState(TransferState.kDownload);
        onStarted();
        finish();
      } else {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // The extension is looked up in the platform MimeTypeMap; an unknown extension returns
            // null and takes the final else branch.
            String extension = FileUtils.getFileExtension(file.getName());
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String type = mime.getMimeTypeFromExtension(extension);

            if (type != null){
              String[] mimeTypes = type.split("/");

              // Only the part before the slash is compared, so image/jpeg and image/png both take
              // the image path.
              if (mimeTypes[0].equals("image")){
                showPreviewState(TransferState.kImageDownloadCompleted);

                // The state is recorded before decoding, so a recreated activity can redisplay the
                // saved file.
                FilePreviewController.getInstance().setTransferState(TransferState.kImageDownloadCompleted);     
                int screenWidth = GoToMyPCApplication.getInstance().getScreenWidth();
                int screenHeight = GoToMyPCApplication.getInstance().getScreenHeight();
                
                try {

                  // The decode callback swaps the progress layout for the image layout, then sets
                  // the ready flag that matches the current view mode.
                  BitmapDecodeTask.Callback callback = new BitmapDecodeTask.Callback() {
                    public void onBitmapDecoded(Bitmap bitmap) {
                      previewBitmap = bitmap;
                      
                      imageViewProgressLayout.setVisibility(View.GONE);
                      imageViewLayout.setVisibility(View.VISIBLE);
                      
                      // viewerReady is set only if the menu already exists, which is why
                      // openWithItem is checked.
                      if (FilePreviewController.getInstance().getViewMode() == ViewMode.kView) {
                        if (openWithItem != null) {
                          viewerReady = true;
                          invalidateOptionsMenu();
                        }
                      } else if (FilePreviewController.getInstance().getViewMode() == ViewMode.kShare) {
                        if (shareItem != null) {
                          shareReady = true;
                          invalidateOptionsMenu();
                          // The share chooser opens automatically only once per file, because
                          // setCancelled(true) blocks later decodes from repeating it.
                          if (!FilePreviewController.getInstance().isCancelled()) {
                            shareHostFile();
                            FilePreviewController.getInstance().setCancelled(true);
                          }
                        }
                      }
                      
                      // A null bitmap from the decoder puts the screen into the no-preview state.
                      if (previewBitmap != null) {
                        imagePreview.setImage(previewBitmap, screenWidth, screenHeight);
                      } else {
                        onProgress(2);
                      }
                    }
                  };

                  // Decoding runs as a task sized to the screen, and its result comes back through
                  // the callback above.
                  BitmapDecodeTask decodeTask = new BitmapDecodeTask(file.getPath(), screenWidth, screenHeight, callback);
                  decodeTask.execute();
                } catch (OutOfMemoryError er) {
                  // Running out of memory triggers a collection and shows the low-memory dialog,
                  // which is error code 3.
                  System.gc();
                  onProgress(3);
                }
              } else {
                // Non-image files go straight to another app, since there is no in-app viewer for
                // them.
                FilePreviewController.getInstance().setTransferState(TransferState.kFileDownloadCompleted);

                // View mode and read-only mode both open the file; Office files open in the
                // editor, and all others go to an external viewer through viewFile.
                if (FilePreviewController.getInstance().getViewMode() == ViewMode.kView ||
                    FilesSavedOnDeviceController.getInstance().isReadOnly()) {
                  // If it is an office file, open file in edit mode
                  if(DashBoardFilesController.getInstance().isOfficeFile(file.getName())){
                    openInEditMode(file);
                  }else
                    viewFile(file);
                } else if (FilePreviewController.getInstance().getViewMode() == ViewMode.kShare) {
                  shareFile(file);
                }
              }
            } else {
              // For an unknown type, view mode falls back to the no-preview panel, but share mode
              // still sends the file.
              if (FilePreviewController.getInstance().getViewMode() == ViewMode.kView) {
                // Unknown MIME type: show the no-preview state.
                onProgress(2);
              } else if (FilePreviewController.getInstance().getViewMode() == ViewMode.kShare) {
                shareFile(file);
              }
            }
            
            // These success events are recorded on every branch above, including the ones that end
            // in no-preview.
            AnalyticsTracker.getInstance().trackScreen(citrix.android.content.Context.getString(FilePreviewActivity.this.context, R.string.ga_screen_accessfilessuccess));
            ActivityTracker.getInstance().track(ActivityName.OPEN_FILE, ActivityStatus.END);

          }
        });
      }
    }
    
    /**
     * Opens an office file in edit mode.
     * @param file to be opened in edit mode
     */
    private void openInEditMode(File file) {
      // The controller opens the file in kOpenMode, and this screen then finishes because the
      // editor takes over.
      FilePreviewController.getInstance().openFile(this, file.getAbsolutePath(), OpenMode.kOpenMode);
      this.finish();
    }

    /**
     * Shows one of three panels for the given state and hides the other two. Any other state hides
     * all three.
     */
    private void showPreviewState(TransferState state) {
      // Clearing the ready flags here keeps the menu from offering actions for a file that is no
      // longer on screen.
      resetMenuState();
      if (progressView != null) {
       // Both downloads and uploads reuse the progress panel, and its label is reset to 0 percent.
       if (state == TransferState.kDownload || state == TransferState.kUpload) {
          progressView.setVisibility(View.VISIBLE);
          String value = MessageFormat.format(citrix.android.app.Activity.getString(this, R.string.percentage_downloaded), 0);
          percentageText.setText(value);
        }
        else progressView.setVisibility(View.GONE);
      }
      
      if (noPreviewView != null) {
        if (state == TransferState.kNoPreview) {
          noPreviewView.setVisibility(View.VISIBLE);
          // In read-only mode the share button on the no-preview panel is made invisible but still
          // takes up its space in the layout.
          if (FilesSavedOnDeviceController.getInstance().isReadOnly()) {
            if (shareUnsupportedButton != null) {
              shareUnsupportedButton.setVisibility(View.INVISIBLE);
            }
          }
        }
        else noPreviewView.setVisibility(View.GONE);
      }

      if (imageDownloadCompletedView != null) {
        if (state == TransferState.kImageDownloadCompleted) {
          imageDownloadCompletedView.setVisibility(View.VISIBLE);
        }
        else imageDownloadCompletedView.setVisibility(View.GONE);
      }
    }

    /**
     * Request codes 1001 and 1002 come from viewFile and shareFile; each case decides whether to
     * close the screen or keep it open.
     */
    @Override
    protected void ctx_onActivityResult(int requestCode, int resultCode, Intent data) {
      super.ctx_onActivityResult(requestCode, resultCode, data);
      switch (requestCode) {
      case 1001:
        // Came back from viewing actvity, check if the user edited the file
        if (FilesSavedOnDeviceController.getInstance().isReadOnly()) {
          // dont require checking if the file has been edited.
          onStarted();
        } else if((FilePreviewController.getInstance().getTransferState() == TransferState.kImageDownloadCompleted) ||
            (FilePreviewController.getInstance().getTransferState() == TransferState.kFileDownloadCompleted)) {
          // viewFile stored the file's lastModified value through setTransferSize before launching
          // the viewer. A different value now, for example a stored 1000 against a current 2000,
          // means the file was changed, so an upload is queued.
          File fileDownloaded = FilePreviewController.getInstance().getSavedFile();
          if(FilePreviewController.getInstance().getTransferSize() != fileDownloaded.lastModified() && fileDownloaded.exists()) {
            downloadProgress.setProgress(0);
            showPreviewState(TransferState.kUpload);
            // The local copy is discarded before the upload task is queued. The upload progress
            // then reuses the download panel, reset to zero.
            FilePreviewController.getInstance().discardLocalFile();
            // Update host copy
            RemoteFile remoteFile = FilePreviewController.getInstance().getFile();
            // The task carries the remote name, the count 1, the user-initiated mode, the upload
            // state and the remote file's owner.
            TransferTask task = new TransferTask(remoteFile.getName(), 1, TransferMode.kUserInitiated, TransferState.kUpload, remoteFile.getOwner());
            TransferQueue.getInstance().enqueue(task);              
          } else if((FilePreviewController.getInstance().getTransferState() != TransferState.kImageDownloadCompleted)){
            if(DashBoardController.getInstance().isFileServer()){
            FilePreviewController.getInstance().checkInFile("");
            }
            onStarted();
          }
        }
        break;
      // Returning from the share chooser or from request 1003 closes the screen, unless an image
      // is being shown.
      case 1002:
          if (FilePreviewController.getInstance().getTransferState() != TransferState.kImageDownloadCompleted) {
            onStarted();
          }
        break;
      case 1003:
        if (FilePreviewController.getInstance().getTransferState() != TransferState.kImageDownloadCompleted) {
          onStarted();
        }
        break;
      default:
        break;
      }
    }

    /**
     * Launches an external viewer for the file, with read access granted on its content URI.
     */
    private void viewFile(File file) {
      try {
        // Find application that supports this file type
        String extension = FileUtils.getFileExtension(file.getName());
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String type = mime.getMimeTypeFromExtension(extension);

        Intent myIntent = new Intent(Intent.ACTION_VIEW);
        myIntent.setDataAndType(CommonUtils.getFileUri(this,file), type);
        myIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // This timestamp is the baseline that the 1001 result handler compares against to detect
        // edits.
        FilePreviewController.getInstance().setTransferSize(file.lastModified());
        citrix.android.app.Activity.startActivityForResult(this, myIntent, 1001);
        AnalyticsTracker.getInstance().trackEvent(citrix.android.app.Activity.getString(this, R.string.ga_cat_files), citrix.android.app.Activity.getString(this, R.string.ga_action_file_open_with), "app");
      } catch (ActivityNotFoundException e) {
        Log2.error(logTag+"No activity to preview file");
        // Show the no-preview state if no application can view this file type
        onProgress(2);
      }

    }

    /**
     * Sends the file through the system share sheet, with result code 1002.
     */
    private void shareFile(File file) {
      try {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        Uri uri = CommonUtils.getFileUri(this, file);
        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The MIME type is always set to text/plain, whatever the file's real type; the file
        // itself travels as the stream extra.
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        citrix.android.app.Activity.startActivityForResult(this, share, 1002);
        AnalyticsTracker.getInstance().trackEvent(citrix.android.app.Activity.getString(this, R.string.ga_cat_files), citrix.android.app.Activity.getString(this, R.string.ga_action_file_open_with), "share");
      } catch (Exception e) {
        Log2.error(logTag+"No activity to share file");
        // Show the no-preview state if the file can't be shared
        onProgress(2);
      }       
    }

    /**
     * A finished transfer is displayed the same way as a file that is already saved.
     */
    @Override
    public void onCompleted(File savedFile, TransferMode mode) {
      showFile(savedFile);
    }

    /**
     * Handles error codes, most of which lead to a dialog whose confirm button closes the screen.
     */
    @Override
    public void onProgress(int error) {
      runOnUiThread(new Runnable(){
        public void run() {
          String title = "";
          String message = "";
          String button = "";

          // Alert the user that there was a problem
          ActivityTracker.getInstance().track(ActivityName.OPEN_FILE, ActivityStatus.FAIL);
          // Failure is recorded before the switch, so codes 2 and 5, which return early, are also
          // counted as failures.
          AnalyticsTracker.getInstance().trackScreen(citrix.android.content.Context.getString(context, R.string.ga_screen_accessfilesfailure));
          button = citrix.android.app.Activity.getString(FilePreviewActivity.this, R.string.close_Button);

          switch (error) {
          case 1:
            title = citrix.android.app.Activity.getString(FilePreviewActivity.this, R.string.preview_error_title);
            message = citrix.android.app.Activity.getString(FilePreviewActivity.this, R.string.no_external_cache_error_message);
            break;
          // Code 2 shows no dialog; it records kNoPreview and shows that panel in place.
          case 2:
            FilePreviewController.getInstance().setTransferState(TransferState.kNoPreview);
            showPreviewState(TransferState.kNoPreview);
            return;
          case 3:
            message = citrix.android.app.Activity.getString(FilePreviewActivity.this, R.string.lowMemoryErrorDescription);
            title = citrix.android.app.Activity.getString(FilePreviewActivity.this, R.string.lowMemoryErrorTitle);
            break;
          case 6:
            message = citrix.android.app.Activity.getString(FilePreviewActivity.this, R.string.viewLocalFail);
            title = citrix.android.app.Activity.getString(FilePreviewActivity.this, R.string.viewFailed);
            break;
          // Code 5 reports a failed download with a toast on the application context and then
          // finishes. File servers also check the file back in.
          case 5:
            if(DashBoardController.getInstance().isFileServer()) {
              String downloadFailureMessage = citrix.android.app.Activity.getString(FilePreviewActivity.this, R.string.file_download_failure_msg);
              Toast.makeText(Application.getApplicationContext(GoToMyPCApplication.getInstance()), downloadFailureMessage, Toast.LENGTH_SHORT).show();
              FilePreviewController.getInstance().checkInFile("");
            } else {
              String downloadFailureMessage = citrix.android.app.Activity.getString(FilePreviewActivity.this, R.string.file_download_failure);
              Toast.makeText(Application.getApplicationContext(GoToMyPCApplication.getInstance()), downloadFailureMessage, Toast.LENGTH_SHORT).show();
            }
            FilePreviewActivity.this.finish();
            return;
          // Unlisted codes, 1003 among them, get the generic message with an empty title.
          default:
            message = citrix.android.app.Activity.getString(FilePreviewActivity.this, R.string.generic_error);
            break;
          }

          ConfirmDialog dialog = new ConfirmDialog(FilePreviewActivity.this.context, title, message, new ConfirmDialog.ConfirmListener() {
            public void onConfirm() {
              FilePreviewActivity.this.onStarted();
            }
          });

          dialog.showDialog();

        }
      });
    }

    /**
     * Despite its role as a start callback, this closes the screen: it finishes the activity and
     * then shuts down the controller on the UI thread.
     */
    @Override
    public void onStarted() {
      runOnUiThread(new Runnable(){
        public void run() {
          activity.finish();
          FilePreviewController.getInstance().shutdown();

        }
      });
    }

    /**
     * Switches to the progress panel at 0 percent, as the first visible sign of a user-started
     * download.
     */
    public void showDownloadStarted() {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          showPreviewState(TransferState.kDownload);
          String value = MessageFormat.format(citrix.android.app.Activity.getString(FilePreviewActivity.this, R.string.percentage_downloaded), 0);
          percentageText.setText(value);
        }
      
      });
    }  
     
    /**
     * Back also shuts down the controller and checks the file in with an empty argument, so
     * leaving mid-preview releases it.
     */
    @Override
    public void ctx_onBackPressed() {
      super.ctx_onBackPressed();
      FilePreviewController.getInstance().shutdown();
      FilePreviewController.getInstance().checkInFile("");
    }
    @Override
    protected void ctx_onResume() {
      // This activity is registered with the connection monitor only while resumed, and
      // ctx_onPause removes it.
      ConnectionStateMonitor.getInstance().addListener(this);
      super.ctx_onResume();
    }
    
    @Override
    protected void ctx_onPause() {
      ConnectionStateMonitor.getInstance().removeListener(this);
      super.ctx_onPause();
    }
    
    /**
     * Releases the decoded bitmap and undoes the registrations made in ctx_onCreate.
     */
    @Override
    protected void ctx_onDestroy() {
      if (previewBitmap != null) {
        previewBitmap.recycle();
      }
      
      DashBoardController.getInstance().removeCallback(FilePreviewActivity.this);
      FilePreviewController.getInstance().removeListener((FileDownloadListener)this);
      FilePreviewController.getInstance().removeListener((DownloadView)this);
      super.ctx_onDestroy();
    }

    /**
     * Shows a connection message in a dialog titled by its code: 4 for log in, 10 for
     * disconnected, and anything else for connection lost.
     */
    @Override
    public void onMessage2(final int messageCode, final String message) {
      runOnUiThread(new Runnable() {
        public void run() {
          String title;
          String body;
          String buttonText;
          switch (messageCode) {
          case 4:
            title = citrix.android.app.Activity.getString(FilePreviewActivity.this, R.string.log_In);
            body = message;
            buttonText = citrix.android.app.Activity.getString(FilePreviewActivity.this, R.string.close_Button);
            break;
          case 10:
            title = citrix.android.app.Activity.getString(FilePreviewActivity.this, R.string.disconnected_Text);
            body = message;
            buttonText = citrix.android.app.Activity.getString(FilePreviewActivity.this, R.string.close_Button);
        break;
        default:
            title = citrix.android.app.Activity.getString(FilePreviewActivity.this, R.string.connection_Lost);
            body = message;
            buttonText = citrix.android.app.Activity.getString(FilePreviewActivity.this, R.string.close_Button);
          }
          
          // Confirming shuts down the preview controller, cleans up the dashboard and finishes, so
          // the user cannot stay on a dead session.
          ConfirmDialog dialog = new ConfirmDialog(context, title, body, new ConfirmDialog.ConfirmListener() {
              public void onConfirm() {
                  // Shut down and close the file preview
                  FilePreviewController.getInstance().shutdown();
                  DashBoardController.getInstance().cleanup();
                  finish();
              }
          });
          
          dialog.showDialog();
        }
      });
    }

    /**
     * Only user-initiated requests update this screen; requests in other modes are ignored here.
     */
    @Override
    public void onDownloadRequested(RemoteFile file,
        TransferState requestState, TransferMode mode) {
      if (mode == TransferMode.kUserInitiated) {
        runOnUiThread(new Runnable() {

          @Override
          public void run() {
            pendingRequestType = mode;
            showDownloadStarted();
          }
        });
      }
    }

    /**
     * Progress from transfers that are not user-initiated, judged by the controller's current
     * mode, leaves the progress bar untouched.
     */
    @Override
    public void onBytesTransferred(final long total, final long done) {
      if (FilePreviewController.getInstance().getTransferMode() == TransferMode.kUserInitiated) {
        runOnUiThread(new Runnable() {

          @Override
          public void run() {
            updateDownloadProgress(total, done);
            
          }
        });
      }
    }

    /**
     * Shows the downloaded file only for a user-initiated transfer and then clears the pending
     * request mode.
     */
    @Override
    public void onDownloadComplete(final File locaFile) {
      if (FilePreviewController.getInstance().getTransferMode() == TransferMode.kUserInitiated) {
        runOnUiThread(new Runnable() {

          @Override
          public void run() {
            showFile(locaFile);
            pendingRequestType = TransferMode.kNone;
          }
        });
      }
    }

    /**
     * A user-initiated transfer's error code is passed to onProgress, and the pending request mode
     * is cleared.
     */
    @Override
    public void onProgress2(final int errorCode) {
      if (FilePreviewController.getInstance().getTransferMode() == TransferMode.kUserInitiated) {
        runOnUiThread(new Runnable() {

          @Override
          public void run() {
            onProgress(errorCode);
            pendingRequestType = TransferMode.kNone;
          }
        });
      }
    }

    @Override
    public void onPointerDown(int deviceId) {
      
    }

    @Override
    public void onPointerUp(int deviceId) {
      
    }

    /**
     * A zoom-in gesture shows the no-internet label on the UI thread.
     */
    @Override
    public void onZoomIn() {
        ((Activity) this.context).runOnUiThread(new Runnable() {
        
          @Override
          public void run() {
            noInternetText.setVisibility(View.VISIBLE);              
          }
        });
    }

    @Override
    public void onZoomOut() {
       
    }

    @Override
    public void onTap() {
        
    }

    @Override
    public void onLongPress() {
       
    }
    /**
     * A double tap hides the no-internet label again.
     */
    @Override
    public void onDoubleTap() {
      ((Activity) this.context).runOnUiThread(new Runnable() {

        @Override
        public void run() {
          noInternetText.setVisibility(View.GONE);              
        }
      });
      
    }

}
