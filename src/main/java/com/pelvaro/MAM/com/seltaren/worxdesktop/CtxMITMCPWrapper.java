/*
 * Empty subclass that exposes CtxMITMContentProvider under this package, adding nothing.
 */
package com.pelvaro.MAM.com.seltaren.worxdesktop;

import com.pelvaro.MAM.Android.ManagedApp.CtxMITMContentProvider;

public class CtxMITMCPWrapper extends CtxMITMContentProvider
{
}
