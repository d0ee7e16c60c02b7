/*
 * Fragment counterpart of CtxActivityMonitor, active only in the should-run phase. It reflectively
 * calls a public static hook with signature (Fragment, Object[], CtxActivityState) named after the
 * intercepted method; onActivityCreated is the only hook defined here. A false answer makes it
 * call the fragment's "super_ctx_" method with the original arguments. Other phases return true,
 * and so do reflection failures, which here include a missing hook and are all logged as critical.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.app.Activity;
import android.app.Fragment;

import com.pelvaro.APIContainment.helper.CtxInvocationHandler;
import com.pelvaro.APIContainment.helper.ObjectContext;
import com.pelvaro.worx.sdk.CtxLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CtxFragmentMonitor extends CtxInvocationHandler
{
	public static boolean onActivityCreated(android.app.Fragment target, Object[] args, CtxActivityState context) 
	{
		final boolean result;
		Activity attachedActivity = target.getActivity();
		if (attachedActivity != null)
		{
			// The state comes from the attached activity, not from the context argument.
			CtxActivityState activityState = (CtxActivityState)((ObjectContext)attachedActivity).getContext_2();
			
			if (activityState != null)
			{
				// result is assigned inside the string concatenation, so the log line and the
				// return share one evaluation of bExecute; moving the log must keep that
				// assignment.
				CtxLog.Detail("MDX-Fragment", "onActivityCreated: " + " " + activityState.className + " " + (result = activityState.bExecute));
			}
			else
			{
				CtxLog.Warning("MDX-Fragment", "Failed to get activity attached to fragment.");
				// With no attached activity or no state, the answer defaults to true.
				result = true;
			}
		}
		else
		{
			CtxLog.Warning("MDX-Fragment", "Failed to get activity attached to fragment.");
			result = true;
		}
		return result;
	}

	@Override
    public Object invoke(int hookType, Object target, Method method, Object[] args, Object context)
    {
		switch (hookType)
		{
			case PHASE_BEFORE:
				break;
			case PHASE_SHOULD_RUN:
				
		        // getMethod needs these exact types, so a hook taking Activity or another Fragment
		        // class would not be found.
		        Class<?>[] parameterTypes= new Class<?>[3] ;
				parameterTypes[0] = Fragment.class;
				parameterTypes[1] = Object[].class;
				parameterTypes[2] = CtxActivityState.class;
				Boolean result;
			
				try
				{
					String methodName = "";
		        	if (method != null)
		        	{
		        		methodName = method.getName();
		        	}
					Method hookMethod = CtxFragmentMonitor.class.getMethod(methodName, parameterTypes);
					
					result = (Boolean)hookMethod.invoke(null, target, args, context);
					if (hookType == PHASE_SHOULD_RUN && !result) 
					{
						String superMethodName = "super_ctx_" + methodName;
						// The super method is resolved on the fragment's runtime class with the
						// intercepted method's parameter types.
						Method superMethod = target.getClass().getMethod(superMethodName, method.getParameterTypes());
						superMethod.invoke(target, args);
					}
					return result;
				}
				catch (NoSuchMethodException e)
				{
					CtxLog.Critical("MDX-Fragment", "A plugin hook failure has occurred.", e);
				}
				catch (IllegalArgumentException e)
				{
					CtxLog.Critical("MDX-Fragment", "A plugin hook failure has occurred.", e);
				}
				catch (IllegalAccessException e)
				{
					CtxLog.Critical("MDX-Fragment", "A plugin hook failure has occurred.", e);
				}
				catch (InvocationTargetException e)
				{
					CtxLog.Critical("MDX-Fragment", "A plugin hook failure has occurred.", e);
				}
				// After any logged failure, control falls out of the switch and returns true.
				break;
	
			case PHASE_AFTER:
				break;
		}
		return true;
    }
}
