package com.valroro.o2.api;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import citrix.android.util.Log;

import draleVel.android.app.Activity;

import com.valroro.o2.document.DataFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Hosts document editing: loads the O2File handed over by startActivity() into a DataFragment,
 * then shows the office fragment once the data fragment asks for it.
 */
public class O2Activity extends Activity
{
	private static final String TAG = "O2Activity";
	private static final boolean DEBUG = true;

	public static final String OFFICE_FRAGMENT_TAG = "OfficeFragment";
	public static final String DATA_FRAGMENT_TAG = "DataFragment";
	private static final String DATA_FRAGMENT_CLASS = "com.valroro.o2.document.DataFragment";

	public static final String EXTRA_ACTION = "com.valroro.o2.api.intent.ACTION";

	/**
	 * Result codes passed to onFinishEditing(); only FINISH_DISCARD triggers extra work there.
	 */
	public static final int FINISH_DISCARD = -1;
	public static final int FINISH_CLEAN = 0;
	public static final int FINISH_SAVED = 1;
	public static final int FINISH_SAVE_AS = 2;

	/**
	 * Static, so it is null only for the first creation after the class is loaded; onCreateInner()
	 * uses this to tell restored fragments from a fresh start.
	 */
	private static Boolean intializedBefore;

	protected IDataFragment dataFragment;

	private ClassLoader replacementLoader;
	private boolean isDestroyed = false;
	private boolean isPaused = true;
	public Fragment pendingOfficeFragment = null;

	public static String getApiVersion()
	{
		return "6.7-3-bcc5674";
	}

	@Override
	public ClassLoader getClassLoader()
	{
		// When a replacement loader is set, it is returned instead of the superclass's loader.
		return (replacementLoader == null) ? super.getClassLoader() : replacementLoader;
	}

	IOfficeFragment findOfficeFragment()
	{
		return (IOfficeFragment)getFragmentManager().findFragmentByTag(OFFICE_FRAGMENT_TAG);
	}

	/**
	 * Intent extras carry only the file id string, so the O2File object itself waits here, keyed
	 * by id, until the launched activity takes it.
	 */
	private static Map fileHolder;

	// Holds O2File instances by id so they can be handed to activities started through an Intent.
	public static synchronized void setFileForId(String id, O2File file)
	{
		if(fileHolder == null)
			fileHolder = new HashMap();

		// A null file removes the id, which is how onCreateInner() releases the entry after
		// picking it up.
		if(file == null)
			fileHolder.remove(id);
		else
			fileHolder.put(id, file);
	}

	public static O2File getFileForId(String id)
	{
		return (fileHolder != null) ? (O2File)fileHolder.get(id) : null;
	}

	/**
	 * The file must not be null, since its id is read before launching.
	 */
	public static void startActivity(Context context, Class launchClass, int action, O2File file)
	{
		// Register the file so the launched activity can find it
		setFileForId(file.getId(), file);

		// Actually launch the activity instance using the real launch class
		Intent intent = new Intent(context, launchClass);
		intent.putExtra(EXTRA_ACTION, action);
		intent.putExtra(Intent.EXTRA_UID, file.getId());
		// Needed because the context passed in may not be an Activity, and Android requires a new
		// task when starting from such a context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		citrix.android.content.Context.startActivity(context, intent);
	}

	protected void ctx_onCreate(Bundle savedInstanceState)
	{
		if(DEBUG)
			O2Log.instance.put("O2API Version", "6.7-3-bcc5674");

		// Set before super.ctx_onCreate() so the window mode is in place before any content is
		// built.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);

		super.ctx_onCreate(savedInstanceState);
		onCreateInner(savedInstanceState);
	}

	protected void onCreateInner(Bundle savedInstanceState)
	{
		// Sets the content view first, so the container that commitOfficeFragment() replaces into
		// exists before any fragment arrives.
		showLoadingSpinner();

		dataFragment = (IDataFragment)getFragmentManager().findFragmentByTag(DATA_FRAGMENT_TAG);

		// After a process restart, restored fragments may exist while intializedBefore is null;
		// they are dropped and the file is loaded again. On a recreate in the same process, both
		// are set and the existing fragments are kept.
		if((dataFragment == null) || (intializedBefore == null))
		{
			cleanupFragments();
			intializedBefore = true;

			// -1 is the "no action" value, since ACTION_CREATE is 0. With no action, nothing is
			// loaded and the spinner stays.
			int action = getIntent().getIntExtra(EXTRA_ACTION, -1);
			if(action != -1)
			{
				// Setup the activity based on the selected action
				String fileId = getIntent().getStringExtra(Intent.EXTRA_UID);
				O2File file = getFileForId(fileId);
				if(file == null)
				{
					Log.e(TAG, "Unable to find matching file for id: " + fileId);
					Toast.makeText(this, R.string.o2__toast_render_error, Toast.LENGTH_SHORT).show();
					finish();
				}
				else
				{
					// Clear the pointer from fileHolder
					setFileForId(fileId, null);

					// Actually load this file
					performAction(action, file);
				}
			}
		}
	}

