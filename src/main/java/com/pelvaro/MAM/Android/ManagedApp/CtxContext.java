/*
 * In the before phase, runs the access guard with the target (passed as null if it is not a
 * Context), its class name and the method name; every call then proceeds with true.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.content.Context;

import com.pelvaro.APIContainment.helper.CtxInvocationHandler;

import java.lang.reflect.Method;

/*
 *	CtxContext plug-in is used to intercept the methods in the generic implementation of android.content.Context.
 */
public class CtxContext extends CtxInvocationHandler
{
	@Override
    public Object invoke(int hookType, Object target, Method method, Object[] args, Object context)
    {
    	String methodName = "";
    	if (method != null)
    		methodName = method.getName();

    	if (hookType == PHASE_BEFORE)
    	{
    		String classNameStr = "";
    		if (target != null)
    			classNameStr = target.getClass().getName();
    		
            ManagedAppHelper.enforceAccessGuard(target instanceof Context ? (Context)target : null, classNameStr, methodName, args);
    	}
    	return true;
    }
}
