/*
 * Subclasses the Android Application so that calls for its lifecycle, preferences, databases,
 * system services, broadcast receivers and activity starts pass through AspectJ advice before they
 * reach the base class. Most overridden entry points build a JoinPoint from a static part filled
 * once in the static initializer and then call a static advice helper. That helper applies a
 * policy or a plugin handler and then calls a Body helper, which reaches the real base method
 * through a ctx_ or super$ bridge. The plugin helpers fetch a CtxInvocationHandler stored on this
 * object through the ObjectContext accessors, and run its before, should-run and after phases
 * around the call. Control-flow counters kept by ClipboardAspect and StartActivityAspect are
 * raised around policy and resolver calls, so reentrant getSystemService and startActivity calls
 * skip their advice.
 */
package draleVel.android.app;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import citrix.CtxPluginAnnotation;
import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.ApplicationAspect;
import com.pelvaro.APIContainment.aspects.CSAPIWrap;
import com.pelvaro.APIContainment.aspects.ClipboardAspect;
import com.pelvaro.APIContainment.aspects.Plugin;
import com.pelvaro.APIContainment.aspects.ProxyFix;
import com.pelvaro.APIContainment.aspects.StartActivityAspect;
import com.pelvaro.APIContainment.aspects.Utils;
import com.pelvaro.APIContainment.clipboard.AndroidClipboardProxy;
import com.pelvaro.APIContainment.clipboard.SamsungClipboardProxy;
import com.pelvaro.APIContainment.helper.CtxInvocationHandler;
import com.pelvaro.APIContainment.helper.DexMakerObject;
import com.pelvaro.APIContainment.helper.ObjectContext;
import com.pelvaro.APIContainment.openin.CtxApplicationChooser;
import com.pelvaro.APIContainment.policies.PolicyManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * When plugin.getAnnotation finds an annotation of this type for an intercepted signature, the
 * plugin advice helpers use its plugin() string as the key under which they set and then fetch the
 * handler.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxManagedApplication")
public class Application extends android.app.Application implements ObjectContext {
   /**
    * Static join point descriptions, one for each intercepted member. initJoinPoints fills them
    * once, and every call passes one to Factory.makeJP, which combines it with this object and the
    * call's arguments.
    */
   private static JoinPoint.StaticPart constructorJoinPoint;
   private static JoinPoint.StaticPart onCreateJoinPoint;
   private static JoinPoint.StaticPart getSystemServiceJoinPoint;
   private static JoinPoint.StaticPart registerActivityLifecycleCallbacksJoinPoint;
   private static JoinPoint.StaticPart unregisterActivityLifecycleCallbacksJoinPoint;
   private static JoinPoint.StaticPart getApplicationContextJoinPoint;
   private static JoinPoint.StaticPart getSharedPreferencesJoinPoint;
   private static JoinPoint.StaticPart openOrCreateDatabaseJoinPoint;
   /**
    * A separate static part for the four-argument overload, so the plugin helpers see a signature
    * whose parameter list includes the DatabaseErrorHandler.
    */
   private static JoinPoint.StaticPart openOrCreateDatabaseWithErrorHandlerJoinPoint;
   private static JoinPoint.StaticPart startActivityJoinPoint;
   private static JoinPoint.StaticPart startActivitiesJoinPoint;
   /**
    * Lock object set by the Plugin field initializer in the constructor and read or replaced
    * through the interFieldGet/interFieldSet accessors further down.
    */
   public Object ctxLock;
   /**
    * Handler slot that is set and read through the ObjectContext accessors. The advice helpers do
    * not read this field directly; they obtain handlers through Plugin's getHandler dispatch,
    * keyed by plugin name.
    */
   public CtxInvocationHandler handler;
   /**
    * Object slot filled by the Plugin initializer, returned by the obj getter and replaced by its
    * setter.
    */
   public Object obj;

   static {
      // Every intercepted method passes one of the join point static parts to Factory.makeJP. These
      // must be filled in the static initializer, before any instance method can run.
      initJoinPoints();
   }

   @Override
   public Object getSystemService(String name) {
      // The service name is captured in the join point as well as passed directly, and the
      // clipboard advice reads this object back from it through getThis.
      JoinPoint point = Factory.makeJP(getSystemServiceJoinPoint, this, this, name);
      // Nested calls inside advice bypass the clipboard proxying
      return !ClipboardAspect.ajc$cflowCounter$0.isValid()
            ? getSystemServiceAdvice(this, name, point, ClipboardAspect.aspectOf(), name, null, point)
            : getSystemServiceBody(this, name, point);
   }

   @Override
   public void startActivities(Intent[] intents) {
      // The cast to Object makes makeJP take the array as its single argument. Without the cast,
      // the Object[] overload would be chosen and each Intent would become a separate join point
      // argument.
      JoinPoint point = Factory.makeJP(startActivitiesJoinPoint, (Object) this, (Object) this, (Object) intents);
      // A zero counter means this call did not come from inside StartActivityAspect advice, so
      // each intent is resolved and vetted. Inside that advice the base startActivities is called
      // directly, so the advice never handles a start that it makes itself.
      if(!StartActivityAspect.ajc$cflowCounter$0.isValid()) {
         startActivitiesAdvice(this, intents, point, StartActivityAspect.aspectOf(), intents, null, point);
      } else {
         startActivitiesBody(this, intents, point);
      }
   }

   @Override
   public void startActivity(Intent intent) {
      JoinPoint point = Factory.makeJP(startActivityJoinPoint, this, this, intent);
      // Same reentrancy rule as startActivities: outside the aspect's control flow the intent goes
      // through the chooser, and inside it the intent goes straight to the base method.
      if(!StartActivityAspect.ajc$cflowCounter$0.isValid()) {
         startActivityAdvice(this, intent, point, StartActivityAspect.aspectOf(), intent, null, point);
      } else {
         startActivityBody(this, intent, point);
      }
   }

