/*
 * Activity shown while the app is locked. The static launchers build an intent that targets this
 * class with the PROGRESS action and hand it to ActivityLifecycle.startLockedActivity.
 * launchFromBackground also sets the LockActive flag, and it skips launching while that flag is
 * set. Every lifecycle callback forwards to an AppLockController, which is created in onCreate and
 * shares the static uiHandler and the content observer. The activity also owns a progress dialog,
 * shown either as a spinner or as a 0-100 bar, which is dropped on each pause.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import com.pelvaro.mdx.managers.AppStateManager;
import com.pelvaro.mdx.managers.ErrorCodeManager;
import com.pelvaro.mdx.managers.LongSetting;
import com.pelvaro.mdx.managers.ManagerStateFlag;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.worx.sdk.CtxLog;

public final class CtxAppLocked extends Activity 
{
	
	/**
	 * Static, so every instance of this activity and its controller post to the same handler.
	 */
	static final Handler uiHandler = new LockedAppHandler();
	protected ProgressDialog progressDialog;
	
	/**
	 * Null until onCreate; the callbacks that follow onCreate dereference it.
	 */
	AppLockController lockController;
	
	public ContentObserver contentObserver = new LockedContentObserver(this,uiHandler);
	
	
	/**
	 * Creates an intent for this activity with the given action and flags.
	 */
	public static Intent createIntent(Context ctx, String action,int flags)
	{
		// The class name is resolved against the package of the given context, so the intent
		// always targets this activity.
		Intent i = new Intent();
		i.setClassName(ctx, CtxAppLocked.class.getName());
		i.setFlags(flags);
		i.setAction(action);
		return i;
	}
	
    /**
     * Attempts to start the lock activity from the background.
     */
    @SuppressLint("InlinedApi")
    public static void launchFromBackground(Context ctx)
    {
    	// Once LockActive is set, repeated background launches only log; the launch below sets the
    	// flag after starting the activity.
    	if (AppStateManager.getBoolean(ManagerStateFlag.LockActive))
    	{
    		CtxLog.Debug1("MDX-Locked", "Application already locked.");
    	}
    	else
    	{
    		int flags = 338427904;
    		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
    		{
    		}		

    		CtxLog.Debug1("MDX-Locked", "launchFromBackground context: " + ctx);
    		
    		startLockActivity(ctx,flags);
    		AppStateManager.setBoolean(ManagerStateFlag.LockActive,true);
    	}
    }
    
    private static void startLockActivity(Context ctx, int nIntentFlags)
    {
    	ActivityLifecycle.startLockedActivity(ctx, createIntent(ctx, "com.pelvaro.MAM.intent.action.PROGRESS",nIntentFlags));
    }

    @SuppressLint("InlinedApi")
    public static void launchFromForeground(Context ctx,boolean isThisAProtectedProcessRequest)
    {
		int flags = 338427904;
		// Protected-process requests use a different flag set from the default.
		if (isThisAProtectedProcessRequest == true) 
		{
			flags = 67371008;							
		} 
		else if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
		{
		}		

    	CtxLog.Debug1("MDX-Locked", "launchFromForeground context: " + ctx + " bProtectedStack:" + isThisAProtectedProcessRequest);
		startLockActivity(ctx,flags);
    }

    
    /**
     * Starts a TempFileDeleteTask for the given path (a media temp file, once the player is done).
     */
    void deleteTempAfterExit(String path)
    {
        // The path is passed as the single element of the task's argument array.
        TempFileDeleteTask task = new TempFileDeleteTask(this);
        task.execute(new String[]{path});
    }

    /***
     * Hides the progress dialog.
     */
    public void hideProgress()
    {
    	if (progressDialog != null)
    	{
    		progressDialog.hide();
    		progressDialog.dismiss();
    		// Cleared so that the next showProgress builds a new dialog instead of reusing a
    		// dismissed one.
    		progressDialog = null;
    	}
    }    

    
    public void showProgress(int progressText)
    {
    	// An existing dialog is reused, and its message, style and progress are reset on each
    	// call.
    	if (progressDialog == null)
    	{
    		progressDialog = new ProgressDialog(this);
    	}
    	progressDialog.setMessage(getResources().getString(progressText));
    	// Only the decrypting-media message gets a horizontal bar with a maximum of 100 and no
    	// numeric "n/max" text; every other message shows a spinner.
    	if (progressText == RHelper.CITRIX_MAM_DECRYPTING_MEDIA_FILE())
    	{
	    	progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	    	progressDialog.setMax(100);
	    	progressDialog.setProgressNumberFormat(null);
    	}
    	else
    	{
    		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	}
    	progressDialog.setProgress(0);
    	progressDialog.show();
    }
    
    public void updateProgress(int progress)
    {
    	// Ignored when no dialog is showing; the value is read against the bar's maximum of 100.
    	if (progressDialog != null)
    	{
    		progressDialog.setProgress(progress);
    	}
    }
    
    


	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
    	CtxLog.Detail("MDX-Locked", "onActivityResult:  requestCode=" + requestCode + " resultCode=" + resultCode);
		lockController.onLogonActivityResult(requestCode,resultCode, data);		
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		CtxLog.Info("MDX-Locked", "OnCreate");
		super.onCreate(savedInstanceState);	
		lockController = new AppLockController(this,uiHandler,contentObserver);
		// The controller must exist before saved state is restored into it.
		lockController.restoreState(savedInstanceState);
	}	
	
	@Override
	protected void onDestroy()
	{
		// The controller is torn down before the framework's onDestroy runs.
		lockController.onLockDestroy();
		super.onDestroy();
	}
	
    @Override
    protected void onNewIntent(Intent intent)
    {
    	super.onNewIntent(intent);
        setIntent(intent);
    	lockController.handleIntent(intent);
    }	
	
	@Override
	protected void onPause()
	{
		CtxLog.Info("MDX-Locked", "onPause");
		super.onPause();
		// The dialog is discarded on each pause, so it has to be shown again after the activity
		// resumes.
		hideProgress();
		lockController.onLockPause();		
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		CtxLog.Info("MDX-Locked", "onResume");
		lockController.onLockResume();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		lockController.saveState(outState);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		CtxLog.Detail("MDX-Locked", "onStart");
		// Marks the lock as active each time the activity becomes visible.
		lockController.markLockActive();
	}
	
	@Override
	protected void onStop()
	{
		CtxLog.Detail("MDX-Locked", "onStop");
		lockController.onLockStop();
		super.onStop();
	}

    @Override
    public void onUserInteraction()
	{
		// Record the interaction time unless an error code is set.
		if (!ErrorCodeManager.hasErrorCode(PolicyManager.getSessionPolicies().logoutErrorCode))
		{
	    	// elapsedRealtime counts from boot and is unaffected by wall-clock changes, which
	    	// suits interval checks on this timestamp.
	    	AppStateManager.setLong(LongSetting.lastUserInteraction, SystemClock.elapsedRealtime());
		}
	}
}
