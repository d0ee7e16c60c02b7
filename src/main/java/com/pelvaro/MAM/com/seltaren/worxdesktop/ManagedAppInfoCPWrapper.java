/*
 * Empty subclass that exposes ManagedAppInfoProvider under this package, adding nothing.
 */
package com.pelvaro.MAM.com.seltaren.worxdesktop;

import com.pelvaro.MAM.Android.ManagedApp.ManagedAppInfoProvider;

public class ManagedAppInfoCPWrapper extends ManagedAppInfoProvider
{
}
