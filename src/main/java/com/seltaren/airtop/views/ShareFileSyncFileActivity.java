/*
 * Lets the user pick a ShareFile folder as the destination for a file move, browsing from the
 * server root held in SessionState. Folder taps and the back key drive SharedFileController to
 * open, load or leave folders. navigationDepth tracks how deep the browser is, so back can choose
 * between going up and closing. The activity registers as a SettingsView listener with
 * SharedFileController and reuses those callbacks: onTextChanged refills the list, onToggle reacts
 * after a folder is added, and onCountChanged reports the move result. closeActivity and the home
 * button both reset the controller, clear its folder cache and unregister before finish.
 */
package com.seltaren.airtop.views;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import citrix.android.app.Activity;

import com.seltaren.airtop.controllers.DashBoardController;
import com.seltaren.airtop.controllers.SettingsPresenter;
import com.seltaren.airtop.controllers.SharedFileController;
import com.seltaren.airtop.model.RemoteFile;
import com.seltaren.airtop.model.SessionState;
import com.seltaren.airtop.utils.FileListAdapter;
import com.seltaren.log.Log2;
import com.seltaren.worxdesktop.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Displays the ShareFile folders, letting the user navigate through them and
 * pick the folder a file is moved to.
 */
public class ShareFileSyncFileActivity extends G2PBaseActivity implements SettingsPresenter.SettingsView {
	private static String logPrefix = "ShareFileSyncFileDialog: ";
	/**
	 * Held so the anonymous listeners and UI-thread runnables can reach the activity. It is set to
	 * this in ctx_onCreate and is null before that.
	 */
	private android.app.Activity activity = null;
  private ListView foldersList = null;  
  /**
   * Backing list shared with folderAdapter. Only onTextChanged replaces its contents, so it stays
   * empty until the first folder load is reported.
   */
  private List<Object> items = new ArrayList<Object>();
  private FileListAdapter folderAdapter = null;
  private RemoteFile fileToMove = null;
  /**
   * Counts the folders entered below the root. It is raised on each folder tap and each handled
   * onToggle, and lowered on back. At 0 the root is shown, and going below 0 closes the activity.
   */
  private int navigationDepth = 0;

	private AddFolderDialog newFolderDialog = null;
  
  AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
    public void onItemClick(AdapterView<?> lv, View v, int i, long l) {
      Log2.debug(logPrefix + " list item on click");
      // Compares the exact class, so entries of any other type, including RemoteFile subclasses,
      // are ignored on tap. Taps on plain files are ignored too.
      if(items.get(i).getClass().equals(RemoteFile.class)){
        RemoteFile file = (RemoteFile)items.get(i);
        if (file.isFolder())
        {
        	// Raised here so the matching back press calls navigateUp rather than closing.
        	navigationDepth++;
          // The list stays hidden behind the progress bar until onTextChanged calls hideProgress.
          showProgress();
        	SharedFileController.getInstance().openFolder(file.getName());
					SharedFileController.getInstance().loadFolder();
        }
      }
    }
  };
  
	@Override
	protected void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState);
		//Pick up the layout
		setContentView(R.layout.sharefile_syncfile_dialog_view);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_cancel);
		activity = this;
		// The file the user selected to be moved
    fileToMove = DashBoardController.getInstance().getHostSession();
    
    // The title names the file being moved
    String title = MessageFormat.format(Activity.getString(this, R.string.sf_moveFileText),fileToMove.getPath());
		getSupportActionBar().setTitle(title);
		// Looks up the platform action bar title view by resource name so that a long path is
		// ellipsized in the middle. When the window has no such view the lookup yields null, hence
		// the check below.
		final int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		final TextView title_actionbar = (TextView) getWindow().findViewById(actionBarTitleId);
		if (null != title_actionbar) {
			title_actionbar.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		}
		
		getSupportActionBar().setSubtitle(SharedFileController.getInstance().getSubtitle());
		
    // Populate the list and fetch the folder contents.
    foldersList = (ListView) findViewById(R.id.movefoldersList);
    foldersList.setOnItemClickListener(itemClickListener);
    // Browsing always starts at the server root from SessionState, whatever folder was open
    // before.
    SharedFileController.getInstance().openFolder(SessionState.getInstance().getServer());
		SharedFileController.getInstance().loadFolder();
    
    // The adapter wraps the same items list that onTextChanged clears and refills.
    folderAdapter = new FileListAdapter(this, items, -1, null);
    folderAdapter.setMode(FileListAdapter.ListMode.kMoveFileListing);
    foldersList.setAdapter(folderAdapter);

    //Buttons for moveFile OK or New Folder 
    Button okBtn = (Button) findViewById(R.id.moveOKButton);
    okBtn.setOnClickListener(clickListener);
    Button newFolderBtn = (Button) findViewById(R.id.moveNewFolder);
    newFolderBtn.setOnClickListener(clickListener);

    // Unregistered in closeActivity, the home button path and ctx_onDestroy.
    SharedFileController.getInstance().addListener(this);

		Log2.info("Sharefile sync file dialog fragment created");
	}

	/**
	 * Implementation of on option item selected listener
	 * 
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	  boolean retVal = true;
		switch (item.getItemId()) {
			case android.R.id.home: {
			  // Same teardown as closeActivity, done inline: reset state, clear the cache, remove
			  // the listener, then finish. Home returns true; other items defer to super.
			  SharedFileController.getInstance().resetState();
			  SharedFileController.getInstance().clearFolderCache();
        SharedFileController.getInstance().removeListener(this);
				finish();
			  break;
			}
			default: 
			  retVal = super.onOptionsItemSelected(item);
		}
		return retVal;
	}
  /**
   * Show the progress control and hide the items list
   */
  private void showProgress() {
    findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
    findViewById(R.id.movefoldersList).setVisibility(View.GONE);
  }
  /**
   * Hide the progress control and show the items list
   */
  private void hideProgress() {
    findViewById(R.id.progressBar).setVisibility(View.GONE);
    findViewById(R.id.movefoldersList).setVisibility(View.VISIBLE);
  }
  /**
   * Returns false if the current folder already holds a file with the name of the file being moved.
   */
  protected boolean isNameAvailable() {
    // Only plain files clash; a folder with the same path never blocks the move. Matching ignores
    // case, so "Notes.txt" and "NOTES.TXT" count as the same.
    boolean ret = true;
    // This local list shadows the items field and holds the cached entries for the controller's
    // current path. A null list means there are no cached entries, and the name counts as free.
    List <Object> items = SessionState.getInstance().getEntries(SharedFileController.getInstance().getCurrentPath());
    if (null != items)
    {
     for (int i = 0; i < items.size(); i++) {
        // Every cached entry is cast to RemoteFile, so the cache for this path must hold only
        // RemoteFile objects.
        RemoteFile file = (RemoteFile)items.get(i);
        if(!file.isFolder() && file.getPath().equalsIgnoreCase(fileToMove.getPath()))
        {
          ret = false;
          break;
        }
      }
    }
    return ret;
  }
  /**
   * Click listener for SyncFile Ok, New Folder buttons
   */
  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      int id = v.getId();
      if (id == R.id.moveOKButton){
        // On a clash an error dialog is shown whose dismissal does nothing, leaving the user in
        // the same folder to pick another.
        if (isNameAvailable()) {
          SharedFileController.getInstance().moveFile(fileToMove);
        } else {
          new ConfirmDialog(activity, "",
              Activity.getString(ShareFileSyncFileActivity.this, R.string.moveSameNameError), new ConfirmDialog.ConfirmListener() {
                @Override
                public void onCancelled() {
                }
              }).showDialog();
        }
      } else if (id == R.id.moveNewFolder){
        newFolderDialog = null;
        // Kept in the field because onToggle uses it to detect and dismiss a pending folder
        // creation.
        newFolderDialog = new AddFolderDialog(activity);
        newFolderDialog.show();
      }
    }
  };

  @Override
	public void ctx_onStart() {
	  super.ctx_onStart();  
	}
	
	@Override
	public void ctx_onStop() {
	  super.ctx_onStop();
	}

	@Override
	public void ctx_onDestroy() {
		SharedFileController.getInstance().removeListener(this);
		super.ctx_onDestroy();
	}

  @Override
  public void onToggle(boolean isOn) {
    // Acts only once a folder dialog has been created. Depth is raised by one, as for a folder
    // tap, before refreshFolders.
    if(isOn && (newFolderDialog != null)) {
      navigationDepth++;
      newFolderDialog.dismiss();
      SharedFileController.getInstance().refreshFolders();
    }
  }

  @Override
  public void onValueSet(String key, int value) {
  }

  @Override
  public void onCountChanged(final int result) {
    Log2.debug(logPrefix + "onShareFileMoveFileComplete");
    // View work is posted to the UI thread before any dialog or toast is shown.
    activity.runOnUiThread(new Runnable() {
      public void run() {
        // Any positive result is treated as failure, and that dialog closes the activity when
        // dismissed. Zero or a negative result shows the moved toast and closes at once.
        if(result > 0) {
          new ConfirmDialog(activity, "",
              Activity.getString(activity, R.string.moveFailedMessage), 
              new ConfirmDialog.ConfirmListener() {
            @Override
            public void onCancelled() {
            	closeActivity();
            }
            }).showDialog();
        } else {
          // Show toast message
          Toast.makeText(activity,
            Activity.getResources(ShareFileSyncFileActivity.this).getString(R.string.file_moved),
              Toast.LENGTH_SHORT).show();  
          closeActivity();
        }
      }
    });
  }

  @Override
  public void onTextChanged(final String path) {
    Log2.debug(logPrefix + "onShareFileFolderUpdateComplete");
    activity.runOnUiThread(new Runnable() {
            public void run() {
              List <Object> items = SessionState.getInstance().getEntries(path);
    					// The field is cleared before the null check, so a path with no entries
    					// ends with an empty list and the no-files text shown.
    					ShareFileSyncFileActivity.this.items.clear();
    					hideProgress();
    	        if(null != items) {
    	          ShareFileSyncFileActivity.this.items.addAll(items);
    	          // After this the field and the adapter hold the same entries.
    	          folderAdapter.replaceItems(items, -1);
    	          findViewById(R.id.no_files_text).setVisibility(View.GONE);      
    	        } 
    	        else {
    	          folderAdapter.replaceItems(ShareFileSyncFileActivity.this.items, -1);
    	          findViewById(R.id.no_files_text).setVisibility(View.VISIBLE);
    	        }
    					// Refreshed after each load so the subtitle follows the folder just shown.
    					getSupportActionBar().setSubtitle(SharedFileController.getInstance().getSubtitle());
    		    }
    		});
  }

  /**
   * When the back key is hit navigate back a folder unless already at the 
   * top most folder.
   */
  @Override
  public void ctx_onBackPressed() {
  	// Example: after tapping into two folders the depth is 2. Two back presses take it to 1 and
  	// then 0, calling navigateUp each time, and a third reaches -1 and closes.
  	navigationDepth--;
    if(navigationDepth >= 0) {
    	SharedFileController.getInstance().navigateUp();
    } else {
    	closeActivity();
    }
  }
  
  public void closeActivity() {
  	SharedFileController.getInstance().resetState();
  	SharedFileController.getInstance().clearFolderCache();
    SharedFileController.getInstance().removeListener(this);
  	finish();
  }
}
