/*
 * Acts as the process Application in place of a real application class named in manifest
 * meta-data: it creates that class by reflection and forwards lifecycle callbacks to it.
 * attachBaseContext must run first; it reads the class name, installs extra dex code and creates
 * and attaches the real instance. onCreate then copies the loaded-package field into that instance
 * and runs managed initialization once before forwarding. Static fields hold the proxy, the real
 * instance and its class, so the static helpers can call optional hooks on the real app, with
 * demo-license defaults as fallbacks.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.view.View;

import com.pelvaro.MAM.Android.ManagedAppHelper.Interface.MAMAppInfo;
import com.pelvaro.mdx.managers.AppStateManager;
import com.pelvaro.worx.sdk.CtxLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CtxProxyApp extends Application
{
  public static String TAG = "MDX-Application";
  /**
   * Set at the start of attachBaseContext, so getProxyApplication returns null before the platform
   * attaches the proxy.
   */
  private static CtxProxyApp ctxProxyApp;
  public static CtxManagedApplication ctxManagedApplication;
  private static Class mAppCls;
  /**
   * Stays null until attachBaseContext creates the real instance; while it is null, the hooks do
   * nothing and the UI helpers return their fallbacks.
   */
  public static Application mApplication = null;
  private static String mAppClsName = null;
  /**
   * Shared empty parameter list for reflective lookups of no-argument callbacks.
   */
  private static final Class[] sNoParams = new Class[0];
  /**
   * Becomes true only after a successful copy, so initializeApplication retries the copy on each
   * call until then and initializes managed services only once.
   */
  private static boolean bCopied = false;
  
  /**
   * Moves the mLoadedApk value from source to target; returns false if the value is null or if any
   * reflective step throws, including when target is null.
   */
  private static boolean copyField(Object source, Object target)
  {
    boolean copied = true;
    Field field;
    try
    {
      field = Application.class.getField("mLoadedApk");
      Object loadedApk = field.get(source);
      if (loadedApk != null)
        field.set(target, loadedApk);
      else
        copied = false;
    }
      catch (Exception exception)
      {
        copied = false;
      }
    return copied;
  }
  
  /**
   * For example, a value of "_com.example.MyApp" gives "com.example.MyApp"; a missing value or one
   * without the '_' prefix selects the default class.
   */
  public static void getAppClsName(Bundle mdxMetaData)
  {
    mAppClsName = getMetaDataString(mdxMetaData, "com.pelvaro.mdx.application.classname");
    if (mAppClsName == null)
      mAppClsName = "com.pelvaro.MAM.Android.ManagedApp.CtxApplication";
  }  
  
  /**
   * Only these three exceptions are caught, so others raised by the lookup or the cast propagate;
   * a missing hook, a null result or a caught failure falls back to the demo-license drawable.
   */
  public static Drawable getAppSpecificDrawable(Activity paramActivity)
  {
    Drawable localDrawable = null;
    if (mApplication != null)
      try
      {
        Method localMethod = getDeclaredMethodRecursive(mAppCls, new Class[] { Context.class }, "getAppSpecificDrawable");
        if (localMethod != null)
        {
          // Needed because the hierarchy search can return a non-public method.
          localMethod.setAccessible(true);
          localDrawable = (Drawable)localMethod.invoke(mApplication, new Object[] { paramActivity });
        }
      }
      catch (IllegalAccessException localIllegalAccessException)
      {
        CtxLog.Critical(TAG, "IllegalAccessException: " + mAppClsName + ".getAppSpecificDrawable");
      }
      catch (InvocationTargetException localInvocationTargetException)
      {
        CtxLog.Critical(TAG, "InvocationTargetException: " + mAppClsName + ".getAppSpecificDrawable");
      }
      catch (IllegalStateException localIllegalStateException)
      {
        CtxLog.Critical(TAG, "IllegalStateException: " + mAppClsName + ".getAppSpecificDrawable");
      }
    if (localDrawable == null)
      localDrawable = WorxDemoLicense.getActivatedDrawable(paramActivity);
    return localDrawable;
  }  
  
  /**
   * Same lookup and fallback as getAppSpecificDrawable, but a missing hook is also logged as a
   * warning.
   */
  public static View getAppSpecificView(Activity paramActivity)
  {
    View localView = null;
    if (mApplication != null)
      try
      {
        Method localMethod = getDeclaredMethodRecursive(mAppCls, new Class[] { Context.class }, "getAppSpecificView");
        if (localMethod != null)
        {
          localMethod.setAccessible(true);
          localView = (View)localMethod.invoke(mApplication, new Object[] { paramActivity });
        }
        else {
          CtxLog.Warning(TAG, "NoSuchMethod: " + mAppClsName + ".getAppSpecificView");
        }
      }
      catch (IllegalAccessException localIllegalAccessException)
      {
         CtxLog.Critical(TAG, "IllegalAccessException: " + mAppClsName + ".getAppSpecificView");
      }
      catch (InvocationTargetException localInvocationTargetException)
      {
         CtxLog.Critical(TAG, "InvocationTargetException: " + mAppClsName + ".getAppSpecificView");
      }
      catch (IllegalStateException localIllegalStateException)
      {
         CtxLog.Critical(TAG, "IllegalStateException: " + mAppClsName + ".getAppSpecificView");
      }
    if (localView == null)
      localView = WorxDemoLicense.createAppIconView(paramActivity);
    return localView;
  }
  
  // Walks up the class hierarchy until a declared method with the given signature is found.
  private static Method getDeclaredMethodRecursive(Class<?> type, Class[] parameterTypes, String name)
  {
    Method method = null;
    while (true)
    {
      if (type == null)
        break;
      try
      {
        method = type.getDeclaredMethod(name, parameterTypes);
        break;
      }
      catch (NoSuchMethodException e)
      {
         // Not found here, so try the superclass; the loop ends with null once it passes Object.
         type = type.getSuperclass();
      }
    }
    return method;
  }
  
  // Meta-data values are only used when prefixed with '_', which is stripped.
  private static String getMetaDataString(Bundle metaData, String key)
  {
    String value = null;
    if (metaData != null)
    {
      // For example, "_true" yields "true", while "true", an empty string or a missing key yields
      // null.
      String rawValue = metaData.getString(key);
      if ((rawValue != null) && (rawValue.length() > 0) && (rawValue.charAt(0) == '_'))
         value = rawValue.substring(1);
    }
      return value;
  }

  public static CtxProxyApp getProxyApplication()
  {
    return ctxProxyApp;
  }

  public static Application getRealApplication()
  {
    return mApplication;
  }
  
  public static void initializeApplication(Context context)
  {
    if (!bCopied)
    {
      // If no real instance exists, the copy fails and initialize is skipped; a later call tries
      // again.
      bCopied = copyField(ctxProxyApp, mApplication);
      if (bCopied)
      {
        ctxManagedApplication.initialize(context);
      }
    }
  }

  /**
   * getMethod resolves only public methods, inherited ones included, so a real app that does not
   * override a callback still reaches Application's version. Any failure, including a null
   * mAppCls, is logged and returns null.
   */
  private Object invokeMethod(String name, Class[] parameterTypes, Object[] args)
  {
    Object result = null;
    try
    {
      Method method = mAppCls.getMethod(name, parameterTypes);
      result = method.invoke(mApplication, args);
    }
    catch (NoSuchMethodException e)
    {
      Log.i(TAG, "Method not found: Application." + name);
    }
    catch (Exception e)
    {
      Log.i(TAG, "Method invoke exception on Application." + name, e);
    }
    return result;
  }

  public static void onTransitionToManaged(Activity initialActivity)
  {
    if (mApplication != null)
    {
      CtxLog.Info(TAG, "onTransitionToManaged AppState = " + AppStateManager.getAppState().name());
	    // Read before the hook runs: true if the stored flag is already set or the current state
	    // is ServicesDisabled.
	    boolean bPreInit = ActivityNotifier.getBooleanPref(initialActivity, "AppServicesDisabled", false) || AppStateManager.getAppState().equals(MAMAppInfo.AppState.ServicesDisabled);
      try
      {
        Class[] arrayOfClass = { Context.class };
        Method method = getDeclaredMethodRecursive(mAppCls, arrayOfClass, "onTransitionToManaged");
        
        if (method != null)
        {
          method.setAccessible(true);
          method.invoke(mApplication, new Object[] { initialActivity });
        }
        else {
          CtxLog.Warning(TAG, "NoSuchMethod: " + mAppClsName + ".onTransitionToManaged");
        }
      }
      catch (IllegalAccessException e)
      {
        CtxLog.Critical(TAG, "IllegalAccessException: " + mAppClsName + ".onTransitionToManaged");
      } catch (InvocationTargetException e) {
        CtxLog.Critical(TAG, "InvocationTargetException: " + mAppClsName + ".onTransitionToManaged");
      }
      catch (IllegalStateException e) {
        CtxLog.Critical(TAG, "IllegalStateException: " + mAppClsName + ".onTransitionToManaged");
      }
        // Writes the flag back and reapplies the disabled state after the hook, so a disabled
        // state seen on entry is kept even if the hook changed it.
        ActivityNotifier.setBooleanPref(initialActivity, "AppServicesDisabled", bPreInit);
      if (bPreInit)
        AppStateManager.setAppState(initialActivity, MAMAppInfo.AppState.ServicesDisabled);       
    }
  }
  
  @Override
  protected void attachBaseContext(Context base)
  {
    // Stored first so the static helpers can reach the proxy during the remaining setup.
    ctxProxyApp = this;
    // Runs before any reflective class loading, because the real application class may live in a
    // secondary dex.
    MultiDex.install(base);
    String packageName = base.getPackageName();
    
    try
    {
      ApplicationInfo applicationInfo = base.getPackageManager().getApplicationInfo(packageName,PackageManager.GET_META_DATA);
      Bundle mdxMetaData = applicationInfo.metaData;
      getAppClsName(mdxMetaData);
      // The value needs the '_' prefix, so "_true" in any case matches and "true" alone does not.
      if ("true".equalsIgnoreCase(getMetaDataString(applicationInfo.metaData, "com.pelvaro.mdx.encryption.disable")))
          Log.i(TAG, "Encryption hooks disabled by AndroidManifest meta-data");
    }
    catch (PackageManager.NameNotFoundException e)
    {
      // The app's own package must be found, so its absence is treated as fatal.
      throw new RuntimeException("PackageManager failed to find this package? " + packageName);
    }
    
    ManagedAppHelper.loadAppInfo(base, false);
    super.attachBaseContext(base);
    // The real application is created only if the dex install succeeds; otherwise every callback
    // has no forwarding target.
    boolean installed = CtxInitComponent.installDex(base);
    if (installed)
    {
      try
      {
        Class[] arrayOfClass = { Context.class };
        // Any failure in loading, instantiating or attaching is logged and not thrown.
        // mApplication may already be set if only the attach step fails.
        mAppCls = Class.forName(mAppClsName);
        mApplication = (Application)mAppCls.newInstance();
        Method method = getDeclaredMethodRecursive(mAppCls, arrayOfClass, "attachBaseContext");
        if (method != null) {
          method.setAccessible(true);
          // The real instance is attached to the same base context that the proxy received.
          method.invoke(mApplication, new Object[] { base });
        }
        else {
          Log.wtf(TAG, "NoSuchMethodException: " + mAppClsName + ".attachBaseContext()");
        }
      }
      catch (Exception e)
      {
        Log.e(TAG, "attachBaseContext exception", e);
        Log.wtf(TAG, "Exception: " + mAppClsName);
      }
      if (ctxManagedApplication == null)
        ctxManagedApplication = new CtxManagedApplication();
    }
    // Runs whether or not the dex install succeeded.
    SharedPreferencesCleaner cleaner = new SharedPreferencesCleaner(base);
    cleaner.reloadPreferences();
  }

  /**
   * Returns the real instance when one exists, otherwise the proxy itself.
   */
  public Application getApplication()
  {
    Application application;
    if (mApplication != null)
      application = mApplication;
    else
      application = this;
    return application;
  }

  /**
   * Code that asks the proxy for its application context gets the real instance once it exists.
   */
  @Override
  public Context getApplicationContext()
  {
    Object context;
    if (mApplication != null)
      context = mApplication;
    else
      context = super.getApplicationContext();
    return (Context)context;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    // Like the other callbacks below, this one reaches the real application first and the proxy's
    // own Application handling second.
    invokeMethod("onConfigurationChanged", new Class[] { Configuration.class }, new Object[] { newConfig });
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void onCreate()
  {
    // The field copy and managed initialization must finish before the real onCreate is forwarded.
    initializeApplication(this);
    super.onCreate();
    invokeMethod("onCreate", sNoParams, null);
  }

  @Override
  public void onLowMemory()
  {
    invokeMethod("onLowMemory", sNoParams, null);
    super.onLowMemory();
  }

  @Override
  public void onTerminate()
  {
    invokeMethod("onTerminate", sNoParams, null);
    super.onTerminate();
  }

  @Override
  public void onTrimMemory(int level)
  {
    invokeMethod("onTrimMemory", new Class[] { int.class }, new Object[] { level });
    super.onTrimMemory(level);
  }

  @Override
  public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback)
  {
    // Registrations stay on the proxy and are not forwarded to the real application.
    super.registerActivityLifecycleCallbacks(callback);
  }

  @Override
  public void registerComponentCallbacks(ComponentCallbacks callback)
  {
    super.registerComponentCallbacks(callback);
  }

  @Override
  public void unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback)
  {
    super.unregisterActivityLifecycleCallbacks(callback);
  }

  @Override
  public void unregisterComponentCallbacks(ComponentCallbacks callback)
  {
    super.unregisterComponentCallbacks(callback);
  }
}
