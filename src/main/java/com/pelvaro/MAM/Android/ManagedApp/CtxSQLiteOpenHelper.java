package com.pelvaro.MAM.Android.ManagedApp;

import com.pelvaro.APIContainment.helper.CtxInvocationHandler;

import java.lang.reflect.Method;

public class CtxSQLiteOpenHelper extends CtxInvocationHandler
{
  @Override
  public Object invoke(int paramInt1, Object paramObject1, Method paramMethod, Object[] paramArrayOfObject, Object paramObject2)
  {
    switch (paramInt1)
    {
	  // Case 0 sends the receiver's class name and the method name to the access guard. A null
	  // receiver or method gives empty strings.
	  case 0:
	    String str1 = "";
		if (paramMethod != null)
		  str1 = paramMethod.getName();
		String str2 = "";
		if (paramObject1 != null)
		  str2 = paramObject1.getClass().getName();
		ManagedAppHelper.enforceAccessGuard(ManagedAppHelper.appContext, str2, str1, paramArrayOfObject);
		break;
	}	
	// Returns true for every code.
	return true;
  }
}
