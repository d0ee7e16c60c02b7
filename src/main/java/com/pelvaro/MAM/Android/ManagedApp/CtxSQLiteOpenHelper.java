/*
 * Intercepts calls on SQLite open-helper objects: before each call, it runs the access guard with
 * the application context, target class name and method name, using empty names when null.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import com.pelvaro.APIContainment.helper.CtxInvocationHandler;

import java.lang.reflect.Method;

public class CtxSQLiteOpenHelper extends CtxInvocationHandler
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
		ManagedAppHelper.enforceAccessGuard(ManagedAppHelper.appContext, className, methodName, args);
		break;
	}	
	// Returns true for every phase; only PHASE_BEFORE does any work.
	return true;
  }
}
