/*
 * Intercepts calls on service objects before they run: openOrCreateDatabase goes through the
 * access guard, and every other method except onCreate is logged at debug level.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.content.Context;

import com.pelvaro.APIContainment.helper.CtxInvocationHandler;
import com.pelvaro.worx.sdk.CtxLog;

import java.lang.reflect.Method;

public class CtxService extends CtxInvocationHandler
{
  @Override
  public Object invoke(int phase, Object target, Method method, Object[] args, Object context)
  {
    switch (phase)
    {
	  case PHASE_BEFORE:
	    String methodName = "";
		if (method != null)
		  methodName = method.getName();
		String className = "";
		if (target != null)
		  className = target.getClass().getName();
		if ("openOrCreateDatabase".equals(methodName)) {
		  // The target service is used as the guard's context, unlike the SQLite handlers, which
		  // pass the application-wide context.
		  ManagedAppHelper.enforceAccessGuard((Context)target, className, methodName, args);
        }
		else if (!"onCreate".equals(methodName)) {
		  CtxLog.Debug("MDX-Service", 15, className + ":" + methodName);
        }
		break;
	}	
	// Returns true for every phase, whether the call was guarded, logged or ignored.
	return true;
  }
}
