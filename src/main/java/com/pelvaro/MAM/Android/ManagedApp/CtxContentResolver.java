/*
 * Hook for ContentResolver calls. In the before phase it runs the access guard with the app
 * context, the target's class name and the method name. In the should-run phase, a query is
 * refused (false) when CtxGallery classes the Uri in args[1], with the type text from args[3], as
 * blocked media. Any NullPointerException leads to true.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.net.Uri;

import com.pelvaro.APIContainment.helper.CtxInvocationHandler;
import com.pelvaro.APIContainment.openin.CtxGallery;

import java.lang.reflect.Method;

public class CtxContentResolver extends CtxInvocationHandler
{
    @Override
    public Object invoke(int hookType, Object target, Method method, Object[] args, Object context)
    {
    	try
    	{
    		String methodName = "";
    		if (hookType == PHASE_BEFORE)
    		{
    			if (method != null)
    			{
    				methodName = method.getName();
    			}
    			
    			String objectStr = "";
    			if (target != null)
    			{
    				objectStr = target.getClass().getName();
    			}
    			ManagedAppHelper.enforceAccessGuard(ManagedAppHelper.appContext, objectStr, methodName, args);
    		}
	    	
	    	if (hookType == PHASE_SHOULD_RUN)
	    	{
	    		// Read restriction on camera roll media files.
	    		if (method != null && method.getName().equals("query"))
	    		{
	    			String type = null;
	    			// A null fourth argument leaves type null rather than the text "null".
	    			if (args[3] != null)
	    			{
	    				type = args[3].toString();
	    			}  
	    			
            		if (CtxGallery.isBlockedMedia((Uri)args[1],type))
            		{
            			return false;
            		}		    				    				
	    		}
	    	}
    	}
    	catch (NullPointerException e)
    	{
    		// continue
    	}
    	return true;
    }
}
