/*
 * Static hooks that run around each managed activity's lifecycle callbacks. Each hook returns the
 * bExecute flag of the CtxActivityState it is given; as the comment in onCreate says, that flag
 * tells whether the activity's own callback still runs, and most hooks also record the current
 * phase in the state. onCreate decides whether a new activity can be taken over (stolen) while
 * policy failures are pending, and hands its intent to a progress screen started through
 * startLockedActivity. onResume repeats the store registration, quit and policy checks each time
 * the activity comes forward, and onStop and onStart together finish a stolen activity that is
 * started again. The static protectedMode flag and the last-started component name kept by Utils
 * are shared by all activities.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import draleVel.com.google.android.maps.MapActivity;

import com.pelvaro.APIContainment.aspects.Utils;
import com.pelvaro.APIContainment.helper.ObjectContext;
import com.pelvaro.mdx.common.MDXDiscovery;
import com.pelvaro.mdx.lib.MDXProvider;
import com.pelvaro.mdx.managers.AppStateManager;
import com.pelvaro.mdx.managers.ErrorCodeManager;
import com.pelvaro.mdx.managers.IntSetting;
import com.pelvaro.mdx.managers.LongSetting;
import com.pelvaro.mdx.managers.ManagedSettingKey;
import com.pelvaro.mdx.managers.ManagementState;
import com.pelvaro.mdx.managers.ManagerStateFlag;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.worx.sdk.CtxLog;

import java.lang.reflect.Method;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class ActivityLifecycle
{
	private static Random random = new Random();

	/**
	 * Process-wide, so a launch flag seen in one activity's onCreate affects stealing and lock
	 * launches for every activity created or resumed after it.
	 */
	private static boolean protectedMode = false;

	/**
	 * Returns whether the activity's own onResume runs; a pending quit, a lock launch for policy
	 * failures, a pending opt-in profile or the Transition state turns the result false.
	 */
	protected static boolean onResume(final Activity caller, final Object[] args, final CtxActivityState activityState)
	{
		final ActivityState previousState = activityState.state;
		activityState.state = ActivityState.IN_ONRESUME;
		// A second call while already in IN_ONRESUME returns the earlier decision without
		// repeating the registration, quit and policy checks.
		if (previousState == ActivityState.IN_ONRESUME)
		{
			return activityState.bExecute;
		}
		
		// onPause measures the time in front from this stamp.
		activityState.onResumeTime = System.currentTimeMillis();

		// force the activity to execute, since we are in front again.
		if (!activityState.bExecute && !activityState.bStolen)
		{
			CtxLog.Info("MDX-Activity", "Clearing bExecute flag for onResume lifecycle");
			activityState.bExecute = true;
		}

		// Reload the helper's process state.
		CtxManagedApplication.helper.reloadProcessState(caller);

		activityState.handler.onActivityResumed(caller);

		boolean needsStore = false;
		final ManagementState managementState = AppStateManager.getManagementState();
		// In the unmanaged state a non-empty optInProfileHash left after registration sets
		// needsStore, which sends this resume into the final branch below.
		if (managementState == ManagementState.Unmanaged)
		{
			ensureStoreRegistration(caller);
			if (!TextUtils.isEmpty(AppStateManager.getString(ManagedSettingKey.optInProfileHash)))
			{
				needsStore = true;
			}
		}
		else
		{
			if (managementState == ManagementState.Contained || managementState == ManagementState.WorxDemo)
			{
				ensureStoreRegistration(caller);
			}
			// A demo app runs only once its demo licence is activated: until then it asks for the PIN.
			if (managementState == ManagementState.WorxDemo && !WorxDemoLicense.isDemoActivated(caller))
			{
				caller.startActivity(new Intent(caller, LockScreenActivity.class));
			}
		}
		
		boolean notifyOnResume = true;

		// A non-zero quitTime means a quit was requested: the activity is finished, held back and
		// QuitNotifier is told.
		if (AppStateManager.getLong(LongSetting.quitTime) != 0)
		{
			caller.finish();
			activityState.bExecute = false;
			
			QuitNotifier.notifyQuit(caller);
		}
		else if (needsStore == false && AppStateManager.getManagementState() != ManagementState.Transition)
		{
			final ComponentName lastComponent = Utils.getLastComponentNameStarted();
			// bLocked is set by onCreate after it has already started the progress screen for this
			// activity, so the first resume skips the check; the flag is cleared just after, so
			// later resumes are checked again.
			if (!activityState.bLocked)
			{
				// If another component was recorded as started after this one, this activity is
				// not at the top of the stack; only the session time is refreshed and the recorded
				// name is left in place, because notifyOnResume becomes false.
				if (lastComponent != null && !lastComponent.equals(activityState.componentName))
				{
					CtxLog.Info("MDX-Activity", activityState.componentName + " not top of stack = " + lastComponent);
					CtxManagedApplication.helper.sessionHelper.setLastActivityTime(System.currentTimeMillis());
					notifyOnResume = false;
				}
				else
				{
					// As the log lines say, a non-null result from getPolicies is taken as pending
					// policy failures: the lock is launched and this activity's onResume is held
					// back.
					if (CtxManagedApplication.helper.getPolicies(caller) != null)
					{
						CtxLog.Info("MDX-Activity", activityState.componentName + " handling policy failures");
						CtxAppLocked.launchFromForeground(caller, protectedMode);
						activityState.bExecute = false;
					}
					else
					{
						CtxLog.Info("MDX-Activity", activityState.componentName + " no policy failures");
						CtxManagedApplication.helper.sessionHelper.setLastActivityTime(System.currentTimeMillis());
					}
				}
			}
			else
			{
				CtxLog.Detail("MDX-Activity", activityState.componentName + " stolen and locked");
			}

			activityState.bLocked = false;
		}
		else
		{
			// Reached when needsStore is set or the state is Transition.
			CtxAppLocked.launchFromForeground(caller, protectedMode);

			activityState.bExecute = false;
		}

		// The name is passed on only when this activity was at the top of the stack or no stack
		// check was done.
		if (notifyOnResume)
		{
			Utils.clearLastComponentName(activityState.componentName);
		}

		// update helper
		ManagedAppHelper.processState.restoreState(caller);
		
		CtxManagedApplication.helper.inForeground = true;

		return activityState.bExecute;
	}
	
	/**
	 * Tries each draleVel activity class the context is an instance of, then MapActivity, then
	 * a plain start. Request code -1 is negative, so no result is delivered.
	 */
	@SuppressWarnings("deprecation")
	public static void startLockedActivity(Context context, Intent intent) 
	{    	   	
		boolean bSuccess = false;

		CtxLog.Info("MDX-Activity", "Locking " + context.getPackageName() + " from " + context.getClass().getCanonicalName());
				
		// Try the ctx_startActivityForResult method of the draleVel.android.* activity classes first.
		final Class<?> listSwitchables[] = 
		{
				draleVel.android.app.Activity.class, draleVel.android.app.ActivityGroup.class, 
				draleVel.android.app.AliasActivity.class, draleVel.android.app.ExpandableListActivity.class, 
				draleVel.android.app.LauncherActivity.class, draleVel.android.app.ListActivity.class,
				draleVel.android.app.NativeActivity.class, draleVel.android.app.TabActivity.class,
				draleVel.android.preference.PreferenceActivity.class, draleVel.android.accounts.AccountAuthenticatorActivity.class
		};
		
		boolean bSuccessfullyFired = false;
		
		// Stops at the first class that the context is an instance of and whose call succeeds; a
		// matching class whose call throws is logged and the next class is tried.
		for (Class<?> clazz: listSwitchables)
		{
			bSuccessfullyFired = tryStartActivityForResult(context, clazz, intent);
			
			if (bSuccessfullyFired)
			{
				bSuccess = true;
				break;
			}
		}
		
		if (!bSuccess)
		{
			try
			{
				// Only if the maps library is available
				Class.forName("com.google.android.maps.MapActivity");

				bSuccessfullyFired = tryStartActivityForResult(context, MapActivity.class, intent);
				
				if (bSuccessfullyFired)
				{
					bSuccess = true;
				}
			}
			catch (Exception e)
			{
				// Do nothing.
			}
		}

		// Plain fallback when no reflective start worked.
		if (bSuccess == false)
		{
			if (context instanceof Activity) 
			{
				Activity activity = (Activity)context;

				activity.startActivityForResult( intent, -1 ); 			
			} 
			else 
			{				
				context.startActivity(intent);								
			}
		}
    }
	
	/**
	 * Returns true only when the context is an instance of clazz and the reflective call returned
	 * without throwing; a class that does not match returns false without logging.
	 */
	private static boolean tryStartActivityForResult(Context context, Class<?> clazz, Intent intent)
	{
		boolean bSuccessfullyArmed = false;
		
		try 
		{
            if (clazz.isInstance(context))
            {
            	// getDeclaredMethod does not search superclasses, so the method must be declared
            	// on clazz itself; below Jelly Bean the two-argument form is looked up, and from
            	// Jelly Bean on the form with a Bundle, which is passed as null.
            	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            	{
	               Method m = clazz.getDeclaredMethod("ctx_startActivityForResult", Intent.class, int.class);
	               m.invoke(clazz.cast(context), intent, -1);
            	}
            	else
            	{
            		Method m = clazz.getDeclaredMethod("ctx_startActivityForResult", Intent.class, int.class, Bundle.class);
 	               m.invoke(clazz.cast(context), intent, -1, null);
            	}
               
               bSuccessfullyArmed = true;
            }
	    } 
		catch (Exception e) 
		{
	       CtxLog.Critical("MDX-Activity", "Failed to invoke Activity.startActivityForResult().", e);
	    }
		
		return bSuccessfullyArmed;
	}

	// Ensure successful store registration.
	public static boolean ensureStoreRegistration(final Activity activityContext)
	{
		// Returns false when the provider error code is set after the check below, when
		// registering with the stored profile gives no Policies bundle, or, in a general app, when
		// the opt-in profile is missing or differs from the registered one; otherwise it returns
		// true.
		final int errorCode = ManagedAppHelper.policyManager.providerError.code;

		// Make sure that we are bound to the correct service
		ErrorCodeManager.reportError(errorCode, !MDXDiscovery.confirmOrMigrateProvider(activityContext));

		if (!ErrorCodeManager.hasErrorCode(errorCode))
		{
			boolean validStore = true;
			if (!ManagedAppHelper.compatAppType.equals(MDXProvider.CitrixAppType.GENERAL))
			{
				final String versionKey = ManagedAppHelper.getAppVersionKey(activityContext);

				Bundle policies;

				// 1st, make sure that we are registered with the right account
				policies = MDXProvider.registerWithProfile(activityContext, AppStateManager.getString(ManagedSettingKey.profileHash), versionKey);

				// If we registered successfully, then we are in good shape.
				if (policies != null && policies.containsKey("Policies"))
				{
					CtxLog.Info("MDX-Activity", "auto-transitioning to managed mode");
					
					ManagedAppHelper.processState.applyPolicies(activityContext, policies, "MDX-Activity");
					
					AppStateManager.setManagementState(ManagementState.Transition);
					AppStateManager.setString(ManagedSettingKey.profileHash, AppStateManager.getString(ManagedSettingKey.optInProfileHash));
					
					Object[] params = new Object[] {"Transitioning", Boolean.valueOf(true), "ProfileHash", AppStateManager.getString(ManagedSettingKey.optInProfileHash)};
					
					ActivityNotifier.broadcast(activityContext, params);
				}
				else
				{
					CtxLog.Warning("MDX-Activity", "Did not register with any Store/Account");
					validStore = false;
				}
			}
			else
			{
				// In a General MAM App, bring up utility app if registration failed
				CtxManagedApplication.helper.refreshPolicies(activityContext, "appRefresh", false);
				// Policies are refreshed first, then the opt-in hash decides. An empty hash fails,
				// and so does one that differs from a non-empty profileHash: profileHash "A" with
				// opt-in "B" fails. A matching hash, or an empty profileHash, counts as valid.
				if (TextUtils.isEmpty(AppStateManager.getString(ManagedSettingKey.optInProfileHash)))
				{
					CtxLog.Warning("MDX-Activity", "Did not find any valid Store/Accounts to register with");
					validStore = false;
					AppStateManager.setInt(IntSetting.optInProfileId, -1);
					ManagedAppHelper.processState.showCitrixApp(true);
				}
				else if (!TextUtils.isEmpty(AppStateManager.getString(ManagedSettingKey.profileHash)) && !AppStateManager.getString(ManagedSettingKey.profileHash).equals(AppStateManager.getString(ManagedSettingKey.optInProfileHash)))
				{
					CtxLog.Warning("MDX-Activity", "Store registration failed due to different user/domain/address");
					validStore = false;
					// With the opt-in hash cleared, an unmanaged onResume no longer sets
					// needsStore from it.
					AppStateManager.setString(ManagedSettingKey.optInProfileHash, "");
					AppStateManager.setInt(IntSetting.optInProfileId, -1);
					ManagedAppHelper.processState.showCitrixApp(true);

				}
			}

			return validStore;
		}
		
		return false;
	}
	
	/**
	 * Replaces the given state with a fresh CtxActivityState attached to the caller, which must
	 * implement ObjectContext or the cast throws ClassCastException; then decides whether the
	 * activity runs, quits or is stolen.
	 */
	protected static boolean onCreate(final Activity caller, final Object[] args, CtxActivityState activityState)
	{
		Intent intent = caller.getIntent();

		// Default intent flags
		int flags = 0;

		// Copy intent flags
		if (intent != null)
		{
			flags = intent.getFlags();
		}

		// Create state object for this activity and set reference with caller
		final ObjectContext context = (ObjectContext)caller;
		activityState = new CtxActivityState(caller);
		context.setContext(activityState);

		// Set component name, full class name and simple name
		activityState.componentName = caller.getComponentName();
		activityState.className = caller.getClass().getName();
		activityState.simpleName = caller.getClass().getSimpleName();

		// Set initial activity state
		activityState.state = ActivityState.IN_UNKNOWN;

		// Set the flag that indicates the base onCreate should be executed
		// configuring the activity. Unless we're in a specific use case as
		// defined below, this flag will always remain set.
		activityState.bExecute = true;

		if (activityState.state == ActivityState.IN_ONCREATE)
		{
			CtxLog.Detail("MDX-Activity", "Activity already in onCreate");
		}
		else
		{
			int launchMode = 0;
			boolean exported = false;
			final PackageManager pm = caller.getPackageManager();
			try
			{
				// Query the package manager for information on this activity. This
				// will be used later to determine if we can protect this activity
				// or not based on it's configuration.
				ActivityInfo info = pm.getActivityInfo(activityState.componentName, 0);
				if (info != null)
				{
					launchMode = info.launchMode;
					exported = info.exported;
				}
			}
			catch (final PackageManager.NameNotFoundException nex)
			{
				CtxLog.Critical("MDX-Activity", "Cannot find activity, " + activityState.componentName, nex);
			}
			
			// Determine if this is a launcher activity based on the intent flags.
			activityState.bLauncher = (flags & Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED) != 0;
			

			activityState.bExported = exported;

			// Update protected mode from the intent flags
			if ((flags & 3) != 0)
			{
				protectedMode = true;
			}
			else if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0)
			{
				protectedMode = false;
			}

			// If we are being launched from another package, then we do no protection.
			ComponentName last = null;

			// getCallingPackage is null unless the activity was started for a result, so a plain
			// start from this same package also takes this branch.
			if (!caller.getPackageName().equals(caller.getCallingPackage()))
			{
				last = null;
				Utils.clearLastComponentName();
			}
			else
			{
				last = Utils.getLastComponentNameStarted();
			}

			// Example: a standard activity opened with a plain startActivity from its own package,
			// with flags 0 and protectedMode off, has no calling activity and a null last, so it
			// is stealable.
			final boolean stealable = caller.getCallingActivity() == null && (flags & Intent.FLAG_ACTIVITY_FORWARD_RESULT) == 0 && !protectedMode && launchMode != ActivityInfo.LAUNCH_SINGLE_INSTANCE && launchMode != ActivityInfo.LAUNCH_SINGLE_TASK && (last == null || last.equals(activityState.componentName));

			final StringBuilder sb = new StringBuilder();
			sb.append("onCreate Info: ");
			sb.append(activityState.componentName);
			sb.append(" stealable=");
			sb.append(stealable);
			sb.append(" protected=");
			sb.append(protectedMode);
			sb.append(" flags=");
			sb.append(String.format("%x", flags));
			sb.append(" mode=");
			sb.append(launchMode);
			sb.append(" last=");
			sb.append(last);

			CtxLog.Info("MDX-Activity", sb.toString());

			// Reload the helper's process state.
			CtxManagedApplication.helper.reloadProcessState(caller);

			activityState.handler.onActivityCreated(caller);

			// Reset a quit time that is older than 500 ms.
			long quitTime = 0;

			quitTime = AppStateManager.getLong(LongSetting.quitTime);
			// A quit stamped 800 ms ago is cleared and the state saved, so the activity opens; one
			// stamped 200 ms ago survives, and the activity finishes below.
			if (quitTime > 0 && (System.currentTimeMillis() - quitTime) > 500)
			{
				quitTime = 0;
				AppStateManager.setLong(LongSetting.quitTime, 0);
				CtxManagedApplication.helper.inForeground = false;
				ErrorCodeManager.setErrorCodes(PolicyManager.errorState().getErrorCodes());
				ManagedAppHelper.processState.saveState(caller);
			}

			// If a quit time is set, then quit.
			if (quitTime != 0)
			{
				CtxLog.Info("MDX-Activity", "Quitting application");
				caller.finish();

				activityState.bExecute = false;
				CtxManagedApplication.helper.inForeground = false;
			}
			else if (CtxManagedApplication.helper.getPolicies(caller) != null)
			{
				// A launcher activity keeps running under a launcher: name; any other is finished
				// and marked stolen, and its intent travels in ExtraStolenIntent to the progress
				// screen.
				if (stealable == true)
				{
					Intent newIntent = CtxAppLocked.createIntent(caller, "com.pelvaro.MAM.intent.action.PROGRESS", Intent.FLAG_ACTIVITY_NEW_TASK);

					if (activityState.bLauncher == true)
					{
						activityState.bExecute = true;
						activityState.className = "launcher:" + activityState.className;
						activityState.simpleName = "launcher:" + activityState.simpleName;
					}
					else
					{
						activityState.className = "stolen:" + activityState.className;
						activityState.simpleName = "stolen:" + activityState.simpleName;
						activityState.bExecute = false;
						activityState.bStolen = true;
						newIntent.putExtra("ExtraStolenIntent", intent);
						caller.finish();
					}

					activityState.bLocked = true;

					startLockedActivity(caller, newIntent);
					
					Utils.clearLastComponentName(activityState.componentName);
				}
				else
				{
					// A non-stealable activity runs despite the failures and is left to the policy
					// check in onResume.
					CtxLog.Detail("MDX-Activity", "Activity onCreate running while policy error exists");
					activityState.bExecute = true;
				}
			}
			else
			{
				CtxLog.Debug10("MDX-Activity", "Activity onCreate policies OK");
				activityState.bExecute = true;
			}
		}

		return activityState.bExecute;
	}
	
	/**
	 * Clears a quit time older than 500 ms as onCreate does, and also resets TunnelFailedAck, but
	 * only when the activity has an intent; a stolen activity that gets here is finished, since
	 * onCreate already handed its intent off.
	 */
	protected static boolean onStartLifecycle(Activity caller, Object[] args, CtxActivityState activityState)
	{
		Intent intent = caller.getIntent();

		long quitTime = 0;

		quitTime = AppStateManager.getLong(LongSetting.quitTime);
		if (intent != null && quitTime > 0 && (System.currentTimeMillis() - quitTime) > 500)
		{
			CtxManagedApplication.helper.reloadProcessState(caller);
			
			quitTime = 0;
			
			AppStateManager.setLong(LongSetting.quitTime, 0);
			CtxManagedApplication.helper.inForeground = false;
			AppStateManager.setBoolean(ManagerStateFlag.TunnelFailedAck, false);
			ErrorCodeManager.setErrorCodes(PolicyManager.errorState().getErrorCodes());
			ManagedAppHelper.processState.saveState(caller);
		}

		if (!caller.getPackageName().equals(caller.getCallingPackage()))
		{
			Utils.clearLastComponentName();
		}

		if (activityState.bStolen == true)
		{
			CtxLog.Critical("MDX-Activity", "Attempting to restart a stolen activity. Is this single top activity?");

			caller.finish();
		}

		return activityState.bExecute;
	}

	protected static boolean onStart(final Activity caller, final Object[] args, final CtxActivityState activityState)
	{
		activityState.state = ActivityState.IN_ONSTART;

		// onStop sets this flag for stolen activities, so a stolen activity that is brought back
		// is finished here.
		if (activityState.bFinishStolenActivityNextStart)
		{
			caller.finish();
		}

		return activityState.bExecute;
	}

	protected static boolean onPause(Activity caller, Object[] args, CtxActivityState activityState)
	{
		// The guard makes repeated pauses save state only once, until another hook changes the
		// phase.
		if (activityState.state != ActivityState.IN_ONPAUSE)
		{
			final int seconds = (int) ((System.currentTimeMillis() - activityState.onResumeTime) / TimeUnit.SECONDS.toMillis(1));

			CtxManagedApplication.helper.reloadProcessState(caller);

			activityState.handler.onActivityPaused();

			CtxManagedApplication.helper.inForeground = false;

			AppStateManager.setLong(LongSetting.lastOnPause, SystemClock.elapsedRealtime());

			// update helper
			ManagedAppHelper.processState.saveState(caller);

			activityState.state = ActivityState.IN_ONPAUSE;
		}

		return activityState.bExecute;
	}

	protected static boolean onStop(final Activity caller, final Object[] args, final CtxActivityState activityState)
	{
		if (activityState.bStolen)
		{
			activityState.bFinishStolenActivityNextStart = true;
		}

		activityState.state = ActivityState.IN_ONSTOP;

		return activityState.bExecute;
	}
	protected static boolean onRestart(final Activity caller, final Object[] args, final CtxActivityState activityState)
	{
		activityState.state = ActivityState.IN_ONRESTART;
		
		return activityState.bExecute;
	}
	protected static boolean onDestroy(final Activity caller, final Object[] args, final CtxActivityState activityState)
	{
		activityState.state = ActivityState.IN_ONDESTROY;

		if (activityState.bStolen == false && activityState.bExecute == false)
		{
			// force this true only for activities we did not intervene in.
			activityState.bExecute = true;
		}

		return activityState.bExecute;
	}

	public static boolean blockGalleryIntent(Activity caller, final Object[] args, final CtxActivityState activityState)
	{
		CtxManagedApplication.helper.inForeground = false;
		
		if (args != null && args.length > 2 && args[2] != null && args[2] instanceof Intent)
		{
			Intent intent = (Intent)args[2];
			String type = intent.resolveType(caller);
			if (type != null && PolicyManager.getBooleanPolicy("DisableGallery"))
			{
				Uri uri = intent.getData();
				if ((type.startsWith("image/") || type.startsWith("video/")) && 
					uri != null && uri.toString().startsWith("content://media/"))
				{
					// Attempting to launch gallery.
					// Erase it from the intent object
					intent.setData(Uri.EMPTY);
					intent.replaceExtras(new Bundle());
				}
			}
		}

		return activityState.bExecute;
	}
}