	/** Override the performAction method to provide custom data/office fragments. */
	protected void performAction(int action, O2File file)
	{
		if(DEBUG)
			new StringBuilder().append("performAction: action=").append(action).append(" ").append(file.getId());

		// Add the DataFragment
		dataFragment = (IDataFragment)getFragmentManager().findFragmentByTag(DATA_FRAGMENT_TAG);

		// An existing DataFragment is kept as is, and the action is not applied to it again.
		if(dataFragment == null)
		{
			DataFragment df = new DataFragment();
			getFragmentManager().beginTransaction().add(df, DATA_FRAGMENT_TAG).commit();
			// Runs the add right away, so the fragment is attached before performAction() is
			// called on it.
			getFragmentManager().executePendingTransactions();
			dataFragment = df;
			df.performAction(action, file);
		}
	}

	/** This method is called when the data fragment is instructed to show the office fragment UI to the user. */
	public void onStartEditing(Fragment fragment)
	{
		// A fragment commit after the state has been saved throws IllegalStateException, so while
		// paused the fragment is kept and committed in ctx_onResume().
		if(!isPaused)
			commitOfficeFragment(fragment);
		else
			pendingOfficeFragment = fragment;
	}

	private void commitOfficeFragment(Fragment fragment)
	{
		FragmentTransaction tx = getFragmentManager().beginTransaction();
		// The tag is what findOfficeFragment() and cleanupFragments() look up.
		tx.replace(R.id.o2__document_main, fragment, OFFICE_FRAGMENT_TAG);
		tx.commit();
		pendingOfficeFragment = null;
		hideLoadingSpinner();
	}

	/** This method is called when the office fragment failed to load a document for editing. */
	public void onAbortEditing()
	{
		finish();
	}

	/** This method is called when the office fragment requests a close editor dialog.
	 * You can override this to handle the dialog manually, or simply return false to handle it internally. */
	public boolean onCloseDialog(boolean isModified)
	{
		if(DEBUG)
			new StringBuilder().append("O2Activity.onCloseDialog(").append(isModified).append(")");
		// Return false to handle internally
		return false;
	}

	/** Hook for subclasses; called when a save operation has been started. */
	public void onStartedSave(boolean saveAs)
	{
	}

	/** This method is called when the office fragment has been closed by the user. */
	public void onFinishEditing(int result_code)
	{
		if(DEBUG)
			new StringBuilder().append("O2Activity.onFinishEditing(").append(result_code).append(")");

		// If the file was discarded, tell the file object
		if((result_code == FINISH_DISCARD) && (dataFragment != null))
			dataFragment.onFileDiscarded();

		// Finish the activity
		finish();
	}

	public void showLoadingSpinner()
	{
		setContentView(R.layout.o2__document_main);
	}

	public void hideLoadingSpinner()
	{
		View view = findViewById(R.id.o2__progressBar);
		if(view != null)
			view.setVisibility(View.GONE);
	}

	public void configureActionBar()
	{
		ActionBar actionBar = getActionBar();
		if(actionBar != null)
		{
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}
	}

	public void ctx_onBackPressed()
	{
		IOfficeFragment f = findOfficeFragment();
		// The office fragment gets the first chance; it returns true when it has handled the back
		// press itself.
		if((f == null) || !f.onBackPressed())
			super.ctx_onBackPressed();
	}

	protected void ctx_onStart()
	{
		super.ctx_onStart();
	}

	protected void ctx_onResume()
	{
		super.ctx_onResume();
		configureActionBar();

		isPaused = false;
		if(pendingOfficeFragment != null)
			commitOfficeFragment(pendingOfficeFragment);
	}

	protected void ctx_onSaveInstanceState(Bundle outState)
	{
		super.ctx_onSaveInstanceState(outState);
		// Also marks the activity paused here, since fragment commits are no longer allowed once
		// the state is saved.
		isPaused = true;
	}

	protected void ctx_onPause()
	{
		// Set before super, so onStartEditing() defers commits for the whole pause.
		isPaused = true;
		super.ctx_onPause();
	}

	protected void ctx_onStop()
	{
		super.ctx_onStop();
	}

	protected void ctx_onDestroy()
	{
		isDestroyed = true;
		dataFragment = null;
		super.ctx_onDestroy();
	}

	private void cleanupFragments()
	{
		Fragment df = getFragmentManager().findFragmentByTag(DATA_FRAGMENT_TAG);
		Fragment off = getFragmentManager().findFragmentByTag(OFFICE_FRAGMENT_TAG);
		if((df != null) || (off != null))
		{
			FragmentTransaction tx = getFragmentManager().beginTransaction();
			if(df != null)
				tx.remove(df);
			if(off != null)
				tx.remove(off);
			tx.commit();
			// Runs the removal at once, so the following findFragmentByTag() calls return null and
			// a fresh DataFragment is added.
			getFragmentManager().executePendingTransactions();
		}
	}
}
