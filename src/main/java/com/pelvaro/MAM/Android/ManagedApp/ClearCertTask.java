/*
 * Runnable that clears the stored client certificate through ClientCert, using the manager's
 * application context for both lookup and clearing.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import com.pelvaro.MAM.Android.AuthSSO.pkop.ClientCert;

class ClearCertTask implements Runnable 
{
	final CtxAppManager manager;
	
	ClearCertTask(CtxAppManager ctxAppManager)
	{
		manager = ctxAppManager;
	}

	public void run() 
	{
		ClientCert.getInstance(manager.getApplicationContext()).clearCert(manager.getApplicationContext(), true, false);
	}

}
