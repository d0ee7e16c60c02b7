/*
 * Routes intercepted Activity calls to the public static hook methods below, chosen by reflection.
 * invoke builds a hook name from the intercepted method's name and the hook phase, then calls the
 * hook with the activity, the original arguments and the activity's CtxActivityState. In the
 * should-run phase, a false result makes invoke call the activity's "super_ctx_" method of the
 * same name instead. Most hooks just log and return either bExecute or the negation of bStolen.
 * The main lifecycle hooks delegate to ActivityLifecycle. A static clipboard receiver is
 * registered the first time an onCreate passes through.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.app.Activity;
import android.view.WindowManager;

import com.pelvaro.APIContainment.aspects.Utils;
import com.pelvaro.APIContainment.helper.CtxInvocationHandler;
import com.pelvaro.APIContainment.helper.ObjectContext;
import com.pelvaro.APIContainment.policies.PolicyManager;
import com.pelvaro.worx.sdk.CtxLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class CtxActivityMonitor extends CtxInvocationHandler
{
	/**
	 * Shared by every monitor instance: it stays null until the first intercepted onCreate, and
	 * after that it is never registered again.
	 */
	private static ProviderClipboard clipboardReceiver = null;
	
	/**
	 * Forgets the component name Utils last recorded for this activity before answering with
	 * bExecute.
	 */
	public static boolean finish(Activity target, Object[] args, CtxActivityState context)
	{
		logLifecycle(context, "finish", context.bExecute);
		Utils.clearLastComponentName(context.componentName);
		return context.bExecute;
	}
	
	/**
	 * Writes lines such as "MainActivity:onCreate = 1a: exec=true", with the state id in hex (an
	 * id of 26 prints as 1a).
	 */
	public static void logLifecycle(CtxActivityState state, String token, boolean bExec)
	{
		CtxLog.Info("MDX-Activity", state.simpleName + ":" + token + " = " + String.format("%x", state.id) + ": exec=" +  bExec);
	}

	/**
	 * Same format as logLifecycle but at Detail level, used for calls that fire often, such as key
	 * and interaction events.
	 */
	public static void logLifecycleDetail(CtxActivityState state, String token, boolean bExec)
	{
		CtxLog.Detail("MDX-Activity", state.simpleName + ":" + token + " = " + String.format("%x", state.id) + ": exec=" +  bExec);
	}

	public static boolean getMenuInflater(Activity target, Object[] args, CtxActivityState context)
	{
		// Hooks without a prefix are reached only in the should-run phase, so returning false here
		// (a stolen activity) makes invoke call super_ctx_getMenuInflater instead.
		final boolean result = !context.bStolen;
		logLifecycleDetail(context, "getMenuInflater",result);
		return result;
	}	
	
	public static boolean onActivityResult(Activity target, Object[] args, CtxActivityState context)
	{
		// The answer comes from ActivityLifecycle.blockGalleryIntent, which receives the result
		// intent among the arguments.
		final boolean result = ActivityLifecycle.blockGalleryIntent(target, args, context);
		logLifecycle(context, "onActivityResult", result);
		return result;
	}
	
	public static boolean onAttachFragment(Activity target, Object[] args, CtxActivityState context)
	{
		logLifecycle(context, "onAttachFragment", context.bExecute);
		return context.bExecute;
	}
	
	public static boolean onAttachedToWindow(Activity target, Object[] args, CtxActivityState context)
	{
		logLifecycleDetail(context, "onAttachedToWindow", context.bExecute);
		return context.bExecute;
	}
	
	public static boolean onBackPressed(Activity target, Object[] args, CtxActivityState context)
	{
		logLifecycleDetail(context, "onBackPressed", context.bExecute);
		return context.bExecute;
	}
	
	public static boolean onContentChanged(Activity target, Object[] args, CtxActivityState context)
	{
		logLifecycleDetail(context, "onContentChanged", context.bExecute);
		return context.bExecute;
	}
	
	public static boolean onCreate(Activity target,  Object[] args, CtxActivityState context)
	{
		final boolean result = ActivityLifecycle.onCreate(target, args, context);
		// Logs with the state read back from the target after ActivityLifecycle.onCreate has
		// returned, rather than with the context argument.
		final CtxActivityState theContext = (CtxActivityState) ((ObjectContext)target).getContext_2();
		logLifecycle(theContext, "onCreate", result);
		return result;
	}
	
	public static boolean onCreateOptionsMenu(Activity target, Object[] args, CtxActivityState context)
	{
		final boolean result = !context.bStolen;
		logLifecycleDetail(context, "onCreateOptionsMenu",result);
		return result;
	}

	public static boolean onCreatePanelMenu(Activity target, Object[] args, CtxActivityState context)
	{
		final boolean result = !context.bStolen;
		logLifecycle(context, "onCreatePanelMenu", result);
		return result;
	}

	public static boolean onCreatePanelView(Activity target, Object[] args, CtxActivityState context)
	{
		final boolean result = !context.bStolen;
		logLifecycleDetail(context, "onCreatePanelView", result);
		return result;
	}

	public static boolean onDestroy(Activity target, Object[] args, CtxActivityState context)
	{
		final boolean result = ActivityLifecycle.onDestroy(target, args, context);
		logLifecycle(context, "onDestroy", result);
		return result;
	}

	public static boolean onKeyDown(Activity target, Object[] args, CtxActivityState context)
	{
		logLifecycleDetail(context, "onKeyDown", context.bExecute);
		return context.bExecute;
	}
	
	public static boolean onKeyLongPress(Activity target, Object[] args, CtxActivityState context)
	{
		logLifecycleDetail(context, "onKeyLongPress", context.bExecute);
		// Key presses count as user activity, so the foreground handler's last-interaction time is
		// refreshed.
		context.handler.updateLastInteraction();
		return context.bExecute;
	}
	
	public static boolean onKeyUp(Activity target, Object[] args, CtxActivityState context)
	{
		logLifecycleDetail(context, "onKeyUp", context.bExecute);
		context.handler.updateLastInteraction();
		return context.bExecute;
	}

	public static boolean onNewIntent(Activity target, Object[] args, CtxActivityState context)
	{
		// A new intent goes down the same ActivityLifecycle start path that onStart uses.
		final boolean result = ActivityLifecycle.onStartLifecycle(target, args, context);
		logLifecycle(context, "onNewIntent", result);
		return result;
	}

	public static boolean onPause(Activity target, Object[] args, CtxActivityState context)
	{
		final boolean result = ActivityLifecycle.onPause(target, args, context);
		logLifecycle(context, "onPause", result);
		return result;
	}

	public static boolean onPostCreate(Activity target, Object[] args, CtxActivityState context)
	{
		logLifecycle(context, "onPostCreate", context.bExecute);
		return context.bExecute;
	}
	
	public static boolean onPostResume(Activity target, Object[] args, CtxActivityState context)
	{
		logLifecycle(context, "onPostResume", context.bExecute);
		
		// Checked on every resume, with a default of false; FLAG_SECURE makes Android exclude the
		// window from screenshots and from non-secure displays.
		if (PolicyManager.isBlocked("ScreenCapture", false)) 
		{
			target.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		
		return context.bExecute;
	}
	
	public static boolean onRestart(Activity target, Object[] args, CtxActivityState context)
	{
		boolean result = ActivityLifecycle.onRestart(target, args, context);
		// When the activity is neither stolen nor executing, the ActivityLifecycle answer is
		// overridden with true.
		if (!context.bStolen && !context.bExecute) 
		{
			result = true;
		}
		logLifecycle(context, "onRestart", result);
		return result;
	}

	public static boolean onRestoreInstanceState(Activity target, Object[] args, CtxActivityState context)
	{
		final boolean result = !context.bStolen;
		logLifecycle(context, "onRestoreInstanceState", result);
		return result;
	}
	
	public static boolean onResume(Activity target, Object[] args, CtxActivityState context) 
	{
		final boolean result = ActivityLifecycle.onResume(target, args, context);
		logLifecycle(context, "onResume", result);
		return result;
	}
	
	public static boolean onSaveInstanceState(Activity target, Object[] args, CtxActivityState context)
	{
		final boolean result = !context.bStolen;
		logLifecycle(context, "onSaveInstanceState", result);
		return result;
	}
	
	public static boolean onStart(Activity target,  Object[] args, CtxActivityState context)
	{
		boolean result;
		// This is the only hook in the class that writes to the state. An activity that is neither
		// stolen nor executing is switched to bExecute = true before delegating, so
		// ActivityLifecycle.onStart and all later hooks see it as executing.
		if (context.bStolen || context.bExecute) 
		{
			result = ActivityLifecycle.onStart(target, args, context);
		}
		else
		{
			context.bExecute = true;
			result = ActivityLifecycle.onStart(target, args, context);
		}
		logLifecycle(context, "onStart", result);
		return result;
	}
	
	public static boolean onStop(Activity target, Object[] args, CtxActivityState context)
	{
		boolean result = ActivityLifecycle.onStop(target, args, context);
		// Same override as onRestart: with both flags clear, the result is forced to true whatever
		// ActivityLifecycle.onStop returned.
		if (!context.bStolen && !context.bExecute) 
		{
			result = true;
		}
		logLifecycle(context, "onStop", result);
		return result;
	}
	
	public static boolean onUserInteraction(Activity target, Object[] args, CtxActivityState context)
	{
		logLifecycleDetail(context, "onUserInteraction", context.bExecute);
		context.handler.updateLastInteraction();
		return context.bExecute;
	}
	
	/**
	 * The access guard runs only for executing activities. The answer is !bStolen, so a stolen
	 * activity's call is diverted to super_ctx_openOrCreateDatabase.
	 */
	public static boolean openOrCreateDatabase(Activity target, Object[] args, CtxActivityState context) {
		boolean result = true;

		logLifecycleDetail(context, "openOrCreateDatabase", !context.bStolen);
		
		// If we are managing, then enforce access guard here
		if (context.bExecute)
			ManagedAppHelper.enforceAccessGuard(target, target.getClass().getName(), "openOrCreateDatabase", args);
		
		result =  !context.bStolen;
		return result;
	}
	
    public CtxActivityMonitor() {
	}
    
    /**
     * Example: PHASE_AFTER on onResume looks up "afteronResume". No such hook exists in this
     * class, so it returns true through the NoSuchMethodException branch. Only the should-run
     * phase, which keeps the bare name, reaches the hooks above.
     */
    @Override
    public Object invoke(int hookType, Object target, Method method, Object[] args, Object context)
    {
    	String methodName = "";
    	if (method != null)
    		methodName = method.getName();
    	
    	// Register the clipboard receiver once
    	if (clipboardReceiver == null)
    	{
    		// Uses the application context, so the receiver does not hold on to the first
    		// activity.
    		if (methodName.equals("onCreate")) 
    		{
    			clipboardReceiver = new ProviderClipboard(((Activity)target).getApplicationContext());
    			PolicyManager.registerReceiverClipboard(clipboardReceiver);
    		}
    	}
    	
   	
		switch (hookType)
		{
		case PHASE_BEFORE:
    		methodName = "before" + methodName;
			break;
		case PHASE_SHOULD_RUN:
    		methodName = methodName + "";
			break;
		case PHASE_AFTER:
    		methodName = "after" + methodName;
			break;
		default:
				break;
		}
		
        // getMethod matches parameter types exactly, so a hook is found only if it is public and
        // declares exactly (Activity, Object[], CtxActivityState). It is invoked statically with a
        // null receiver.
        Class<?>[] parameterTypes= new Class<?>[3] ;
		parameterTypes[0] = Activity.class;
		parameterTypes[1] = Object[].class;
		parameterTypes[2] = CtxActivityState.class;
		
		try
		{
			Method hookMethod = CtxActivityMonitor.class.getMethod(methodName, parameterTypes);
			final Boolean result = (Boolean)hookMethod.invoke(null, target, args, context);
			// The super method is looked up on the target's runtime class with the intercepted
			// method's own parameter types, and it receives the original arguments unchanged.
			if (hookType == PHASE_SHOULD_RUN && !result) 
			{
				String superMethodName = "super_ctx_" + methodName;
				Method superMethod = target.getClass().getMethod(superMethodName, method.getParameterTypes());
				superMethod.invoke(target, args);
			}
			return result;
		}
		catch (NoSuchMethodException e)
		{
			// Calls without a matching hook get the same answer as a hook that returns true, and
			// nothing is logged.
			return true;
		}
		catch (IllegalAccessException e)
		{
			CtxLog.Critical("MDX-Activity", "A plugin hook failure has occurred.", e);
			return true;
		}
		catch (InvocationTargetException e)
		{
			CtxLog.Critical("MDX-Activity", "A plugin hook failure has occurred.", e);
			return true;
		}
    }
}
