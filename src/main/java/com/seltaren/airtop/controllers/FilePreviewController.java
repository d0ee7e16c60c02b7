/*
 * Drives single-file transfers between the remote host and device storage, and routes finished
 * files to preview, save-on-device, app-icon or running-app consumers. A caller sets the remote
 * file and resolveLocalPath maps it into a per-session folder. verifyAndPreview then either reuses
 * a cached copy whose hash matches or enqueues a download on TransferQueue. Native events then
 * arrive through handleSetDirectoryEvent, handleStartEvent, handleTransferStatus and
 * handleTransferComplete or handleTransferError, which branch on transferMode and the shared
 * static transferState and end by finishing the current queue entry. Two listener sets are
 * notified: FileDownloadListener objects for preview and errors, and DownloadView observers for
 * progress, completion and failure.
 */
package com.seltaren.airtop.controllers;

import android.content.Context;
import android.os.AsyncTask;
import android.webkit.MimeTypeMap;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.ReleasingSet;
import com.seltaren.airtop.model.AirtopSettings;
import com.seltaren.airtop.model.CachedFile;
import com.seltaren.airtop.model.FileListModel;
import com.seltaren.airtop.model.RemoteFile;
import com.seltaren.airtop.utils.AnalyticsTracker;
import com.seltaren.airtop.utils.ApiErrorCode;
import com.seltaren.airtop.utils.ErrorMessages;
import com.seltaren.airtop.utils.FileDownloadSource;
import com.seltaren.airtop.utils.FileUtils;
import com.seltaren.airtop.utils.FileUtils.FileType;
import com.seltaren.airtop.utils.ShareO2File;
import com.seltaren.airtop.utils.StatusCode;
import com.seltaren.airtop.utils.TransferQueue;
import com.seltaren.airtop.utils.TransferTask;
import com.seltaren.log.Log2;
import com.seltaren.worxdesktop.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class FilePreviewController implements DownloadPresenter, FileDownloadSource {
   
   /**
    * Error codes handed to listeners: ERROR_UNSUPPORTED when verifyAndPreview has no usable file
    * or path, ERROR_NO_FILE when an upload finds no local file, ERROR_READ_FAILED for a failed
    * user-initiated download, and ERROR_OPEN_FAILED when openFile throws.
    */
   public static final int ERROR_UNSUPPORTED = 1;
   public static final int ERROR_TRANSFER_BUSY = 2;
   public static final int ERROR_CANCELLED = 3;
   public static final int ERROR_NO_FILE = 4;
   public static final int ERROR_READ_FAILED = 5;
   public static final int ERROR_OPEN_FAILED = 6;
      
   public static final int EVENT_DOWNLOAD_DONE = 1001;
   public static final int EVENT_UPLOAD_DONE = 1002;
   public static final int EVENT_SAVE_DONE = 1003;

   private static FilePreviewController instance = null;
   /**
    * Hash of the item last passed to verifyAndPreview. The completion branches store it against
    * filePath in the file store, so a later verifyAndPreview with the same path and hash skips the
    * download.
    */
   private static String fileHash = "";
   
   private String logTag = "FilePreviewController:";
   private ReleasingSet<FileDownloadListener> listeners = new ReleasingSet<FileDownloadListener>();
   private RemoteFile currentFile = null;
   private String filePath = null;
   private File localFile = null;
   private File savedFile = null;
   private long transferSize = -1;
   private boolean readOnly = false;
   private boolean cancelled = false;
   private boolean initialized = false;
   private boolean forceSave = false;
   /**
    * Set by queueSaveOnDevice. It makes startDownload and notifyPreviewReady use kSaveOnDevice
    * instead of kUserInitiated, and it is cleared when a save completes, fails or is reset.
    */
   private boolean saveOnDeviceRequested = false;
   private ViewMode viewMode = ViewMode.kNone; 
   private TransferMode transferMode = TransferMode.kNone;
   private FileTransferInitTask initTask = null;
   /**
    * Set only by handleStartEvent. discardLocalFile, resetTransfer and shutdown delete the local
    * file only while this is true, so a file is removed only after the native side has reported a
    * start.
    */
   private boolean transferStarted = false;
   private ReleasingSet<DownloadView> transferObservers = new ReleasingSet<DownloadView>();
   /**
    * Names checked out through checkOutCurrentFile. checkInFile checks in and removes only names
    * listed here, and checkOutFile skips names already present.
    */
   private ArrayList<String> checkedOutPaths = new ArrayList<String>();
   
   /**
    * Static, unlike the other transfer fields; cleared by clearState, resetTransfer and several
    * completion and error branches.
    */
   private static TransferState transferState = TransferState.kNone;
   private ShareO2File quickEditFile; 
   
   public static FilePreviewController getInstance() {
      if (instance == null) {
         instance = new FilePreviewController();
      }
      return instance;
   }
   
   /**
    * Cancels an earlier init task that is not already cancelled and starts a fresh one, because an
    * AsyncTask instance can execute only once. initialized becomes true only in onPostExecute,
    * which a cancelled task does not reach.
    */
   public void startTransferInit(int direction) {
      Log2.debug(logTag + " FileTrasnferInit()");
      if (((initTask != null) && (initTask.isCancelled() == false))) {
         initTask.cancel(true);
         initTask = null;
      }
      
      initTask = new FileTransferInitTask();
      initTask.execute(direction);
   }
   
   public void setFilePath(String filePath) {
      this.filePath = filePath;
   }
   
   public void openFile(Context context,String url,OpenMode mode){
      try{
         Log2.info(logTag + " openFile using O2API : "+url);
         if(quickEditFile != null){
            quickEditFile = null;
         }
         quickEditFile = new ShareO2File(url);
         // The saved-on-device read-only flag overrides the requested mode, so such a file always
         // goes through the read-only branch.
         if(FilesSavedOnDeviceController.getInstance().isReadOnly()){
            mode = OpenMode.kReadOnlyMode;
         }
         // Every branch clears flag 16, and the read-only branch also clears flags 8 and 1 before
         // viewing. kNone matches no branch, so nothing is opened but the screen is still tracked.
         if(mode == OpenMode.kOpenMode){
            quickEditFile.clearFlag(16);
            quickEditFile.view(context);
         }
         else if(mode == OpenMode.kEditMode){ 
            quickEditFile.clearFlag(16);
            quickEditFile.edit(context);
         }
         else if(mode == OpenMode.kReadOnlyMode){
            quickEditFile.clearFlag(16);
            quickEditFile.clearFlag(8);
            quickEditFile.clearFlag(1);
            quickEditFile.view(context);
         }
         AnalyticsTracker.getInstance().trackScreen(citrix.android.content.Context.getString(context, R.string.ga_screen_quickedit));
      } catch(Exception e) {
         Log2.error(logTag + " Error in opening file: " + ErrorMessages.getStackTraceString(e));
         notifyError(ERROR_OPEN_FAILED);
      }      
   }
   
   /**
    * Cancels any running native download before requesting metadata for the current file by name.
    * Does nothing when no file is set.
    */
   public void refreshMetaData() {
      if (currentFile != null) {
         DashboardFilesDownloadJNIController.getInstance().cancelFileDownload();
         DashBoardJNIController.getInstance().getFileMetaData(this.currentFile.getName());
      }
   }
   
   /**
    * Requires currentFile to be set, because isDocumentType reads its path. Returns true for a
    * document type on a file server with hasFlag set, even when checkOutFile skips a name that is
    * already checked out.
    */
   public boolean checkOutIfPreviewable() {
      boolean canPreview = false;
      if (isDocumentType() && DashBoardController.getInstance().isFileServer() && 
          DashBoardController.getInstance().hasFlag()) {
         checkOutFile(this.currentFile.getName());
         canPreview = true;
      }
      return canPreview;
   }
   
   /**
    * Needs both a MIME type that MimeTypeMap knows for the lowercased extension and a FileUtils
    * type of doc, ppt, xls or txt. An extension unknown to MimeTypeMap gives false even when
    * FileUtils classifies it as a document.
    */
   private boolean isDocumentType() {
      boolean isDoc = false;
      FileType type = FileUtils.getFileType(currentFile.getPath());
      String fileExtension = FileUtils.getFileExtension(currentFile.getPath()).toLowerCase();
      MimeTypeMap map = MimeTypeMap.getSingleton();

      String mimeType = map.getMimeTypeFromExtension(fileExtension);
      if (mimeType != null) {
         String mimeCategory = mimeType.split("/")[0];
         if (type == FileType.FILE_DOC || type == FileType.FILE_PPT || type == FileType.FILE_XLS || type == FileType.FILE_TXT) {
            isDoc = true;
         }
      }
      
      return isDoc;
   }
   
   /**
    * Reuses the local copy only when it exists and the file store has an entry with the same local
    * path and hash. In that case preview listeners are told and the queue moves to its next task;
    * otherwise a download is enqueued.
    */
   public void verifyAndPreview(String itemFileUrl, String itemHash) {
      boolean fileFound = false;
      if (this.currentFile != null) {
         if (resolveLocalPath(this.currentFile.getName()) != ApiErrorCode.CODE_2000) {
            // File storage directory seems to have been removed, notify error
            notifyError(ERROR_UNSUPPORTED);
         } else {
            // Stored before the lookup so that a download started here records this hash when it
            // completes.
            fileHash = itemHash;
            ArrayList<CachedFile> fileStore = FileListModel.getInstance().getFileStore();
            if (this.localFile.exists()) {
               for (int i = 0; i < fileStore.size() ; i++) {
                  CachedFile file = fileStore.get(i);
                  if (file.getPath().equals(this.filePath) && file.getHash().equals(fileHash)) {
                     Log2.debug(logTag + "FileHash not changed. Show preview");
                     // For office files the search query is the last path segment, for example
                     // ".../docs/report.docx" gives "report.docx".
                     if (DashBoardFilesController.getInstance().isOfficeFile(this.localFile.getName())) {
                           DashBoardFilesController.getInstance().setSearchQuery(this.filePath.substring(this.filePath.lastIndexOf("/") + 1));
                     }
                     notifyPreviewReady();
                     fileFound = true;
                     break;
                  } 
               }
            }   
            if (!fileFound) {
               startDownload();
            } else {
               TransferQueue.getInstance().dispatchNext();
            }
         }
      } else {
         // currentFile has been reset, notify error
         notifyError(ERROR_UNSUPPORTED);
      }
   }
   
   /**
    * Maps a remote name into <external storage>/<session id>/ by removing every colon and turning
    * backslashes into slashes, so C:\Docs\a.txt becomes <dir>/<session>/C/Docs/a.txt. filePath and
    * localFile change only on CODE_2000. If storage is unavailable or the canonical target falls
    * outside the session folder, CODE_2001 is returned and both fields keep their earlier values.
    */
   public StatusCode resolveLocalPath(String path) {
      StatusCode statusCode = ApiErrorCode.CODE_2000;
      File tempDir = GoToMyPCApplication.getInstance().getExternalStorageDir();
      if (tempDir != null) {
         String sessionId = AirtopSettings.getInstance().getSessionId();
         
         String filename = path;
         
         if (filename.contains(":")) {
            filename = filename.replace(":", "");
         }
         if (filename.contains("\\")) {
            filename = filename.replace("\\", "/");
         }
         String tempPath = tempDir.getAbsolutePath() + "/" + sessionId + "/" + filename;
         File target = new File(tempPath);
         if (isInsideDirectory(new File(tempDir.getAbsolutePath() + "/" + sessionId), target)) {
            this.filePath = tempPath;
            this.localFile = target;
         } else {
            statusCode = ApiErrorCode.CODE_2001;
         }
      } else {
         statusCode = ApiErrorCode.CODE_2001;
      }
      return statusCode;
   }
   
   /**
    * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
    * test. Appending the separator rejects a sibling such as "abc2" for base "abc", and rejects
    * the base itself. An IOException counts as outside.
    */
   private static boolean isInsideDirectory(File base, File file) {
      try {
         String basePath = base.getCanonicalPath();
         String targetPath = file.getCanonicalPath();
         return targetPath.startsWith(basePath + File.separator);
      } catch (IOException e) {
         return false;
      }
   }
   
   public void discardLocalFile() {
      // The native download is cancelled only for app or running-app transfers, and the partial
      // file is deleted only after a start event. The path fields and the mode are cleared in
      // every case, and the queue is marked idle.
      if ((this.transferMode == TransferMode.kAppInitiated) || (this.transferMode == TransferMode.kRunningAppsInitiated)) {
         DashboardFilesDownloadJNIController.getInstance().cancelFileDownload();
         if ((this.localFile != null) && (this.transferStarted)) { 
            this.localFile.delete();
         }
      }
      this.localFile = null;
      this.filePath = null;
      this.transferMode = TransferMode.kNone;
      
      TransferQueue.getInstance().markIdle();
   }

   /**
    * Assumes resolveLocalPath set localFile whenever currentFile is set. Setting kUpload routes
    * the later completion to the last branch of handleTransferComplete and any error to
    * notifyFailure. The file is checked in before it is sent under its name without extension.
    */
   public void uploadToHost() {
      if (this.currentFile != null) {
         if (this.localFile.exists()) { 
            Log2.info(logTag + " upload file to host: " + this.filePath);
            transferState = TransferState.kUpload;
            FilePreviewController.getInstance().checkInFile(this.currentFile.getName());
            DashboardFilesDownloadJNIController.getInstance().sendFileTo(this.filePath, this.currentFile.getNameWithoutExtension());
         } else {
            Log2.info(logTag + "uploadFileToHost: File doesn't exist ");
            notifyError(ERROR_NO_FILE);
         }
      }
   }
   
   public void setFile(RemoteFile file) {
      currentFile = file;
   }
   
   public RemoteFile getFile() {
      return currentFile;
   }
   
   public boolean isReadOnly() {
      return readOnly;
   }
   
   public void setReadOnly(boolean readOnly) {
      this.readOnly = readOnly;
   }
   
   public boolean isCancelled() {
      return cancelled;
   }
   
   public void setCancelled(boolean cancelled) {
      this.cancelled = cancelled;
   }
   
   public File getSavedFile() {
      return savedFile;
   }
   
   public String getFilePath() {
      return filePath;
   }
   
   /**
    * The parameter is the path sent to the host, while the local target comes from the filePath
    * field. An existing local copy is deleted first, and if that fails the request is still sent.
    * Requires localFile to be set.
    */
   public void sendDownloadRequest(String filePath) {
      if (this.localFile.exists()) { 
         if (this.localFile.delete()) {
            this.localFile = new File(this.filePath);
         } else {
            Log2.debug(logTag + "File delete failed");
         }
      }
      DashBoardJNIController.getInstance().sendFileDownloadRequest(filePath);
   }

   /**
    * Sends the parent directory of filePath to the native layer, and any result other than
    * CODE_2000 goes to handleTransferError with that code. Does nothing when filePath is null.
    */
   public void handleSetDirectoryEvent() {
      Log2.debug(logTag + "handleFileTransferSetDirectoryEvent");
      if (this.filePath != null) {
         File file = new File(this.filePath); 
         String directory = file.getParentFile().getAbsolutePath(); 
         
         int success = DashboardFilesDownloadJNIController.getInstance().fileTransferCommenceSending(directory);
         if (success != ApiErrorCode.CODE_2000.getCode()) {
            handleTransferError(success);
         }
      }
   }
   
   public void handleStartEvent() {
      Log2.debug(logTag + "handleFileTransferStartEvent");
      this.transferStarted = true;
   }
   
   /**
    * notifyProgress takes the total first, so totalBytes is passed as max and bytesSent as
    * progress.
    */
   public void handleTransferStatus(long bytesSent, long totalBytes) {
      Log2.debug(logTag + "handleFileTransferStatusEvent bytesSent = " + Long.toString(bytesSent) + " totalBytes = " + Long.toString(totalBytes));
      notifyProgress(totalBytes, bytesSent);
   }
  
   /**
    * Picks one completion path. User-initiated downloads and saves-on-device record the hash and
    * report the file. App-initiated and running-app downloads read the bytes into memory for icons
    * or file content. Uploads and created files are reported and their state cleared. Every path
    * ends by clearing transferStarted and finishing the current queue entry.
    */
   public void handleTransferComplete() {
      byte[] buffer = null;
      FileInputStream inStream = null;
      if (transferState == TransferState.kDownload && transferMode == TransferMode.kUserInitiated) {
         localFile = new File(filePath);
         savedFile = localFile;

         FileListModel.getInstance().putFileStoreEntry(filePath, fileHash);
         // The download is over (its listeners set their own states): a later preview starts anew.
         transferState = TransferState.kNone;
         notifyFileReady(localFile);
         if (DashBoardFilesController.getInstance().isOfficeFile(localFile.getName())) { 
            DashBoardFilesController.getInstance().setSearchQuery(filePath.substring(filePath.lastIndexOf("/") + 1));
         }
      } else if (transferMode == TransferMode.kSaveOnDevice) {
         localFile = new File(filePath);
         savedFile = localFile;

         FileListModel.getInstance().putFileStoreEntry(filePath, fileHash);
         FileListModel.getInstance().recordFileTransfer(currentFile, localFile, filePath);
         notifyFileReady(localFile);
         saveOnDeviceRequested = false;
      } else if (transferState != TransferState.kUpload && transferState != TransferState.kFileCreated) {
         if(transferMode == TransferMode.kAppInitiated) {
            // The queue's current path names the requested remote item, and its extension picks
            // the consumer of the bytes.
            String currentAppId = TransferQueue.getInstance().getCurrentPath();
            Log2.info(logTag + " Current executing file path: " + currentAppId);
            Log2.info(logTag + " Current downloading file path: " + filePath);
            String appIdfileExtension = FileUtils.getFileExtension(currentAppId);
            ByteArrayOutputStream bos = null;
            try {
                File file = new File(filePath);
                inStream = new FileInputStream(file);
                bos = new ByteArrayOutputStream();
                
                byte[] buff = new byte[4096];
                int i;

                // Copies in 4096-byte chunks. If reading fails, buffer stays null and nothing is
                // delivered.
                while ((i = inStream.read(buff)) != -1) {
                    bos.write(buff, 0, i);
                }

                buffer = bos.toByteArray();
                
                bos.reset();
                bos.close();
            } catch (Exception e) {
                Log2.error(logTag + "Reading from File failed" + ErrorMessages.getStackTraceString(e));
            } finally {
                try {
                    if (inStream != null) {
                        inStream.close();
                    }
                    if (bos != null) {
                       bos.reset();
                       bos.close();
                   }
                } catch (Exception e) {
                    // ignore this
                }
            }
            if (buffer != null) {
               //Either Ico file or png
               if((appIdfileExtension.equals("ico")) || appIdfileExtension.equalsIgnoreCase("png")) {
                  AppsController.getInstance().setCurrentAppId(currentAppId);
                  DashboardFilesDownloadJNIController.getInstance().getDecompressedImageData(buffer);
               }
               else {
                  // Files other than icons become file content plus a thumbnail entry, both keyed
                  // by the queue's current path.
                  TransferQueue transferQueue = TransferQueue.getInstance();
                  DashBoardFilesController.getInstance().setFileContent(transferQueue.getCurrentPath(), buffer);
                  FileListModel.getInstance().putThumbnailStoreEntry(transferQueue.getCurrentPath(), transferQueue.getCurrentName());
               }
            }
         } else if(transferMode == TransferMode.kRunningAppsInitiated) {
            FileInputStream fis = null;
            File file = new File(filePath);
            try {
               fis = new FileInputStream(file);
               // The array is sized from the channel size at open time and filled one byte per
               // read call. A file longer than that size throws, and the catch logs it.
               byte[] buf = new byte[(int) fis.getChannel().size()];
               int c = fis.read();
               int i = 0;
               while (c != -1){
                   buf[i++] = (byte) c;
                   c = fis.read();
               }
               String currentAppId = TransferQueue.getInstance().getCurrentPath();
               String iconfileExtension = FileUtils.getFileExtension(currentAppId);
               // ".ico" icons go through native decompression. Anything else is stored as the
               // running app's icon bytes, with filePath set as its folder.
               if(iconfileExtension.equals("ico")) {
                  AppsController.getInstance().setCurrentAppId(currentAppId);
                  DashboardFilesDownloadJNIController.getInstance().getDecompressedImageData(buf);
               }
               else {
                  AppsController.getInstance().setFolder(filePath);
                  AppsController.getInstance().setRunningAppIcon(currentAppId, buf);
               }
            } catch (Exception exp) {
               Log2.error(logTag + "Reading from File failed" +ErrorMessages.getStackTraceString(exp));
            } finally {
               if(fis != null){
                  try {
                     fis.close();
                  } catch (Exception e) {
                     // ignore close errors
                  }
               }
            }
         }
      } else {
         // Upload and file-created completions: observers receive the current localFile and
         // forceSave is cleared.
         notifyFileReady(localFile);
         transferState = TransferState.kNone;
         forceSave = false;
      }
      transferStarted = false;
      TransferQueue.getInstance().finishCurrent();
   }
   
   /**
    * Reports failures per mode. A user-initiated download gets ERROR_READ_FAILED instead of the
    * native code, resets its flags and, off a file server, hands currentFile to editFileAndTrack.
    * Saves-on-device and uploads pass the native code through. App and running-app failures notify
    * no one, but the queue entry is still released.
    */
   public void handleTransferError(int error) {
      if (transferState == TransferState.kDownload && (transferMode == TransferMode.kUserInitiated)) {
         notifyFailure(ERROR_READ_FAILED);
         setTransferState(TransferState.kNone);
         savedFile = null;
         readOnly = false;
         cancelled = false;
         if (DashBoardController.getInstance().isFileServer()== false) {
            DashBoardFilesController.getInstance().editFileAndTrack(currentFile);
         }
      } else if (transferMode == TransferMode.kSaveOnDevice) {
         saveOnDeviceRequested = false;
         notifyFailure(error);
      } else if ((transferState == TransferState.kUpload || transferState == TransferState.kFileCreated)) { 
         notifyFailure(error);
      }

      transferStarted = false;
      TransferQueue.getInstance().finishCurrent();
   }
   
   /**
    * Cancels the native side of a download or upload, deletes the partial download only after a
    * start event, and drops the queue entry by name; then it clears every transfer flag.
    * currentFile, localFile and filePath stay set until clearState.
    */
   public void resetTransfer() {
      if(transferState == TransferState.kDownload){
         DashboardFilesDownloadJNIController.getInstance().cancelFileDownload();
         if ((localFile != null) && (this.transferStarted)) { 
            localFile.delete();
         }
         if(currentFile != null) {
            TransferQueue.getInstance().removeByPath(currentFile.getName());
         }
      }
      if(transferState == TransferState.kUpload){
         DashboardFilesDownloadJNIController.getInstance().cancelFileUpload();
         
         if(currentFile != null){ 
            TransferQueue.getInstance().removeByPath(currentFile.getName());
         }
      }
      transferState = TransferState.kNone;
      savedFile = null;
      readOnly = false;
      cancelled = false;
      transferStarted = false;
      transferMode = TransferMode.kNone;
      saveOnDeviceRequested = false; 
   }
   
   /**
    * Drops the file and path references but leaves listeners, checked-out names and flags such as
    * readOnly untouched.
    */
   public void clearState() {
      localFile = null;
      savedFile = null;
      filePath = null;
      currentFile = null;
      transferState = TransferState.kNone;
      viewMode = ViewMode.kNone;
      transferMode = TransferMode.kNone;
   }
   
   /**
    * The init task is cancelled only when the host is not a Mac. Native file transfer is exited only if
    * init completed, so exit is never called without init.
    */
   public void shutdown() {
      
      if (AirtopSettings.getInstance().isMacHost() == false) {
         if ((initTask != null) &&
             (initTask.getStatus() == AsyncTask.Status.RUNNING)) {
            initTask.cancel(true);
            initTask = null;
         }
      }

      if ((this.transferMode == TransferMode.kAppInitiated) && (this.localFile != null) && (this.transferStarted)) {
         this.localFile.delete();
      }
      // The queue is reset, and resetTransfer runs before clearState because resetTransfer needs
      // currentFile and localFile to cancel, delete and remove entries.
      TransferQueue.getInstance().reset();
      resetTransfer();
      clearState();

      if (this.initialized == true) {
         DashboardFilesDownloadJNIController.getInstance().fileTransferExit();
         this.initialized = false;
      }
      
      this.initialized = false;
      this.transferStarted = false;
   }
   
   // Transfer file listener methods
   @Override
   public void addListener(FileDownloadListener listener) {
      listeners.add(listener);
   }
   
   @Override
   public void removeListener(FileDownloadListener listener) {
      listeners.remove2(listener);
   }
   
   /**
    * Errors reach FileDownloadListeners through their onProgress callback, and null entries are
    * skipped. DownloadView observers get failures from notifyFailure instead.
    */
   public void notifyError(int error) {
      for (FileDownloadListener listener : listeners) {
         if (listener != null) {
            listener.onProgress(error);
         }
      }
   }
   
   public void notifyCompleted() {
      for (FileDownloadListener listener : listeners) {
         if (listener != null) {
            listener.onStarted();
         }
      }
   }
   
   public void setTransferState(TransferState state) {
      transferState = state;
   }
   
   public TransferState getTransferState() {
      return transferState;
   }
   
   public void setViewMode(ViewMode mode) {
      viewMode = mode;
   }
   
   public ViewMode getViewMode() {
      return viewMode;
   }
   
   public void setTransferSize(long size) {
      transferSize = size;
   }
   
   public long getTransferSize() {
      return transferSize;
   }
   
   /**
    * Marks the transfer as app-initiated, so handleTransferComplete gives its bytes to icon or
    * content consumers instead of the preview path.
    */
   public void requestDownload(String path) {
      transferMode = TransferMode.kAppInitiated;
      DashBoardJNIController.getInstance().sendFileDownloadRequest(path);
   }
   
   public TransferMode getTransferMode() {
      return transferMode;
   }
   
   public void setTransferMode(TransferMode transferMode) {
      this.transferMode = transferMode;
   }
   
   public void setForceSave(boolean forceSave) {
      this.forceSave = forceSave;
   }
   
   public boolean isForceSave() {
      return forceSave;
   }
   
   /**
    * True from execute until the task reaches FINISHED, and false once initTask has been set to
    * null after a cancel.
    */
   public boolean isTransferInitPending() {
      return initTask != null && initTask.getStatus() != AsyncTask.Status.FINISHED;
   }
   
   public enum OpenMode {
      kNone,
      kReadOnlyMode,
      kOpenMode,
      kEditMode
   }
   
   public enum TransferState {
      kDownload,
      kImageDownloadCompleted,
      kFileDownloadCompleted,
      kUpload,
      kUploadPhoto, 
      kFileCreated,
      kNoPreview,
      kPreviewInLocal,
      kNone
   }
   
   public enum ViewMode {
      kView,
      kShare,
      kNone
   }
   
   /**
    * Selects the branch handleTransferComplete and handleTransferError take for a finished
    * transfer.
    */
   public enum TransferMode {
      kNone,
      kUserInitiated,
      kAppInitiated,
      kRunningAppsInitiated,
      kSaveOnDevice
   }

   public enum FtpDirection {
      FTP_NONE,
      FTP_SEND,
      FTP_RECEIVE
   }
   
   /**
    * Runs native init off the UI thread and sends any code other than CODE_2000 to listeners
    * through notifyError. onPostExecute runs on the UI thread and sets initialized in either case,
    * so shutdown will still call fileTransferExit.
    */
   private class FileTransferInitTask extends AsyncTask <Integer, Void, Void> {
      @Override
      protected Void doInBackground(Integer... direction) {
         try {
         int result = DashboardFilesDownloadJNIController.getInstance().fileTransferInit(direction[0]);
         if (result != ApiErrorCode.CODE_2000.getCode()) {
            notifyError(result);
         }
         } catch (Exception e) {
            Log2.error(logTag + "Exception in FileTransfer Init: " + ErrorMessages.getStackTraceString(e));
         }
         return null;
      }
  
      @Override
      protected void onPostExecute(Void nothing) {
         initialized = true;
         super.onPostExecute(nothing);
      }
   }
   @Override
   public void addListener(DownloadPresenter.DownloadView obj) {
      transferObservers.add(obj);
   }
   @Override
   public void removeListener(DownloadPresenter.DownloadView obj) {
      transferObservers.remove2(obj);
   }
   /**
    * Observers are called without a null check, unlike the FileDownloadListener loops.
    */
   public void notifyTransferStarted(RemoteFile item, TransferState state, FilePreviewController.TransferMode mode) {
      for(DownloadPresenter.DownloadView target: transferObservers) {
         target.onDownloadRequested(item, state, mode);
      }
   }
   // progress reporting for files
   public void notifyProgress(long max, long progress) {
      for(DownloadPresenter.DownloadView target: transferObservers) {
         target.onBytesTransferred(max, progress);
      }
   }
   public void notifyFileReady(File file) {
      for(DownloadPresenter.DownloadView target: transferObservers) {
         target.onDownloadComplete(file);
      }   
   }
   public void notifyFailure(int code) {
      for(DownloadPresenter.DownloadView target: transferObservers) {
         target.onProgress2(code);
      } 
   }
   /**
    * Discards the previous local file so the request starts from empty paths. It then marks the
    * request as a save and requests metadata, which also cancels any native download.
    */
   public void queueSaveOnDevice(RemoteFile file) {
      discardLocalFile();
      setFile(file);
      saveOnDeviceRequested = true;
      refreshMetaData();
   }
   
   public boolean isSaveOnDeviceRequested() {
      return saveOnDeviceRequested;
   }

   /**
    * Only a plain preview sets savedFile; a save records the transfer in the file list instead.
    * Listeners get onCompleted without a null check, then DashBoardFilesController is told with
    * the same mode.
    */
   private void notifyPreviewReady() {
      TransferMode finalMode = TransferMode.kNone;
      if (saveOnDeviceRequested == true) {
         FileListModel.getInstance().recordFileTransfer(this.currentFile, this.localFile, this.filePath);
         finalMode = TransferMode.kSaveOnDevice;
      } else {
         savedFile = localFile;
         finalMode = TransferMode.kUserInitiated;
      }
      for (FileDownloadListener listener : listeners) {
         listener.onCompleted(localFile, finalMode);
      }
      DashBoardFilesController.getInstance().notifyFileDownloaded(localFile, finalMode);
   }
   
   /**
    * Sets the static transferState to kDownload before building the task, so both the task and the
    * observers receive it. The mode follows saveOnDeviceRequested.
    */
   private void startDownload() {
      Log2.info(logTag + "Starting download of file DownloadFile Path = " + filePath);
      TransferMode mode = TransferMode.kNone;
      transferState = TransferState.kDownload;
      if (this.saveOnDeviceRequested == true) {
         mode = TransferMode.kSaveOnDevice;
      } else {
         mode = TransferMode.kUserInitiated;
      }
      TransferTask task = new TransferTask(currentFile.getName(), 1, mode, transferState, "");
      TransferQueue.getInstance().enqueue(task);
      notifyTransferStarted(currentFile, transferState, mode);
   }
   
   /**
    * Clears all transfer flags, marks the queue idle and dispatches its next task.
    */
   public void onTransferFinished(RemoteFile item, TransferState state, TransferMode mode) {
      resetTransfer();
      TransferQueue.getInstance().markIdle();
      TransferQueue.getInstance().dispatchNext();
   }
   
   /**
    * Sends a checkout request unless the name is already listed; checkOutCurrentFile is what adds
    * names to the list.
    */
   private void checkOutFile(String path) {
      if (checkedOutPaths.contains(path) == false) {
         DashBoardJNIController.getInstance().fileCheckOut(path);
      }
   }
   
   public void checkOutCurrentFile() {
      checkedOutPaths.add(currentFile.getName());
      DashBoardJNIController.getInstance().getFileMetaData(currentFile.getName());
   }
   
   /**
    * An empty path means the current file. Nothing is sent unless the host is a file server and
    * the name was checked out.
    */
   public void checkInFile(String path) {
      if (path.length() == 0) {
         if (currentFile != null) {
            path = currentFile.getName();
         }
      }
      if (DashBoardController.getInstance().isFileServer() && (checkedOutPaths.contains(path) == true)) {
         DashBoardJNIController.getInstance().fileCheckIn(path);
         checkedOutPaths.remove(path);
      }
   }
   
   public void checkInAll() {
      if (checkedOutPaths.isEmpty() == false) {
         // checkInFile removes entries, so iterate over a copy
         ArrayList<String> paths = new ArrayList<String>(checkedOutPaths);
         for (int i = 0; i < paths.size(); i++) {
            checkInFile(paths.get(i));
         }
      }
   }
}
