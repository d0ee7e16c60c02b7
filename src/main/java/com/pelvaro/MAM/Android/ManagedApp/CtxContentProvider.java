/*
 * Hook for ContentProvider calls, which acts only in the before phase and always answers true.
 * attachInfo and onCreate initialize the application through CtxProxyApp, and openOrCreateDatabase
 * runs the access guard. A query that arrives while the managed helper is not yet initialized
 * first initializes it. If that query came from another uid, all app processes are killed when the
 * app is unregistered or a wipe error code is set.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.content.ContentProvider;
import android.content.Context;
import android.os.Binder;

import com.pelvaro.APIContainment.helper.CtxInvocationHandler;
import com.pelvaro.mdx.managers.AppStateManager;
import com.pelvaro.mdx.managers.ErrorCodeManager;
import com.pelvaro.mdx.managers.ManagementState;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.worx.sdk.CtxLog;

import java.lang.reflect.Method;

public class CtxContentProvider extends CtxInvocationHandler
{
    @Override
    public Object invoke(int hookType, Object target, Method method, Object[] args, Object context)
    {
    	Object res = true;
    	String methodName = "";
    	if (method != null)
    		methodName = method.getName();
    	
    	switch (hookType)
    	{
    		case PHASE_BEFORE:
    			Context ctx = ((ContentProvider)target).getContext();
    			String classNameStr = target.getClass().getName();
    			// For a call coming through Binder from another app this is that app's uid; it
    			// equals myUid when the caller is this process.
    			int callingProcessUid = Binder.getCallingUid();
    			int myUid = android.os.Process.myUid();
    			
    			if (methodName.equals("attachInfo"))
    			{
    				CtxLog.Info("MDX-ContentProvider", classNameStr + ":attachInfo");
    				CtxProxyApp.initializeApplication(ctx);
    			}
    			else if (methodName.equals("onCreate"))
    			{
    				CtxLog.Debug5("MDX-ContentProvider", classNameStr + " created");
    				CtxProxyApp.initializeApplication(ctx);
    			}
    			else if (methodName.equals("openOrCreateDatabase"))
    			{
                    ManagedAppHelper.enforceAccessGuard(ctx, classNameStr, methodName, args);
    			}
    			else if (methodName.equals("query"))
    			{    			
	    			// Skipped when there is no helper, and also once it reports itself
	    			// initialized.
	    			if (CtxManagedApplication.helper != null && CtxManagedApplication.helper.initialized == false)
	    			{
	    				CtxManagedApplication.helper.initWithContext(ctx);
	    				// Only external callers are checked; a query from this app's own uid never
	    				// triggers the kill.
	    				if ((callingProcessUid != myUid))
	    				{
	    					if (AppStateManager.getManagementState() == ManagementState.Unregistered)
	    					{
	    						CtxLog.Error("MDX-ContentProvider","Not a valid app, force stopping of application from background");
	    						ManagedAppHelper.killAllAppProcesses(ctx);
	    					}
	    					else if (ErrorCodeManager.hasErrorCode(PolicyManager.getAppPolicies().wipeErrorCode))
	    					{
	    						CtxLog.Error("MDX-ContentProvider","App wipe set, force stopping of application from background");
	    						ManagedAppHelper.killAllAppProcesses(ctx);
	    					}
	    				}
	    			}
    			} 			
    			break;
    			
    		case PHASE_SHOULD_RUN:
    			// The should-run phase does nothing, so res stays true and every call proceeds.
    			break;
    	}

    	return res;
    }
}
