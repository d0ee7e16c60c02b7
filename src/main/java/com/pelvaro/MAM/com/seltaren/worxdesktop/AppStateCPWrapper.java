/*
 * Empty subclass that exposes AppStateContentProvider under this package, adding nothing.
 */
package com.pelvaro.MAM.com.seltaren.worxdesktop;

import com.pelvaro.MAM.Android.ManagedApp.AppStateContentProvider;

public class AppStateCPWrapper extends AppStateContentProvider
{
}
