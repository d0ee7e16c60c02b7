package com.pelvaro.MAM.Android.ManagedApp;

import android.content.Context;

import com.pelvaro.APIContainment.helper.CtxInvocationHandler;
import com.pelvaro.worx.sdk.CtxLog;

import java.lang.reflect.Method;

public class CtxService extends CtxInvocationHandler
{
  @Override
  public Object invoke(int paramInt1, Object paramObject1, Method paramMethod, Object[] paramArrayOfObject, Object paramObject2)
  {
    switch (paramInt1)
    {
	  case 0:
	    String str1 = "";
		if (paramMethod != null)
		  str1 = paramMethod.getName();
		String str2 = "";
		if (paramObject1 != null)
		  str2 = paramObject1.getClass().getName();
		// Only openOrCreateDatabase reaches the access guard, with the receiver cast to Context.
		// Every other call except onCreate is logged at level 15.
		if ("openOrCreateDatabase".equals(str1)) {
		  ManagedAppHelper.enforceAccessGuard((Context)paramObject1, str2, str1, paramArrayOfObject);
        }
		else if (!"onCreate".equals(str1)) {
		  CtxLog.Debug("MDX-Service", 15, str2 + ":" + str1);
        }
		break;
	}	
	// Returns true for every code.
	return true;
  }
}