   /**
    * Runs as the object is created, before the framework attaches a base context, so the
    * constructor advice and handler phases see an application that has no context yet.
    */
   public Application() {
      // The three inter-type fields are initialized first because constructorAdvice works on them
      // as soon as it runs, through Plugin.setHandler and the getHandler dispatch.
      Plugin.ajc$interFieldInit$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$handler(this);
      Plugin.ajc$interFieldInit$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$obj(this);
      Plugin.ajc$interFieldInit$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$ctxLock(this);
      // The constructor join point has no arguments. Its advice runs the handler phases around
      // constructorBody, which is empty.
      JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this);
      constructorAdvice(this, point, Plugin.aspectOf(), null, point);
   }

   /**
    * Builds each static part from a join point kind and a signature in AspectJ's string form:
    * modifiers ("1" is the public flag), method name, declaring type, colon-separated parameter
    * types and names, exceptions and return type.
    */
   private static void initJoinPoints() {
      Factory factory = new Factory("<Unknown>", Application.class);
      constructorJoinPoint = factory.makeSJP("constructor-execution", factory.makeConstructorSig("1", "draleVel.android.app.Application", "", "", ""), 0);
      onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreate", "draleVel.android.app.Application", "", "", "", "void"), 0);
      getSystemServiceJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSystemService", "draleVel.android.app.Application", "java.lang.String", "arg0", "", "java.lang.Object"), 0);
      registerActivityLifecycleCallbacksJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "registerActivityLifecycleCallbacks", "draleVel.android.app.Application", "android.app.Application$ActivityLifecycleCallbacks", "arg0", "", "void"), 0);
      unregisterActivityLifecycleCallbacksJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "unregisterActivityLifecycleCallbacks", "draleVel.android.app.Application", "android.app.Application$ActivityLifecycleCallbacks", "arg0", "", "void"), 0);
      getApplicationContextJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getApplicationContext", "draleVel.android.app.Application", "", "", "", "android.content.Context"), 0);
      getSharedPreferencesJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSharedPreferences", "draleVel.android.app.Application", "java.lang.String:int", "arg0:arg1", "", "android.content.SharedPreferences"), 0);
      openOrCreateDatabaseJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "openOrCreateDatabase", "draleVel.android.app.Application", "java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory", "arg0:arg1:arg2", "", "android.database.sqlite.SQLiteDatabase"), 0);
      openOrCreateDatabaseWithErrorHandlerJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "openOrCreateDatabase", "draleVel.android.app.Application", "java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory:android.database.DatabaseErrorHandler", "arg0:arg1:arg2:arg3", "", "android.database.sqlite.SQLiteDatabase"), 0);
      startActivityJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivity", "draleVel.android.app.Application", "android.content.Intent", "arg0", "", "void"), 0);
      // Array parameter types use the JVM descriptor form, here for an array of Intent.
      startActivitiesJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivities", "draleVel.android.app.Application", "[Landroid.content.Intent;", "arg0", "", "void"), 0);
   }

   /**
    * Reaches the base getApplicationContext through a private bridge, because a static helper
    * cannot call super.
    */
   private static final Context getApplicationContextBody(Application application, JoinPoint point) {
      return application.super$getApplicationContext();
   }

   /**
    * Returns the application held by ProxyFix when it has one. When that is null, it falls back to
    * the base application context.
    */
   private static final Object getApplicationContextFixAdvice(Application application, JoinPoint point, ProxyFix fix, AroundClosure closure) {
      Object realApplication = ProxyFix.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_ProxyFix$com_pelvaro_APIContainment_aspects_ProxyFix$getRealApplication(fix);
      return realApplication == null ? getApplicationContextBody(application, point) : realApplication;
   }

   /**
    * Runs the ProxyFix advice above with the aspect's singleton and casts the result to Context.
    */
   private static final Context getApplicationContextFixBody(Application application, JoinPoint point) {
      return (Context)getApplicationContextFixAdvice(application, point, ProxyFix.aspectOf(), null);
   }

   /**
    * Advice for getApplicationContext. It answers with the application taken from the join point
    * and never calls the base method, so getApplicationContext on this class returns this instance
    * itself.
    */
   private static final Object getApplicationContextAspectAdvice(Application application, JoinPoint point, ApplicationAspect aspect, AroundClosure closure, JoinPoint joinPoint) {
      return (android.app.Application)joinPoint.getThis();
   }

   /**
    * Goes through ctx_getSharedPreferences rather than this.getSharedPreferences, which would
    * re-enter the advice and recurse.
    */
   private static final SharedPreferences getSharedPreferencesBody(Application application, String name, int mode, JoinPoint point) {
      return application.ctx_getSharedPreferences(name, mode);
   }

   // Runs the call between the plugin handler's phases 0, 1 (decides whether to proceed) and 2
   private static final Object getSharedPreferencesAdvice(Application application, String name, int mode, JoinPoint point, Plugin plugin, AroundClosure closure, JoinPoint joinPoint) {
      // Stays null when the handler's should-run phase returns false, so the caller then receives
      // null instead of a preferences object.
      Object result = null;
      Signature signature = joinPoint.getSignature();
      // The Method lookup happens before the annotation check, so it runs even on the paths that
      // skip the handler.
      Method method = plugin.getMethod(signature);
      Object target = joinPoint.getThis();
      CtxInvocationHandler handler;
      try {
         CtxPluginAnnotation annotation = plugin.getAnnotation(signature);
         // With no annotation there is no plugin to consult, so the base call runs with no handler
         // phases at all.
         if(annotation == null) {
            return getSharedPreferencesBody(application, name, mode, point);
         }
         String pluginName = annotation.plugin();
         // setHandler receives the plugin name, the target and the annotation before the handler
         // is looked up under that same name on the next line, so this order has to be kept.
         plugin.setHandler(pluginName, target, annotation);
         handler = Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getHandler((ObjectContext)target, pluginName);
         // A missing handler also falls back to the plain base call without phases.
         if(handler == null) {
            return getSharedPreferencesBody(application, name, mode, point);
         }
      } catch (IncompatibleClassChangeError e) {
         Log.e("MDX-aspects", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
         throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
      }

      // Each phase receives the same target, Method, argument array and the context stored on the
      // target. The results of the before and after phases are ignored.
      handler.invoke(CtxInvocationHandler.PHASE_BEFORE, target, method, joinPoint.getArgs(), Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getContext((ObjectContext)target));
      // The Boolean returned by the should-run phase decides whether the base call happens. The
      // after phase runs whether or not it did.
      if((Boolean)handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, target, method, joinPoint.getArgs(), Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getContext((ObjectContext)target))) {
         result = getSharedPreferencesBody(application, name, mode, point);
      }
      handler.invoke(CtxInvocationHandler.PHASE_AFTER, target, method, joinPoint.getArgs(), Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getContext((ObjectContext)target));
      return result;
   }

   /**
    * Bridges to ctx_getSystemService, so that looking up the real service does not re-enter the
    * overridden getSystemService.
    */
   private static final Object getSystemServiceBody(Application application, String name, JoinPoint point) {
      return application.ctx_getSystemService(name);
   }

   // Replaces clipboard services with a cached proxy instance
   private static final Object getSystemServiceAdvice(Application application, String name, JoinPoint point, ClipboardAspect aspect, String serviceName, AroundClosure closure, JoinPoint joinPoint) {
      // The real service is fetched first in every case. For any name other than the three
      // clipboard names (compared ignoring case, so "CLIPBOARD" matches), it is returned
      // unchanged.
      Object service = getSystemServiceBody(application, serviceName, point);
      if(!serviceName.equalsIgnoreCase("clipboard") && !serviceName.equalsIgnoreCase("clipboardEx") && !serviceName.equalsIgnoreCase("semclipboard")) {
         return service;
      }

      Object self = joinPoint.getThis();
      // A proxy needs a Context to work with and a real service to model. If either is missing,
      // the real service, which may be null, is returned.
      if(self instanceof Context && service != null) {
         // The map is shared by all callers, so the lookup, creation and insertion happen under
         // its lock, and a second caller asking for the same name gets the cached proxy.
         synchronized (ClipboardAspect.serviceMap) {
         Object proxy = ClipboardAspect.serviceMap.get(serviceName);
         if(proxy != null) {
            return proxy;
         }

         // The name "clipboard" gets the Android proxy, and the other two names share the second
         // proxy class.
         DexMakerObject proxyMaker = serviceName.equalsIgnoreCase("clipboard") ? new AndroidClipboardProxy() : new SamsungClipboardProxy();
         Class<?> serviceClass = null;
         try {
            serviceClass = Class.forName(service.getClass().getName());
         } catch (ClassNotFoundException e) {
            Log.e("getSystemService", " Failed to find class", e);
         }

         // The proxy is built from the parameter types of the first declared constructor of the
         // real service's runtime class. It is given the application context of the calling
         // Context and that class.
         Constructor<?> constructor = serviceClass.getDeclaredConstructors()[0];
         constructor.setAccessible(true);
         proxy = proxyMaker.create(constructor.getParameterTypes(), ((Context)self).getApplicationContext(), serviceClass);
         // The map entry is written whatever create returned. When create returned null, the
         // warning below is logged and the real service is returned instead.
         ClipboardAspect.serviceMap.put(serviceName, proxy);
         if(proxy != null) {
            return proxy;
         }

         Log.w("getSystemService", "ret proxy object for service " + serviceName + " is null.");
         }
      }

      return service;
   }

   /**
    * Empty body: the constructor join point has nothing to run, so its advice only runs the
    * handler phases.
    */
   private static final void constructorBody(Application application, JoinPoint point) {
   }

   /**
    * Same plugin flow as getSharedPreferencesAdvice, but around the empty constructor body. It
    * always returns null, and the constructor ignores the result.
    */
   private static final Object constructorAdvice(Application application, JoinPoint point, Plugin plugin, AroundClosure closure, JoinPoint joinPoint) {
      Signature signature = joinPoint.getSignature();
      Method method = plugin.getMethod(signature);
      Object target = joinPoint.getThis();
      CtxInvocationHandler handler;
      try {
         CtxPluginAnnotation annotation = plugin.getAnnotation(signature);
         if(annotation == null) {
            constructorBody(application, point);
            return null;
         }
         String pluginName = annotation.plugin();
         plugin.setHandler(pluginName, target, annotation);
         handler = Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getHandler((ObjectContext)target, pluginName);
         if(handler == null) {
            constructorBody(application, point);
            return null;
         }
      } catch (IncompatibleClassChangeError e) {
         Log.e("MDX-aspects", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
         throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
      }

      handler.invoke(CtxInvocationHandler.PHASE_BEFORE, target, method, joinPoint.getArgs(), Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getContext((ObjectContext)target));
      if((Boolean)handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, target, method, joinPoint.getArgs(), Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getContext((ObjectContext)target))) {
         constructorBody(application, point);
      }
      handler.invoke(CtxInvocationHandler.PHASE_AFTER, target, method, joinPoint.getArgs(), Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getContext((ObjectContext)target));
      return null;
   }

   /**
    * Bridges to ctx_onCreate, which calls the base onCreate.
    */
   private static final void onCreateBody(Application application, JoinPoint point) {
      application.ctx_onCreate();
   }

   /**
    * Runs the plugin phases around the base onCreate. It is reached from onCreateAspectAdvice
    * through onCreatePluginBody, so it runs after policy initialization.
    */
   private static final Object onCreatePluginAdvice(Application application, JoinPoint point, Plugin plugin, AroundClosure closure, JoinPoint joinPoint) {
      Signature signature = joinPoint.getSignature();
      Method method = plugin.getMethod(signature);
      Object target = joinPoint.getThis();
      CtxInvocationHandler handler;
      try {
         CtxPluginAnnotation annotation = plugin.getAnnotation(signature);
         if(annotation == null) {
            onCreateBody(application, point);
            return null;
         }
         String pluginName = annotation.plugin();
         plugin.setHandler(pluginName, target, annotation);
         handler = Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getHandler((ObjectContext)target, pluginName);
         if(handler == null) {
            onCreateBody(application, point);
            return null;
         }
      } catch (IncompatibleClassChangeError e) {
         Log.e("MDX-aspects", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
         throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
      }

      handler.invoke(CtxInvocationHandler.PHASE_BEFORE, target, method, joinPoint.getArgs(), Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getContext((ObjectContext)target));
      // When should-run returns false, the base onCreate is skipped entirely, while the before and
      // after phases still run.
      if((Boolean)handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, target, method, joinPoint.getArgs(), Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getContext((ObjectContext)target))) {
         onCreateBody(application, point);
      }
      handler.invoke(CtxInvocationHandler.PHASE_AFTER, target, method, joinPoint.getArgs(), Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getContext((ObjectContext)target));
      return null;
   }

   /**
    * Passes the same join point into the plugin advice, with Plugin's singleton and no closure.
    */
   private static final void onCreatePluginBody(Application application, JoinPoint point) {
      onCreatePluginAdvice(application, point, Plugin.aspectOf(), null, point);
   }

   // Initializes the policy manager before the regular onCreate runs
   private static final Object onCreateAspectAdvice(Application application, JoinPoint point, ApplicationAspect aspect, AroundClosure closure, JoinPoint joinPoint) {
      MethodSignature signature = (MethodSignature)joinPoint.getSignature();
      android.app.Application app = (android.app.Application)joinPoint.getThis();
      // The ClipboardAspect counter is raised while PolicyManager.initialize runs, so
      // getSystemService calls on this object during initialization return the real service
      // instead of a clipboard proxy. The finally block restores the count even if initialize
      // throws.
      ClipboardAspect.ajc$cflowCounter$0.inc();
      try {
         PolicyManager.initialize(app);
      } finally {
         ClipboardAspect.ajc$cflowCounter$0.dec();
      }
      // If initialize throws, this line is not reached, and neither the plugin phases nor the base
      // onCreate run.
      onCreatePluginBody(application, point);
      return null;
   }

   /**
    * Bridges to ctx_openOrCreateDatabase, so the overridden three-argument method is not
    * re-entered.
    */
   private static final SQLiteDatabase openDatabaseBody(Application application, String name, int mode, SQLiteDatabase.CursorFactory factory, JoinPoint point) {
      return application.ctx_openOrCreateDatabase(name, mode, factory);
   }

   /**
    * Same flow as getSharedPreferencesAdvice for the three-argument openOrCreateDatabase. When
    * should-run is false, the caller receives a null database.
    */
   private static final Object openDatabaseAdvice(Application application, String name, int mode, SQLiteDatabase.CursorFactory factory, JoinPoint point, Plugin plugin, AroundClosure closure, JoinPoint joinPoint) {
      Object result = null;
      Signature signature = joinPoint.getSignature();
      Method method = plugin.getMethod(signature);
      Object target = joinPoint.getThis();
      CtxInvocationHandler handler;
      try {
         CtxPluginAnnotation annotation = plugin.getAnnotation(signature);
         if(annotation == null) {
            return openDatabaseBody(application, name, mode, factory, point);
         }
         String pluginName = annotation.plugin();
         plugin.setHandler(pluginName, target, annotation);
         handler = Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getHandler((ObjectContext)target, pluginName);
         if(handler == null) {
            return openDatabaseBody(application, name, mode, factory, point);
         }
      } catch (IncompatibleClassChangeError e) {
         Log.e("MDX-aspects", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
         throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
      }

      handler.invoke(CtxInvocationHandler.PHASE_BEFORE, target, method, joinPoint.getArgs(), Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getContext((ObjectContext)target));
      if((Boolean)handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, target, method, joinPoint.getArgs(), Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getContext((ObjectContext)target))) {
         result = openDatabaseBody(application, name, mode, factory, point);
      }
      handler.invoke(CtxInvocationHandler.PHASE_AFTER, target, method, joinPoint.getArgs(), Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getContext((ObjectContext)target));
      return result;
   }

   /**
    * Bridges to the four-argument ctx_openOrCreateDatabase, which passes the error handler on to
    * the base method.
    */
   private static final SQLiteDatabase openDatabaseHandlerBody(Application application, String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler, JoinPoint point) {
      return application.ctx_openOrCreateDatabase(name, mode, factory, errorHandler);
   }

   /**
    * Same plugin flow for the overload with a DatabaseErrorHandler, again returning null when
    * should-run is false.
    */
   private static final Object openDatabaseHandlerAdvice(Application application, String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler, JoinPoint point, Plugin plugin, AroundClosure closure, JoinPoint joinPoint) {
      Object result = null;
      Signature signature = joinPoint.getSignature();
      Method method = plugin.getMethod(signature);
      Object target = joinPoint.getThis();
      CtxInvocationHandler handler;
      try {
         CtxPluginAnnotation annotation = plugin.getAnnotation(signature);
         if(annotation == null) {
            return openDatabaseHandlerBody(application, name, mode, factory, errorHandler, point);
         }
         String pluginName = annotation.plugin();
         plugin.setHandler(pluginName, target, annotation);
         handler = Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getHandler((ObjectContext)target, pluginName);
         if(handler == null) {
            return openDatabaseHandlerBody(application, name, mode, factory, errorHandler, point);
         }
      } catch (IncompatibleClassChangeError e) {
         Log.e("MDX-aspects", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
         throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
      }

      handler.invoke(CtxInvocationHandler.PHASE_BEFORE, target, method, joinPoint.getArgs(), Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getContext((ObjectContext)target));
      if((Boolean)handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, target, method, joinPoint.getArgs(), Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getContext((ObjectContext)target))) {
         result = openDatabaseHandlerBody(application, name, mode, factory, errorHandler, point);
      }
      handler.invoke(CtxInvocationHandler.PHASE_AFTER, target, method, joinPoint.getArgs(), Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getContext((ObjectContext)target));
      return result;
   }

   /**
    * Bridges to the base registerActivityLifecycleCallbacks through
    * ctx_registerActivityLifecycleCallbacks.
    */
   private static final void registerLifecycleBody(Application application, android.app.Application.ActivityLifecycleCallbacks callbacks, JoinPoint point) {
      application.ctx_registerActivityLifecycleCallbacks(callbacks);
   }

   /**
    * Plugin phases around callback registration. When should-run is false, the callbacks are never
    * registered, and the caller is not told, because the method is void.
    */
   private static final Object registerLifecycleAdvice(Application application, android.app.Application.ActivityLifecycleCallbacks callbacks, JoinPoint point, Plugin plugin, AroundClosure closure, JoinPoint joinPoint) {
      Signature signature = joinPoint.getSignature();
      Method method = plugin.getMethod(signature);
      Object target = joinPoint.getThis();
      CtxInvocationHandler handler;
      try {
         CtxPluginAnnotation annotation = plugin.getAnnotation(signature);
         if(annotation == null) {
            registerLifecycleBody(application, callbacks, point);
            return null;
         }
         String pluginName = annotation.plugin();
         plugin.setHandler(pluginName, target, annotation);
         handler = Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getHandler((ObjectContext)target, pluginName);
         if(handler == null) {
            registerLifecycleBody(application, callbacks, point);
            return null;
         }
      } catch (IncompatibleClassChangeError e) {
         Log.e("MDX-aspects", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
         throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
      }

      handler.invoke(CtxInvocationHandler.PHASE_BEFORE, target, method, joinPoint.getArgs(), Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getContext((ObjectContext)target));
      if((Boolean)handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, target, method, joinPoint.getArgs(), Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getContext((ObjectContext)target))) {
         registerLifecycleBody(application, callbacks, point);
      }
      handler.invoke(CtxInvocationHandler.PHASE_AFTER, target, method, joinPoint.getArgs(), Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getContext((ObjectContext)target));
      return null;
   }

   /**
    * Bridges to ctx_registerReceiver, so normal registration does not pass through this advice
    * again.
    */
   private static final Intent registerReceiverBody(Application application, BroadcastReceiver receiver, IntentFilter filter) {
      return application.ctx_registerReceiver(receiver, filter);
   }

   // Holds back Chromium's proxy change receiver while a PAC file or MITM proxy is in use
   private static final Object registerReceiverAdvice(Application application, BroadcastReceiver receiver, IntentFilter filter, CSAPIWrap wrap, BroadcastReceiver boundReceiver, IntentFilter boundFilter, AroundClosure closure) {
      // Only a receiver whose runtime class name matches one of the two listed proxy receiver
      // names, registered with a filter that has the PROXY_CHANGE action, is considered here.
      // Everything else, including a null receiver or filter, goes straight to normal
      // registration.
      if(boundReceiver != null && ("com.android.org.chromium.net.ProxyChangeListener$ProxyReceiver".equals(boundReceiver.getClass().getName())
            || "org.chromium.net.ProxyChangeListener$ProxyReceiver".equals(boundReceiver.getClass().getName()))
            && boundFilter != null && boundFilter.hasAction("android.intent.action.PROXY_CHANGE")) {
         ClipboardAspect.ajc$cflowCounter$0.inc();
         String pacFileURL;
         try {
            // The ClipboardAspect counter is raised around each PolicyManager query, so nested
            // getSystemService calls are not proxied. The finally block takes it back down even if
            // the query throws.
            pacFileURL = PolicyManager.getPACFileURL();
         } finally {
            ClipboardAspect.ajc$cflowCounter$0.dec();
         }

         // A non-empty PAC URL starts PAC handling through the wrap before the decision below is
         // made.
         if(!TextUtils.isEmpty(pacFileURL)) {
            CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$startPAC(wrap, pacFileURL);
         }

         ClipboardAspect.ajc$cflowCounter$0.inc();
         boolean mitmNeeded;
         try {
            mitmNeeded = PolicyManager.isMITMNeeded();
         } finally {
            ClipboardAspect.ajc$cflowCounter$0.dec();
         }

         // Worked case: with an empty PAC URL and no MITM needed, the test is false and the
         // receiver is registered normally. With either one set, the receiver is stored in the
         // wrap instead of being registered, and the caller receives null.
         if(mitmNeeded || !TextUtils.isEmpty(pacFileURL)) {
            Log.i(CSAPIWrap.ajc$inlineAccessFieldGet$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$TAG(), "Setting proxy change receiver");
            CSAPIWrap.ajc$inlineAccessFieldSet$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$mProxyChangeReceiver(wrap, boundReceiver);
            return null;
         }
      }

      // The bound receiver and filter are the same objects as the call arguments, since
      // registerReceiver passes each one twice.
      return registerReceiverBody(application, boundReceiver, boundFilter);
   }

   /**
    * Bridges to the four-argument ctx_registerReceiver, which passes the permission and Handler on
    * to the base method.
    */
   private static final Intent registerReceiverWithPermissionBody(Application application, BroadcastReceiver receiver, IntentFilter filter, String permission, Handler scheduler) {
      return application.ctx_registerReceiver(receiver, filter, permission, scheduler);
   }

   /**
    * Same decision as registerReceiverAdvice, for the overload with a permission and a Handler.
    * Those two values are used only when the receiver is registered normally.
    */
   private static final Object registerReceiverWithPermissionAdvice(Application application, BroadcastReceiver receiver, IntentFilter filter, String permission, Handler scheduler, CSAPIWrap wrap, BroadcastReceiver boundReceiver, IntentFilter boundFilter, AroundClosure closure) {
      if(boundReceiver != null && ("com.android.org.chromium.net.ProxyChangeListener$ProxyReceiver".equals(boundReceiver.getClass().getName())
            || "org.chromium.net.ProxyChangeListener$ProxyReceiver".equals(boundReceiver.getClass().getName()))
            && boundFilter != null && boundFilter.hasAction("android.intent.action.PROXY_CHANGE")) {
         ClipboardAspect.ajc$cflowCounter$0.inc();
         String pacFileURL;
         try {
            pacFileURL = PolicyManager.getPACFileURL();
         } finally {
            ClipboardAspect.ajc$cflowCounter$0.dec();
         }

         if(!TextUtils.isEmpty(pacFileURL)) {
            CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$startPAC(wrap, pacFileURL);
         }

         ClipboardAspect.ajc$cflowCounter$0.inc();
         boolean mitmNeeded;
         try {
            mitmNeeded = PolicyManager.isMITMNeeded();
         } finally {
            ClipboardAspect.ajc$cflowCounter$0.dec();
         }

         if(mitmNeeded || !TextUtils.isEmpty(pacFileURL)) {
            Log.i(CSAPIWrap.ajc$inlineAccessFieldGet$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$TAG(), "Setting proxy change receiver");
            CSAPIWrap.ajc$inlineAccessFieldSet$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$mProxyChangeReceiver(wrap, boundReceiver);
            return null;
         }
      }

      return registerReceiverWithPermissionBody(application, boundReceiver, boundFilter, permission, scheduler);
   }

   /**
    * Reaches the base startActivities through the private super bridge.
    */
   private static final void startActivitiesBody(Application application, Intent[] intents, JoinPoint point) {
      application.super$startActivities(intents);
   }

   private static final Object startActivitiesAdvice(Application application, Intent[] intents, JoinPoint point, StartActivityAspect aspect, Intent[] boundIntents, AroundClosure closure, JoinPoint joinPoint) {
      // This outer increment covers the whole advice, so any startActivity or startActivities call
      // made on this object during resolution goes straight to the base method. The matching
      // finally block removes it on every exit.
      StartActivityAspect.ajc$cflowCounter$0.inc();
      try {
         // A null or empty array starts nothing, and the advice just returns null.
         if(boundIntents != null && boundIntents.length != 0) {
            List<Intent> resolvedIntents = new ArrayList<Intent>();
            int length = boundIntents.length;
            for(int index = 0; index < length; ++index) {
               Intent intent = boundIntents[index];
               // Each step below is wrapped in its own increment and decrement pair. Inside a pair
               // the count is at least two, and it falls back to one after the pair even when the
               // step throws.
               StartActivityAspect.ajc$cflowCounter$0.inc();
               Object self;
               try {
                  self = joinPoint.getThis();
               } finally {
                  StartActivityAspect.ajc$cflowCounter$0.dec();
               }

               Context context = (Context)self;
               StartActivityAspect.ajc$cflowCounter$0.inc();
               Intent resolved;
               try {
                  // The resolver receives this object as the context, null as its second argument
                  // and the original intent. It may return a different Intent, and that returned
                  // Intent is what gets logged, changed and started.
                  resolved = CtxApplicationChooser.intentResolver(context, null, intent);
               } finally {
                  StartActivityAspect.ajc$cflowCounter$0.dec();
               }

               // Only resolved intents are passed on, in their order; intents that resolve to null
               // are left out.
               if(resolved != null) {
                  StartActivityAspect.ajc$cflowCounter$0.inc();
                  StringBuilder builder;
                  try {
                     builder = new StringBuilder("startActivity: ");
                  } finally {
                     StartActivityAspect.ajc$cflowCounter$0.dec();
                  }

                  StartActivityAspect.ajc$cflowCounter$0.inc();
                  String intentText;
                  try {
                     intentText = resolved.toString();
                  } finally {
                     StartActivityAspect.ajc$cflowCounter$0.dec();
                  }

                  StartActivityAspect.ajc$cflowCounter$0.inc();
                  StringBuilder appended;
                  try {
                     appended = builder.append(intentText);
                  } finally {
                     StartActivityAspect.ajc$cflowCounter$0.dec();
                  }

                  StartActivityAspect.ajc$cflowCounter$0.inc();
                  String message;
                  try {
                     message = appended.toString();
                  } finally {
                     StartActivityAspect.ajc$cflowCounter$0.dec();
                  }

                  StartActivityAspect.ajc$cflowCounter$0.inc();
                  try {
                     Log.i("MDX-Activity", message);
                  } finally {
                     StartActivityAspect.ajc$cflowCounter$0.dec();
                  }

                  StartActivityAspect.ajc$cflowCounter$0.inc();
                  ComponentName component;
                  try {
                     component = resolved.getComponent();
                  } finally {
                     StartActivityAspect.ajc$cflowCounter$0.dec();
                  }

                  StartActivityAspect.ajc$cflowCounter$0.inc();
                  try {
                     // The component of the resolved intent is recorded as started before any
                     // activity is actually launched.
                     Utils.setComponentNameStarted(component);
                  } finally {
                     StartActivityAspect.ajc$cflowCounter$0.dec();
                  }

                  StartActivityAspect.ajc$cflowCounter$0.inc();
                  String packageName;
                  try {
                     packageName = context.getPackageName();
                  } finally {
                     StartActivityAspect.ajc$cflowCounter$0.dec();
                  }

                  StartActivityAspect.ajc$cflowCounter$0.inc();
                  try {
                     // The package name of this context is written into the resolved intent before
                     // the intent is queued.
                     StartActivityAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_StartActivityAspect$com_pelvaro_APIContainment_aspects_StartActivityAspect$modifyIntentMdxPackageName(aspect, resolved, packageName);
                  } finally {
                     StartActivityAspect.ajc$cflowCounter$0.dec();
                  }
                  resolvedIntents.add(resolved);
               }
            }

            // All intents are started in one base call after the loop, so an exception while
            // resolving any one of them means none is started; with none resolved, none is started.
            if(!resolvedIntents.isEmpty()) {
               // toArray with a zero-length array yields an Intent array of exactly the right
               // size. For example, three inputs with the second one dropped give an array of two,
               // holding the first and third in that order.
               startActivitiesBody(application, resolvedIntents.toArray(new Intent[0]), point);
            }
         }
      } finally {
         StartActivityAspect.ajc$cflowCounter$0.dec();
      }

      return null;
   }

   /**
    * Reaches the base startActivity through the private super bridge.
    */
   private static final void startActivityBody(Application application, Intent intent, JoinPoint point) {
      application.super$startActivity(intent);
   }

   // Starts the intent only when the application chooser resolves it
   private static final Object startActivityAdvice(Application application, Intent intent, JoinPoint point, StartActivityAspect aspect, Intent boundIntent, AroundClosure closure, JoinPoint joinPoint) {
      // Same counter scheme as startActivitiesAdvice: the outer increment makes nested start calls
      // go straight to the base method until the finally block runs.
      StartActivityAspect.ajc$cflowCounter$0.inc();
      try {
         StartActivityAspect.ajc$cflowCounter$0.inc();
         Object self;
         try {
            self = joinPoint.getThis();
         } finally {
            StartActivityAspect.ajc$cflowCounter$0.dec();
         }

         Context context = (Context)self;
         StartActivityAspect.ajc$cflowCounter$0.inc();
         Intent resolved;
         try {
            // Unlike a batch in startActivities, an unresolved single intent simply ends the call,
            // with nothing logged, recorded or started.
            resolved = CtxApplicationChooser.intentResolver(context, null, boundIntent);
         } finally {
            StartActivityAspect.ajc$cflowCounter$0.dec();
         }

         if(resolved != null) {
            StartActivityAspect.ajc$cflowCounter$0.inc();
            StringBuilder builder;
            try {
               builder = new StringBuilder("startActivity: ");
            } finally {
               StartActivityAspect.ajc$cflowCounter$0.dec();
            }

            StartActivityAspect.ajc$cflowCounter$0.inc();
            String intentText;
            try {
               intentText = resolved.toString();
            } finally {
               StartActivityAspect.ajc$cflowCounter$0.dec();
            }

            StartActivityAspect.ajc$cflowCounter$0.inc();
            StringBuilder appended;
            try {
               appended = builder.append(intentText);
            } finally {
               StartActivityAspect.ajc$cflowCounter$0.dec();
            }

            StartActivityAspect.ajc$cflowCounter$0.inc();
            String message;
            try {
               message = appended.toString();
            } finally {
               StartActivityAspect.ajc$cflowCounter$0.dec();
            }

            StartActivityAspect.ajc$cflowCounter$0.inc();
            try {
               Log.i("MDX-Activity", message);
            } finally {
               StartActivityAspect.ajc$cflowCounter$0.dec();
            }

            StartActivityAspect.ajc$cflowCounter$0.inc();
            ComponentName component;
            try {
               component = resolved.getComponent();
            } finally {
               StartActivityAspect.ajc$cflowCounter$0.dec();
            }

            StartActivityAspect.ajc$cflowCounter$0.inc();
            try {
               Utils.setComponentNameStarted(component);
            } finally {
               StartActivityAspect.ajc$cflowCounter$0.dec();
            }

            StartActivityAspect.ajc$cflowCounter$0.inc();
            String packageName;
            try {
               packageName = context.getPackageName();
            } finally {
               StartActivityAspect.ajc$cflowCounter$0.dec();
            }

            StartActivityAspect.ajc$cflowCounter$0.inc();
            try {
               StartActivityAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_StartActivityAspect$com_pelvaro_APIContainment_aspects_StartActivityAspect$modifyIntentMdxPackageName(aspect, resolved, packageName);
            } finally {
               StartActivityAspect.ajc$cflowCounter$0.dec();
            }

            // The intent started is the resolved one carrying this context's package name, not the
            // caller's original intent.
            startActivityBody(application, resolved, point);
         }
      } finally {
         StartActivityAspect.ajc$cflowCounter$0.dec();
      }

      return null;
   }

   /**
    * Bridges to the base unregisterActivityLifecycleCallbacks through
    * ctx_unregisterActivityLifecycleCallbacks.
    */
   private static final void unregisterLifecycleBody(Application application, android.app.Application.ActivityLifecycleCallbacks callbacks, JoinPoint point) {
      application.ctx_unregisterActivityLifecycleCallbacks(callbacks);
   }

   /**
    * Plugin phases around unregistration. When should-run is false, the callbacks stay registered.
    */
   private static final Object unregisterLifecycleAdvice(Application application, android.app.Application.ActivityLifecycleCallbacks callbacks, JoinPoint point, Plugin plugin, AroundClosure closure, JoinPoint joinPoint) {
      Signature signature = joinPoint.getSignature();
      Method method = plugin.getMethod(signature);
      Object target = joinPoint.getThis();
      CtxInvocationHandler handler;
      try {
         CtxPluginAnnotation annotation = plugin.getAnnotation(signature);
         if(annotation == null) {
            unregisterLifecycleBody(application, callbacks, point);
            return null;
         }
         String pluginName = annotation.plugin();
         plugin.setHandler(pluginName, target, annotation);
         handler = Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getHandler((ObjectContext)target, pluginName);
         if(handler == null) {
            unregisterLifecycleBody(application, callbacks, point);
            return null;
         }
      } catch (IncompatibleClassChangeError e) {
         Log.e("MDX-aspects", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
         throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
      }

      handler.invoke(CtxInvocationHandler.PHASE_BEFORE, target, method, joinPoint.getArgs(), Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getContext((ObjectContext)target));
      if((Boolean)handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, target, method, joinPoint.getArgs(), Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getContext((ObjectContext)target))) {
         unregisterLifecycleBody(application, callbacks, point);
      }
      handler.invoke(CtxInvocationHandler.PHASE_AFTER, target, method, joinPoint.getArgs(), Plugin.ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getContext((ObjectContext)target));
      return null;
   }

   /**
    * The six accessors below are the paths through which Plugin reads and writes the three
    * ObjectContext fields of this object.
    */
   @Override
   public Object ajc$interFieldGet$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$ctxLock() {
      return ctxLock;
   }

   /**
    * Returns the single handler field. The advice helpers reach their handlers through Plugin's
    * keyed getHandler dispatch rather than through this getter.
    */
   @Override
   public CtxInvocationHandler ajc$interFieldGet$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$handler() {
      return handler;
   }

   /**
    * Returns the obj slot that the Plugin initializer filled in the constructor.
    */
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
    * Made public here. The body only forwards to the base, so attaching the context has no advice
    * around it.
    */
   @Override
   public void attachBaseContext(Context context) {
      super.attachBaseContext(context);
   }

   /**
    * The ctx_ methods call the base Application implementations directly. The Body helpers use
    * them because calling the overridden methods would re-enter the advice.
    */
   public SharedPreferences ctx_getSharedPreferences(String name, int mode) {
      return super.getSharedPreferences(name, mode);
   }

   public Object ctx_getSystemService(String name) {
      return super.getSystemService(name);
   }

   /**
    * Calls the base onCreate. It is reached only at the end of the onCreate advice chain, after
    * the plugin phases allow it.
    */
   public void ctx_onCreate() {
      super.onCreate();
   }

   public SQLiteDatabase ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
      return super.openOrCreateDatabase(name, mode, factory);
   }

   public SQLiteDatabase ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
      return super.openOrCreateDatabase(name, mode, factory, errorHandler);
   }

   public void ctx_registerActivityLifecycleCallbacks(android.app.Application.ActivityLifecycleCallbacks callbacks) {
      super.registerActivityLifecycleCallbacks(callbacks);
   }

   public Intent ctx_registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
      return super.registerReceiver(receiver, filter);
   }

   public Intent ctx_registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String permission, Handler scheduler) {
      return super.registerReceiver(receiver, filter, permission, scheduler);
   }

   public void ctx_unregisterActivityLifecycleCallbacks(android.app.Application.ActivityLifecycleCallbacks callbacks) {
      super.unregisterActivityLifecycleCallbacks(callbacks);
   }

   /**
    * Every call builds a join point and returns whatever the ApplicationAspect advice yields,
    * which is this object itself.
    */
   @Override
   public Context getApplicationContext() {
      JoinPoint point = Factory.makeJP(getApplicationContextJoinPoint, this, this);
      return (Context)getApplicationContextAspectAdvice(this, point, ApplicationAspect.aspectOf(), null, point);
   }

   /**
    * Delegates to Plugin's shared implementation, which reads the context stored on this object.
    */
   @Override
   public Object getContext_2() {
      return Plugin.ajc$interMethod$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getContext(this);
   }

   /**
    * Looks up a handler by name through Plugin, which is the same lookup the advice helpers use
    * after setHandler.
    */
   @Override
   public CtxInvocationHandler getHandler(String name) {
      return Plugin.ajc$interMethod$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getHandler(this, name);
   }

   @Override
   @InterceptMethod(
      wrap = true
   )
   public SharedPreferences getSharedPreferences(String name, int mode) {
      // mode is boxed with Conversions.intObject because join point arguments are objects, so the
      // handler phases see it as an Integer.
      JoinPoint point = Factory.makeJP(getSharedPreferencesJoinPoint, this, this, name, Conversions.intObject(mode));
      return (SharedPreferences)getSharedPreferencesAdvice(this, name, mode, point, Plugin.aspectOf(), null, point);
   }

   @Override
   @InterceptMethod(
      wrap = true
   )
   public void onCreate() {
      // onCreate enters the ApplicationAspect advice first, and the plugin advice runs nested
      // inside it, so policy setup comes before any plugin phase.
      JoinPoint point = Factory.makeJP(onCreateJoinPoint, this, this);
      onCreateAspectAdvice(this, point, ApplicationAspect.aspectOf(), null, point);
   }

   @Override
   @InterceptMethod(
      wrap = true
   )
   public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
      // The argument order must match openOrCreateDatabaseJoinPoint's parameter list, because handlers receive the
      // arguments by position.
      JoinPoint point = Factory.makeJP(openOrCreateDatabaseJoinPoint, this, this, new Object[]{name, Conversions.intObject(mode), factory});
      // Plugin.aspectOf returns the aspect's singleton. The join point is passed twice, as the
      // call's own point and as the advice's bound join point.
      return (SQLiteDatabase)openDatabaseAdvice(this, name, mode, factory, point, Plugin.aspectOf(), null, point);
   }

   @Override
   @InterceptMethod(
      wrap = true
   )
   public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
      // The four arguments are packed in the order of the four-parameter static part, so handlers
      // that read them by position see the error handler last.
      JoinPoint point = Factory.makeJP(openOrCreateDatabaseWithErrorHandlerJoinPoint, this, this, new Object[]{name, Conversions.intObject(mode), factory, errorHandler});
      return (SQLiteDatabase)openDatabaseHandlerAdvice(this, name, mode, factory, errorHandler, point, Plugin.aspectOf(), null, point);
   }

   @Override
   @InterceptMethod(
      wrap = true
   )
   public void registerActivityLifecycleCallbacks(android.app.Application.ActivityLifecycleCallbacks callbacks) {
      // The callbacks object is both the join point argument and the value the Body helper
      // registers.
      JoinPoint point = Factory.makeJP(registerActivityLifecycleCallbacksJoinPoint, this, this, callbacks);
      registerLifecycleAdvice(this, callbacks, point, Plugin.aspectOf(), null, point);
   }

   @Override
   public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
      // No join point is built here. The receiver and filter are passed twice, as call arguments
      // and as the advice's bound values, and the advice uses the bound pair.
      return (Intent)registerReceiverAdvice(this, receiver, filter, CSAPIWrap.aspectOf(), receiver, filter, null);
   }

   @Override
   public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String permission, Handler scheduler) {
      // Same call shape as the two-argument overload, with the permission and Handler passed
      // through to the advice.
      return (Intent)registerReceiverWithPermissionAdvice(this, receiver, filter, permission, scheduler, CSAPIWrap.aspectOf(), receiver, filter, null);
   }

   @Override
   public void setContext(Object context) {
      // Delegates to Plugin, which keeps the context that getContext_2 and the handler phases read
      // back.
      Plugin.ajc$interMethod$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$setContext(this, context);
   }

   @Override
   public void setHandler(String name, CtxInvocationHandler handler) {
      // Delegates to Plugin's setHandler, which stores the handler under the given name for the
      // later getHandler lookups.
      Plugin.ajc$interMethod$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$setHandler(this, name, handler);
   }

   /**
    * The overloads that take options call the base directly and receive none of the start-activity
    * advice.
    */
   @Override
   public void startActivities(Intent[] intents, Bundle options) {
      super.startActivities(intents, options);
   }

   /**
    * Calls the base directly: an intent started with options skips resolution and the package-name
    * change.
    */
   @Override
   public void startActivity(Intent intent, Bundle options) {
      super.startActivity(intent, options);
   }

   /**
    * The super_ctx_ methods repeat the ctx_ bridges, each calling the base implementation of the
    * same name without any advice.
    */
   public SharedPreferences super_ctx_getSharedPreferences(String name, int mode) {
      return super.getSharedPreferences(name, mode);
   }

   public Object super_ctx_getSystemService(String name) {
      return super.getSystemService(name);
   }

   /**
    * Calls the base onCreate directly, skipping both the policy initialization and the plugin
    * phases.
    */
   public void super_ctx_onCreate() {
      super.onCreate();
   }

   public SQLiteDatabase super_ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
      return super.openOrCreateDatabase(name, mode, factory);
   }

   public SQLiteDatabase super_ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
      return super.openOrCreateDatabase(name, mode, factory, errorHandler);
   }

   public void super_ctx_registerActivityLifecycleCallbacks(android.app.Application.ActivityLifecycleCallbacks callbacks) {
      super.registerActivityLifecycleCallbacks(callbacks);
   }

   public Intent super_ctx_registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
      return super.registerReceiver(receiver, filter);
   }

   public Intent super_ctx_registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String permission, Handler scheduler) {
      return super.registerReceiver(receiver, filter, permission, scheduler);
   }

   public void super_ctx_unregisterActivityLifecycleCallbacks(android.app.Application.ActivityLifecycleCallbacks callbacks) {
      super.unregisterActivityLifecycleCallbacks(callbacks);
   }

   @Override
   @InterceptMethod(
      wrap = true
   )
   public void unregisterActivityLifecycleCallbacks(android.app.Application.ActivityLifecycleCallbacks callbacks) {
      // Plugin phases around unregistration, using the same join point shape as registration.
      JoinPoint point = Factory.makeJP(unregisterActivityLifecycleCallbacksJoinPoint, this, this, callbacks);
      unregisterLifecycleAdvice(this, callbacks, point, Plugin.aspectOf(), null, point);
   }

   /**
    * The private super$ bridges serve the static Body helpers, because super can only be called
    * from an instance method of this class.
    */
   private Context super$getApplicationContext() {
      return super.getApplicationContext();
   }

   /**
    * Base startActivities without options, used by startActivitiesBody once the intents are
    * resolved.
    */
   private void super$startActivities(Intent[] intents) {
      super.startActivities(intents);
   }

   private void super$startActivity(Intent intent) {
      super.startActivity(intent);
   }
}
