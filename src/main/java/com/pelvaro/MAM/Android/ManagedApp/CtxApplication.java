package com.pelvaro.MAM.Android.ManagedApp;

import android.app.Application;

/**
 * The app's own Application when its manifest names none (the default of the
 * com.pelvaro.mdx.application.classname meta-data that CtxProxyApp loads).
 */
public class CtxApplication extends Application {
}
