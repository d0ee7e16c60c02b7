/*
 * Stands in for the support multidex application base class and sends onCreate, activity lifecycle
 * callback registration, shared preferences, database opening, getSystemService and
 * getApplicationContext through static helpers that each receive an AspectJ JoinPoint built from
 * static parts prepared once at class load. Most intercepted calls share one shape: the public
 * override builds a JoinPoint and hands it to an advice method. That method finds the
 * CtxPluginAnnotation for the signature through Plugin, installs and fetches a
 * CtxInvocationHandler under the plugin name, and calls it in before, should-run and after phases
 * around a body method that reaches the superclass through a ctx_ method. onCreate first runs
 * PolicyManager.initialize with the ClipboardAspect cflow counter raised, then takes that plugin
 * path. getSystemService swaps clipboard services for proxies kept in a shared map, but only while
 * that counter is not raised.
 */
package draleVel.android.support.multidex;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import citrix.CtxPluginAnnotation;
import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.ApplicationAspect;
import com.pelvaro.APIContainment.aspects.ClipboardAspect;
import com.pelvaro.APIContainment.aspects.Plugin;
import com.pelvaro.APIContainment.aspects.ProxyFix;
import com.pelvaro.APIContainment.clipboard.AndroidClipboardProxy;
import com.pelvaro.APIContainment.clipboard.SamsungClipboardProxy;
import com.pelvaro.APIContainment.helper.CtxInvocationHandler;
import com.pelvaro.APIContainment.helper.DexMakerObject;
import com.pelvaro.APIContainment.helper.ObjectContext;
import com.pelvaro.APIContainment.policies.PolicyManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/*
 * Replacement base class for applications that extend android.support.multidex.MultiDexApplication;
 * the lifecycle, storage and system service calls are routed through the containment aspects.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxManagedApplication")
public class MultiDexApplication extends android.support.multidex.MultiDexApplication implements ObjectContext {

	/**
	 * Each field is paired with exactly one intercepted method, as assigned in initJoinPoints.
	 * Passing the wrong one to makeJP would make the advice look up another method's annotation.
	 */
	private static JoinPoint.StaticPart onCreateJoinPoint;
	private static JoinPoint.StaticPart registerActivityLifecycleCallbacksJoinPoint;
	private static JoinPoint.StaticPart unregisterActivityLifecycleCallbacksJoinPoint;
	private static JoinPoint.StaticPart getApplicationContextJoinPoint;
	private static JoinPoint.StaticPart getSharedPreferencesJoinPoint;
	private static JoinPoint.StaticPart openOrCreateDatabaseJoinPoint;
	/**
	 * Differs from openOrCreateDatabaseJoinPoint only by the extra DatabaseErrorHandler parameter
	 * in its signature, so the two overloads get distinct signatures for the advice to look up.
	 */
	private static JoinPoint.StaticPart openOrCreateDatabaseWithErrorHandlerJoinPoint;
	/**
	 * Used only by getSystemService, whose advice comes from ClipboardAspect and never asks Plugin
	 * for an annotation, so this signature is not used for plugin lookup.
	 */
	private static JoinPoint.StaticPart getSystemServiceJoinPoint;

	/**
	 * These three public fields back the ObjectContext accessor and mutator pairs further down;
	 * the constructor has Plugin give them their starting values.
	 */
	public Object ctxLock;
	public CtxInvocationHandler handler;
	public Object obj;

	static {
		// Every intercepted override passes one of the static parts to Factory.makeJP, so they
		// must all exist before any instance method runs; the static initializer guarantees that.
		initJoinPoints();
	}

	public MultiDexApplication() {
		// Plugin sets the starting values of handler, obj and ctxLock on this instance, in that
		// order, before any intercepted call can cast it to ObjectContext and query it.
		Plugin.ajc$interFieldInit$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$handler(this);
		Plugin.ajc$interFieldInit$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$obj(this);
		Plugin.ajc$interFieldInit$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$ctxLock(this);
	}

	private static void initJoinPoints() {
		// Each makeSJP call describes a public ("1") method-execution on this class, using
		// colon-separated parameter type and name lists and a return type; for example
		// getSharedPreferences gets "java.lang.String:int" with names "arg0:arg1", meaning two
		// parameters.
		Factory factory = new Factory("<Unknown>", MultiDexApplication.class);
		onCreateJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onCreate", "draleVel.android.support.multidex.MultiDexApplication", "", "", "", "void"), 0);
		registerActivityLifecycleCallbacksJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "registerActivityLifecycleCallbacks", "draleVel.android.support.multidex.MultiDexApplication", "android.app.Application$ActivityLifecycleCallbacks", "arg0", "", "void"), 0);
		unregisterActivityLifecycleCallbacksJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "unregisterActivityLifecycleCallbacks", "draleVel.android.support.multidex.MultiDexApplication", "android.app.Application$ActivityLifecycleCallbacks", "arg0", "", "void"), 0);
		getApplicationContextJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getApplicationContext", "draleVel.android.support.multidex.MultiDexApplication", "", "", "", "android.content.Context"), 0);
		getSharedPreferencesJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getSharedPreferences", "draleVel.android.support.multidex.MultiDexApplication", "java.lang.String:int", "arg0:arg1", "", "android.content.SharedPreferences"), 0);
		openOrCreateDatabaseJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "openOrCreateDatabase", "draleVel.android.support.multidex.MultiDexApplication", "java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory", "arg0:arg1:arg2", "", "android.database.sqlite.SQLiteDatabase"), 0);
		openOrCreateDatabaseWithErrorHandlerJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "openOrCreateDatabase", "draleVel.android.support.multidex.MultiDexApplication", "java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory:android.database.DatabaseErrorHandler", "arg0:arg1:arg2:arg3", "", "android.database.sqlite.SQLiteDatabase"), 0);
		getSystemServiceJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getSystemService", "draleVel.android.support.multidex.MultiDexApplication", "java.lang.String", "arg0", "", "java.lang.Object"), 0);
	}

	@Override
	public Object getSystemService(String name) {
		// this is passed as both the executing object and the target, and name is the only
		// argument, so getThis() in the advice returns this application.
		JoinPoint joinPoint = Factory.makeJP(getSystemServiceJoinPoint, this, this, name);
		// While the ClipboardAspect cflow counter is raised, for instance during
		// PolicyManager.initialize in onCreatePolicyAdvice, the plain superclass lookup is used
		// and no clipboard proxy is made; otherwise the clipboard advice decides what to return.
		return !ClipboardAspect.ajc$cflowCounter$0.isValid()
				? getSystemServiceAdvice(this, name, joinPoint, ClipboardAspect.aspectOf(), name, null, joinPoint)
				: getSystemServiceBody(this, name, joinPoint);
	}

	private static final Context getApplicationContextThroughProxyFix(MultiDexApplication application, JoinPoint joinPoint) {
		return (Context) getApplicationContextProxyFixAdvice(application, joinPoint, ProxyFix.aspectOf(), null);
	}

	/**
	 * Ignores the closure and returns the join point's this, which getApplicationContext sets to
	 * this instance, so callers get the application object itself instead of the superclass's
	 * application context.
	 */
	private static final Object getApplicationContextAdvice(MultiDexApplication application,
			JoinPoint joinPoint, ApplicationAspect aspect, AroundClosure closure, JoinPoint thisJoinPoint) {
		return (android.support.multidex.MultiDexApplication) thisJoinPoint.getThis();
	}

	private static final Context getApplicationContextBody(MultiDexApplication application, JoinPoint joinPoint) {
		return application.super$getApplicationContext();
	}

	private static final Object getApplicationContextProxyFixAdvice(MultiDexApplication application,
			JoinPoint joinPoint, ProxyFix fix, AroundClosure closure) {
		Object realApplication = ProxyFix.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_ProxyFix$com_pelvaro_APIContainment_aspects_ProxyFix$getRealApplication(fix);
		return realApplication == null ? getApplicationContextBody(application, joinPoint) : realApplication;
	}

	/**
	 * Goes through ctx_getSharedPreferences instead of this.getSharedPreferences, because calling
	 * the override would build a new JoinPoint and re-enter the advice without end.
	 */
	private static final SharedPreferences getSharedPreferencesBody(MultiDexApplication application, String preferenceName,
			int mode, JoinPoint joinPoint) {
		return application.ctx_getSharedPreferences(preferenceName, mode);
	}

	/**
	 * Returns the real SharedPreferences when no annotation or no handler is found. Otherwise it
	 * returns the body's result only if the should-run phase allowed it, and null if that phase
	 * returned false.
	 */
	private static final Object getSharedPreferencesAdvice(MultiDexApplication application, String preferenceName,
			int mode, JoinPoint joinPoint, Plugin plugin, AroundClosure closure, JoinPoint thisJoinPoint) {
		Object result = null;
		Signature signature = thisJoinPoint.getSignature();
		// The reflective Method and the target are resolved before the try, so they are ready for
		// all three handler phases; only the annotation and handler lookup are guarded.
		Method method = plugin.getMethod(signature);
		Object target = thisJoinPoint.getThis();
		CtxInvocationHandler handler;
		try {
			CtxPluginAnnotation annotation = plugin.getAnnotation(signature);
			if (annotation == null) {
				return getSharedPreferencesBody(application, preferenceName, mode, joinPoint);
			}
			String pluginName = annotation.plugin();
			// setHandler receives the plugin name, target and annotation before getHandler reads
			// back the handler stored on the target under that same name.
			plugin.setHandler(pluginName, target, annotation);
			handler = Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getHandler((ObjectContext) target,
					pluginName);
			// With no handler, the body runs directly and none of the three phases is invoked.
			if (handler == null) {
				return getSharedPreferencesBody(application, preferenceName, mode, joinPoint);
			}
		} catch (IncompatibleClassChangeError e) {
			Log.e("MDX-aspects", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		handler.invoke(CtxInvocationHandler.PHASE_BEFORE, target, method, thisJoinPoint.getArgs(),
				Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getContext((ObjectContext) target));
		// The handler must return a non-null Boolean for PHASE_SHOULD_RUN; unboxing a null would
		// throw NullPointerException and any other type would throw ClassCastException.
		if ((Boolean) handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, target, method, thisJoinPoint.getArgs(),
				Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getContext((ObjectContext) target))) {
			result = getSharedPreferencesBody(application, preferenceName, mode, joinPoint);
		}
		// The after phase runs whether the body ran or was skipped, but there is no finally, so if
		// the body or an earlier phase throws, the after phase does not run.
		handler.invoke(CtxInvocationHandler.PHASE_AFTER, target, method, thisJoinPoint.getArgs(),
				Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getContext((ObjectContext) target));
		return result;
	}

	/**
	 * Reaches the superclass through ctx_getSystemService so the clipboard advice never calls back
	 * into the overriding getSystemService.
	 */
	private static final Object getSystemServiceBody(MultiDexApplication application, String name,
			JoinPoint joinPoint) {
		return application.ctx_getSystemService(name);
	}

	// clipboard services handed to a Context are replaced by cached proxies
	private static final Object getSystemServiceAdvice(MultiDexApplication application, String name,
			JoinPoint joinPoint, ClipboardAspect aspect, String serviceName, AroundClosure closure, JoinPoint thisJoinPoint) {
		// The real service is always fetched first; any name other than the three clipboard names,
		// compared case-insensitively, is returned unchanged, so "window" passes straight through
		// while "CLIPBOARD" goes on to the proxy logic.
		Object service = getSystemServiceBody(application, serviceName, joinPoint);
		if (!serviceName.equalsIgnoreCase("clipboard") && !serviceName.equalsIgnoreCase("clipboardEx")
				&& !serviceName.equalsIgnoreCase("semclipboard")) {
			return service;
		}
		Object caller = thisJoinPoint.getThis();
		// Proxying needs a Context caller to supply the application context and a non-null service
		// to copy the class from; if either is missing, the raw service is returned.
		if (caller instanceof Context && service != null) {
			// The map is shared through ClipboardAspect, so the check, the creation and the put
			// all happen under its lock; two threads asking for the same name therefore create at
			// most one proxy between them.
			synchronized (ClipboardAspect.serviceMap) {
			// The cache key is the name exactly as passed, so "clipboard" and "CLIPBOARD" each
			// pass the check but are cached as separate entries.
			Object proxy = ClipboardAspect.serviceMap.get(serviceName);
			if (proxy != null) {
				return proxy;
			}
			// Only a case-insensitive "clipboard" gets AndroidClipboardProxy; "clipboardEx" and
			// "semclipboard" both get the other proxy type.
			DexMakerObject proxyMaker = serviceName.equalsIgnoreCase("clipboard") ? new AndroidClipboardProxy()
					: new SamsungClipboardProxy();
			Class<?> serviceClass = null;
			try {
				// The class is loaded by the runtime class name of the service object; on failure
				// only a log entry is written.
				serviceClass = Class.forName(service.getClass().getName());
			} catch (ClassNotFoundException e) {
				Log.e("getSystemService", " Failed to find class", e);
			}
			// The first declared constructor is made accessible, and its parameter types are
			// passed to the proxy maker along with the caller's application context and the
			// service class.
			Constructor<?> constructor = serviceClass.getDeclaredConstructors()[0];
			constructor.setAccessible(true);
			proxy = proxyMaker.create(constructor.getParameterTypes(), ((Context) caller).getApplicationContext(), serviceClass);
			// The result is stored even when it is null; a later lookup then sees null, treats it
			// as a miss, and tries to create the proxy again.
			ClipboardAspect.serviceMap.put(serviceName, proxy);
			if (proxy != null) {
				return proxy;
			}
			// When the proxy comes back null, this warning is logged and control leaves the lock
			// to return the unproxied service.
			Log.w("getSystemService", "ret proxy object for service " + serviceName + " is null.");
			}
		}
		return service;
	}

	/**
	 * Goes through ctx_onCreate so the superclass onCreate runs without re-entering the
	 * intercepted override.
	 */
	private static final void onCreateBody(MultiDexApplication application, JoinPoint joinPoint) {
		application.ctx_onCreate();
	}

	/**
	 * Follows the same annotation, handler and three-phase steps as the shared-preferences advice,
	 * but always returns null because onCreate is void; with no annotation or no handler,
	 * super.onCreate runs directly.
	 */
	private static final Object onCreatePluginAdvice(MultiDexApplication application, JoinPoint joinPoint,
			Plugin plugin, AroundClosure closure, JoinPoint thisJoinPoint) {
		Signature signature = thisJoinPoint.getSignature();
		Method method = plugin.getMethod(signature);
		Object target = thisJoinPoint.getThis();
		CtxInvocationHandler handler;
		try {
			CtxPluginAnnotation annotation = plugin.getAnnotation(signature);
			if (annotation == null) {
				onCreateBody(application, joinPoint);
				return null;
			}
			String pluginName = annotation.plugin();
			plugin.setHandler(pluginName, target, annotation);
			handler = Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getHandler((ObjectContext) target,
					pluginName);
			if (handler == null) {
				onCreateBody(application, joinPoint);
				return null;
			}
		} catch (IncompatibleClassChangeError e) {
			Log.e("MDX-aspects", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		handler.invoke(CtxInvocationHandler.PHASE_BEFORE, target, method, thisJoinPoint.getArgs(),
				Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getContext((ObjectContext) target));
		// If the handler returns false here, super.onCreate is skipped entirely, yet the after
		// phase still runs.
		if ((Boolean) handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, target, method, thisJoinPoint.getArgs(),
				Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getContext((ObjectContext) target))) {
			onCreateBody(application, joinPoint);
		}
		handler.invoke(CtxInvocationHandler.PHASE_AFTER, target, method, thisJoinPoint.getArgs(),
				Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getContext((ObjectContext) target));
		return null;
	}

	/**
	 * Passes the Plugin aspect instance, a null closure, and the same JoinPoint as both joinPoint
	 * and thisJoinPoint.
	 */
	private static final void onCreateThroughPlugin(MultiDexApplication application, JoinPoint joinPoint) {
		onCreatePluginAdvice(application, joinPoint, Plugin.aspectOf(), null, joinPoint);
	}

	// policies are initialized before the plugin-wrapped onCreate runs
	private static final Object onCreatePolicyAdvice(MultiDexApplication application, JoinPoint joinPoint,
			ApplicationAspect aspect, AroundClosure closure, JoinPoint thisJoinPoint) {
		MethodSignature signature = (MethodSignature) thisJoinPoint.getSignature();
		// getThis() is this instance, as set by onCreate, so the cast to Application holds.
		Application currentApplication = (Application) thisJoinPoint.getThis();
		// The counter is raised only around initialize and lowered in finally, so it stays
		// balanced even when initialize throws; while it is raised, getSystemService skips
		// clipboard proxying.
		ClipboardAspect.ajc$cflowCounter$0.inc();
		try {
			PolicyManager.initialize(currentApplication);
		} finally {
			ClipboardAspect.ajc$cflowCounter$0.dec();
		}
		// Reached only after initialize returns normally; if initialize throws, the exception
		// propagates and neither the plugin phases nor super.onCreate run.
		onCreateThroughPlugin(application, joinPoint);
		return null;
	}

	/**
	 * Calls ctx_openOrCreateDatabase so the database is opened by the superclass without looping
	 * back into this advice.
	 */
	private static final SQLiteDatabase openOrCreateDatabaseBody(MultiDexApplication application, String databaseName,
			int mode, SQLiteDatabase.CursorFactory factory, JoinPoint joinPoint) {
		return application.ctx_openOrCreateDatabase(databaseName, mode, factory);
	}

	/**
	 * Same steps as the shared-preferences advice; the caller receives null instead of a database
	 * when the should-run phase returns false.
	 */
	private static final Object openOrCreateDatabaseAdvice(MultiDexApplication application, String databaseName,
			int mode, SQLiteDatabase.CursorFactory factory, JoinPoint joinPoint, Plugin plugin, AroundClosure closure,
			JoinPoint thisJoinPoint) {
		Object result = null;
		Signature signature = thisJoinPoint.getSignature();
		Method method = plugin.getMethod(signature);
		Object target = thisJoinPoint.getThis();
		CtxInvocationHandler handler;
		try {
			CtxPluginAnnotation annotation = plugin.getAnnotation(signature);
			if (annotation == null) {
				return openOrCreateDatabaseBody(application, databaseName, mode, factory, joinPoint);
			}
			String pluginName = annotation.plugin();
			plugin.setHandler(pluginName, target, annotation);
			handler = Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getHandler((ObjectContext) target,
					pluginName);
			if (handler == null) {
				return openOrCreateDatabaseBody(application, databaseName, mode, factory, joinPoint);
			}
		} catch (IncompatibleClassChangeError e) {
			Log.e("MDX-aspects", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		handler.invoke(CtxInvocationHandler.PHASE_BEFORE, target, method, thisJoinPoint.getArgs(),
				Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getContext((ObjectContext) target));
		if ((Boolean) handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, target, method, thisJoinPoint.getArgs(),
				Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getContext((ObjectContext) target))) {
			result = openOrCreateDatabaseBody(application, databaseName, mode, factory, joinPoint);
		}
		handler.invoke(CtxInvocationHandler.PHASE_AFTER, target, method, thisJoinPoint.getArgs(),
				Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getContext((ObjectContext) target));
		return result;
	}

	/**
	 * Keeps errorHandler in the call, so the four-argument superclass overload is chosen and not
	 * the three-argument one.
	 */
	private static final SQLiteDatabase openOrCreateDatabaseWithErrorHandlerBody(MultiDexApplication application, String databaseName,
			int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler, JoinPoint joinPoint) {
		return application.ctx_openOrCreateDatabase(databaseName, mode, factory, errorHandler);
	}

	/**
	 * Mirrors openOrCreateDatabaseAdvice with the extra errorHandler argument, which also shows up
	 * as a fourth element in thisJoinPoint.getArgs() for each handler phase.
	 */
	private static final Object openOrCreateDatabaseWithErrorHandlerAdvice(MultiDexApplication application, String databaseName,
			int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler, JoinPoint joinPoint, Plugin plugin,
			AroundClosure closure, JoinPoint thisJoinPoint) {
		Object result = null;
		Signature signature = thisJoinPoint.getSignature();
		Method method = plugin.getMethod(signature);
		Object target = thisJoinPoint.getThis();
		CtxInvocationHandler handler;
		try {
			CtxPluginAnnotation annotation = plugin.getAnnotation(signature);
			if (annotation == null) {
				return openOrCreateDatabaseWithErrorHandlerBody(application, databaseName, mode, factory, errorHandler, joinPoint);
			}
			String pluginName = annotation.plugin();
			plugin.setHandler(pluginName, target, annotation);
			handler = Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getHandler((ObjectContext) target,
					pluginName);
			if (handler == null) {
				return openOrCreateDatabaseWithErrorHandlerBody(application, databaseName, mode, factory, errorHandler, joinPoint);
			}
		} catch (IncompatibleClassChangeError e) {
			Log.e("MDX-aspects", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		handler.invoke(CtxInvocationHandler.PHASE_BEFORE, target, method, thisJoinPoint.getArgs(),
				Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getContext((ObjectContext) target));
		if ((Boolean) handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, target, method, thisJoinPoint.getArgs(),
				Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getContext((ObjectContext) target))) {
			result = openOrCreateDatabaseWithErrorHandlerBody(application, databaseName, mode, factory, errorHandler, joinPoint);
		}
		handler.invoke(CtxInvocationHandler.PHASE_AFTER, target, method, thisJoinPoint.getArgs(),
				Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getContext((ObjectContext) target));
		return result;
	}

	/**
	 * Registers through ctx_registerActivityLifecycleCallbacks so the superclass stores the
	 * callback without another interception.
	 */
	private static final void registerActivityLifecycleCallbacksBody(MultiDexApplication application,
			Application.ActivityLifecycleCallbacks callback, JoinPoint joinPoint) {
		application.ctx_registerActivityLifecycleCallbacks(callback);
	}

	/**
	 * Void shape like onCreatePluginAdvice: returns null in every case, and the callback is not
	 * registered when the should-run phase returns false.
	 */
	private static final Object registerActivityLifecycleCallbacksAdvice(MultiDexApplication application,
			Application.ActivityLifecycleCallbacks callback, JoinPoint joinPoint, Plugin plugin, AroundClosure closure,
			JoinPoint thisJoinPoint) {
		Signature signature = thisJoinPoint.getSignature();
		Method method = plugin.getMethod(signature);
		Object target = thisJoinPoint.getThis();
		CtxInvocationHandler handler;
		try {
			CtxPluginAnnotation annotation = plugin.getAnnotation(signature);
			if (annotation == null) {
				registerActivityLifecycleCallbacksBody(application, callback, joinPoint);
				return null;
			}
			String pluginName = annotation.plugin();
			plugin.setHandler(pluginName, target, annotation);
			handler = Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getHandler((ObjectContext) target,
					pluginName);
			if (handler == null) {
				registerActivityLifecycleCallbacksBody(application, callback, joinPoint);
				return null;
			}
		} catch (IncompatibleClassChangeError e) {
			Log.e("MDX-aspects", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		handler.invoke(CtxInvocationHandler.PHASE_BEFORE, target, method, thisJoinPoint.getArgs(),
				Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getContext((ObjectContext) target));
		if ((Boolean) handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, target, method, thisJoinPoint.getArgs(),
				Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getContext((ObjectContext) target))) {
			registerActivityLifecycleCallbacksBody(application, callback, joinPoint);
		}
		handler.invoke(CtxInvocationHandler.PHASE_AFTER, target, method, thisJoinPoint.getArgs(),
				Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getContext((ObjectContext) target));
		return null;
	}

	/**
	 * Unregisters through the ctx_ method so the superclass removes the callback directly.
	 */
	private static final void unregisterActivityLifecycleCallbacksBody(MultiDexApplication application,
			Application.ActivityLifecycleCallbacks callback, JoinPoint joinPoint) {
		application.ctx_unregisterActivityLifecycleCallbacks(callback);
	}

	/**
	 * Same phases as registration; when should-run returns false the callback stays registered,
	 * because the superclass never sees the call.
	 */
	private static final Object unregisterActivityLifecycleCallbacksAdvice(MultiDexApplication application,
			Application.ActivityLifecycleCallbacks callback, JoinPoint joinPoint, Plugin plugin, AroundClosure closure,
			JoinPoint thisJoinPoint) {
		Signature signature = thisJoinPoint.getSignature();
		Method method = plugin.getMethod(signature);
		Object target = thisJoinPoint.getThis();
		CtxInvocationHandler handler;
		try {
			CtxPluginAnnotation annotation = plugin.getAnnotation(signature);
			if (annotation == null) {
				unregisterActivityLifecycleCallbacksBody(application, callback, joinPoint);
				return null;
			}
			String pluginName = annotation.plugin();
			plugin.setHandler(pluginName, target, annotation);
			handler = Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getHandler((ObjectContext) target,
					pluginName);
			if (handler == null) {
				unregisterActivityLifecycleCallbacksBody(application, callback, joinPoint);
				return null;
			}
		} catch (IncompatibleClassChangeError e) {
			Log.e("MDX-aspects", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		handler.invoke(CtxInvocationHandler.PHASE_BEFORE, target, method, thisJoinPoint.getArgs(),
				Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getContext((ObjectContext) target));
		if ((Boolean) handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, target, method, thisJoinPoint.getArgs(),
				Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getContext((ObjectContext) target))) {
			unregisterActivityLifecycleCallbacksBody(application, callback, joinPoint);
		}
		handler.invoke(CtxInvocationHandler.PHASE_AFTER, target, method, thisJoinPoint.getArgs(),
				Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getContext((ObjectContext) target));
		return null;
	}

	/**
	 * The three interFieldGet methods and the three interFieldSet methods read and write the
	 * public fields directly, with no locking of their own.
	 */
	@Override
	public Object ajc$interFieldGet$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$ctxLock() {
		return ctxLock;
	}

	@Override
	public CtxInvocationHandler ajc$interFieldGet$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$handler() {
		return handler;
	}

	@Override
	public Object ajc$interFieldGet$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$obj() {
		return obj;
	}

	@Override
	public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$ctxLock(Object ctxLock) {
		this.ctxLock = ctxLock;
	}

	@Override
	public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$handler(CtxInvocationHandler handler) {
		this.handler = handler;
	}

	@Override
	public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$obj(Object obj) {
		this.obj = obj;
	}

	/**
	 * Widened to public but only forwards to the superclass, with no interception.
	 */
	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	/**
	 * Each ctx_ method calls the superclass directly and skips the intercepting override; the Body
	 * helpers depend on this to reach the real behavior without recursion.
	 */
	public SharedPreferences ctx_getSharedPreferences(String preferenceName, int mode) {
		return super.getSharedPreferences(preferenceName, mode);
	}

	public Object ctx_getSystemService(String name) {
		return super.getSystemService(name);
	}

	public void ctx_onCreate() {
		super.onCreate();
	}

	public SQLiteDatabase ctx_openOrCreateDatabase(String databaseName, int mode, SQLiteDatabase.CursorFactory factory) {
		return super.openOrCreateDatabase(databaseName, mode, factory);
	}

	public SQLiteDatabase ctx_openOrCreateDatabase(String databaseName, int mode, SQLiteDatabase.CursorFactory factory,
			DatabaseErrorHandler errorHandler) {
		return super.openOrCreateDatabase(databaseName, mode, factory, errorHandler);
	}

	public void ctx_registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
		super.registerActivityLifecycleCallbacks(callback);
	}

	/**
	 * Used by the public registerReceiver overrides, so receiver registration ends up in the
	 * superclass with no JoinPoint or handler phases.
	 */
	public Intent ctx_registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		return super.registerReceiver(receiver, filter);
	}

	public Intent ctx_registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastpermission, Handler handler) {
		return super.registerReceiver(receiver, filter, broadcastpermission, handler);
	}

	public void ctx_unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
		super.unregisterActivityLifecycleCallbacks(callback);
	}

	@Override
	public Context getApplicationContext() {
		// The JoinPoint has this as both this and target with no arguments; the advice returns its
		// this, so the result is this instance cast to Context.
		JoinPoint joinPoint = Factory.makeJP(getApplicationContextJoinPoint, this, this);
		return (Context) getApplicationContextAdvice(this, joinPoint, ApplicationAspect.aspectOf(), null,
				joinPoint);
	}

	@Override
	public Object getContext_2() {
		// Context lookup is delegated to Plugin, which is handed this instance.
		return Plugin.ajc$interMethod$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getContext(this);
	}

	@Override
	public CtxInvocationHandler getHandler(String namespace) {
		// The handler for a namespace is looked up by Plugin on this instance, the same lookup the
		// advice methods use after setHandler.
		return Plugin.ajc$interMethod$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getHandler(this,
				namespace);
	}

	@Override
	@InterceptMethod(wrap = true)
	public SharedPreferences getSharedPreferences(String preferenceName, int mode) {
		// mode is boxed through Conversions.intObject so it appears in getArgs() as an Integer;
		// for example mode 0 reaches each handler phase as Integer 0 after the name.
		JoinPoint joinPoint = Factory.makeJP(getSharedPreferencesJoinPoint, this, this, preferenceName, Conversions.intObject(mode));
		// The cast passes the null through when the should-run phase blocked the body.
		return (SharedPreferences) getSharedPreferencesAdvice(this, preferenceName, mode, joinPoint, Plugin.aspectOf(), null,
				joinPoint);
	}

	@Override
	@InterceptMethod(wrap = true)
	public void onCreate() {
		// Control passes to the policy advice first, and that advice then calls the plugin advice,
		// so policy setup always comes before the handler phases of onCreate.
		JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this);
		onCreatePolicyAdvice(this, joinPoint, ApplicationAspect.aspectOf(), null, joinPoint);
	}

	@Override
	@InterceptMethod(wrap = true)
	public SQLiteDatabase openOrCreateDatabase(String databaseName, int mode, SQLiteDatabase.CursorFactory factory) {
		// With three arguments, the Object[] overload of makeJP is used; the one- and two-argument
		// calls elsewhere pass their values directly.
		JoinPoint joinPoint = Factory.makeJP(openOrCreateDatabaseJoinPoint, this, this, new Object[] { databaseName, Conversions.intObject(mode), factory });
		return (SQLiteDatabase) openOrCreateDatabaseAdvice(this, databaseName, mode, factory, joinPoint, Plugin.aspectOf(),
				null, joinPoint);
	}

	@Override
	@InterceptMethod(wrap = true)
	public SQLiteDatabase openOrCreateDatabase(String databaseName, int mode, SQLiteDatabase.CursorFactory factory,
			DatabaseErrorHandler errorHandler) {
		// The four arguments, including errorHandler, go into a single array in parameter order.
		JoinPoint joinPoint = Factory.makeJP(openOrCreateDatabaseWithErrorHandlerJoinPoint, this, this,
				new Object[] { databaseName, Conversions.intObject(mode), factory, errorHandler });
		return (SQLiteDatabase) openOrCreateDatabaseWithErrorHandlerAdvice(this, databaseName, mode, factory, errorHandler, joinPoint,
				Plugin.aspectOf(), null, joinPoint);
	}

	@Override
	@InterceptMethod(wrap = true)
	public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
		// callback is the single JoinPoint argument, so handlers see a one-element argument array.
		JoinPoint joinPoint = Factory.makeJP(registerActivityLifecycleCallbacksJoinPoint, this, this, callback);
		registerActivityLifecycleCallbacksAdvice(this, callback, joinPoint, Plugin.aspectOf(), null, joinPoint);
	}

	@Override
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		return ctx_registerReceiver(receiver, filter);
	}

	/**
	 * Forwards through ctx_registerReceiver with all four arguments unchanged; no JoinPoint is
	 * built.
	 */
	@Override
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastpermission, Handler handler) {
		return ctx_registerReceiver(receiver, filter, broadcastpermission, handler);
	}

	@Override
	public void setContext(Object context) {
		// The context is stored by Plugin for this instance; the advice methods read it back
		// through Plugin's getContext when they call the handler.
		Plugin.ajc$interMethod$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$setContext(this,
				context);
	}

	@Override
	public void setHandler(String namespace, CtxInvocationHandler handler) {
		// Differs from the three-argument Plugin.setHandler called in the advice: this one stores
		// a given handler under a namespace on this instance.
		Plugin.ajc$interMethod$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$setHandler(this,
				namespace, handler);
	}

	/**
	 * The four activity-start overrides only forward to the superclass; they build no JoinPoint
	 * and run no handler phases.
	 */
	@Override
	public void startActivities(Intent[] intents) {
		super.startActivities(intents);
	}

	@Override
	public void startActivities(Intent[] intents, Bundle option) {
		super.startActivities(intents, option);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	@Override
	public void startActivity(Intent intent, Bundle option) {
		super.startActivity(intent, option);
	}

	/**
	 * Like the ctx_ methods, each super_ctx_ method calls the superclass directly with its
	 * arguments unchanged and builds no JoinPoint.
	 */
	public SharedPreferences super_ctx_getSharedPreferences(String preferenceName, int mode) {
		return super.getSharedPreferences(preferenceName, mode);
	}

	public Object super_ctx_getSystemService(String name) {
		return super.getSystemService(name);
	}

	public void super_ctx_onCreate() {
		super.onCreate();
	}

	public SQLiteDatabase super_ctx_openOrCreateDatabase(String databaseName, int mode, SQLiteDatabase.CursorFactory factory) {
		return super.openOrCreateDatabase(databaseName, mode, factory);
	}

	public SQLiteDatabase super_ctx_openOrCreateDatabase(String databaseName, int mode, SQLiteDatabase.CursorFactory factory,
			DatabaseErrorHandler errorHandler) {
		return super.openOrCreateDatabase(databaseName, mode, factory, errorHandler);
	}

	public void super_ctx_registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
		super.registerActivityLifecycleCallbacks(callback);
	}

	/**
	 * Same direct superclass registration as ctx_registerReceiver, bypassing the overriding
	 * registerReceiver.
	 */
	public Intent super_ctx_registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		return super.registerReceiver(receiver, filter);
	}

	public Intent super_ctx_registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastpermission, Handler handler) {
		return super.registerReceiver(receiver, filter, broadcastpermission, handler);
	}

	public void super_ctx_unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
		super.unregisterActivityLifecycleCallbacks(callback);
	}

	@Override
	@InterceptMethod(wrap = true)
	public void unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
		// The same static part as the one set up for unregistration is used here; passing the
		// registration static part would make the advice resolve the wrong method.
		JoinPoint joinPoint = Factory.makeJP(unregisterActivityLifecycleCallbacksJoinPoint, this, this, callback);
		unregisterActivityLifecycleCallbacksAdvice(this, callback, joinPoint, Plugin.aspectOf(), null, joinPoint);
	}

	/**
	 * Gives static helpers a way to reach the superclass getApplicationContext, which the public
	 * override hides behind the ApplicationAspect advice.
	 */
	private Context super$getApplicationContext() {
		return super.getApplicationContext();
	}
}
