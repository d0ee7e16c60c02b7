package draleVel.android.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;

import citrix.CtxPluginAnnotation;
import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.ClipboardAspect;
import com.pelvaro.APIContainment.aspects.Plugin;
import com.pelvaro.APIContainment.aspects.StartActivityAspect;
import com.pelvaro.APIContainment.helper.CtxInvocationHandler;
import com.pelvaro.APIContainment.helper.ObjectContext;


import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Activity base that app activities extend instead of android.app.Activity. Each lifecycle method runs
 * between the phases of the activity monitor plugin (CtxActivityMonitor), then the subclass's
 * ctx_ override, whose super.ctx_ call reaches the platform method; super_ctx_ reaches the
 * platform method past the subclass (the monitor uses it when it takes the call over).
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivityMonitor")
public class Activity extends android.app.Activity implements ObjectContext {
    private static JoinPoint.StaticPart onCreateJoinPoint;
    private static JoinPoint.StaticPart onStartJoinPoint;
    private static JoinPoint.StaticPart onResumeJoinPoint;
    private static JoinPoint.StaticPart onPauseJoinPoint;
    private static JoinPoint.StaticPart onStopJoinPoint;
    private static JoinPoint.StaticPart onDestroyJoinPoint;
    private static JoinPoint.StaticPart onBackPressedJoinPoint;
    private static JoinPoint.StaticPart onActivityResultJoinPoint;
    private static JoinPoint.StaticPart onSaveInstanceStateJoinPoint;
    private static JoinPoint.StaticPart onCreateOptionsMenuJoinPoint;
    private static JoinPoint.StaticPart onKeyUpJoinPoint;
    private static JoinPoint.StaticPart onAttachedToWindowJoinPoint;
    private static JoinPoint.StaticPart getSystemServiceJoinPoint;
    private static JoinPoint.StaticPart startActivityJoinPoint;
    private static JoinPoint.StaticPart startActivitiesJoinPoint;
    private static JoinPoint.StaticPart startActivityForResultJoinPoint;
    private static JoinPoint.StaticPart startActivityFromFragmentJoinPoint;
    private static JoinPoint.StaticPart startActivityFromFragmentWithOptionsJoinPoint;

    static {
        Factory factory = new Factory("Activity.java", Activity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "draleVel.android.app.Activity", "android.os.Bundle", "arg0", "", "void"), 0);
        onStartJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onStart", "draleVel.android.app.Activity", "", "", "", "void"), 0);
        onResumeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onResume", "draleVel.android.app.Activity", "", "", "", "void"), 0);
        onPauseJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onPause", "draleVel.android.app.Activity", "", "", "", "void"), 0);
        onStopJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onStop", "draleVel.android.app.Activity", "", "", "", "void"), 0);
        onDestroyJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onDestroy", "draleVel.android.app.Activity", "", "", "", "void"), 0);
        onBackPressedJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onBackPressed", "draleVel.android.app.Activity", "", "", "", "void"), 0);
        onActivityResultJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onActivityResult", "draleVel.android.app.Activity", "int:int:android.content.Intent", "arg0:arg1:arg2", "", "void"), 0);
        onSaveInstanceStateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onSaveInstanceState", "draleVel.android.app.Activity", "android.os.Bundle", "arg0", "", "void"), 0);
        onCreateOptionsMenuJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreateOptionsMenu", "draleVel.android.app.Activity", "android.view.Menu", "arg0", "", "boolean"), 0);
        onKeyUpJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onKeyUp", "draleVel.android.app.Activity", "int:android.view.KeyEvent", "arg0:arg1", "", "boolean"), 0);
        onAttachedToWindowJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onAttachedToWindow", "draleVel.android.app.Activity", "", "", "", "void"), 0);
        startActivityJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivity", "draleVel.android.app.Activity", "android.content.Intent", "arg0", "", "void"), 0);
        startActivitiesJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivities", "draleVel.android.app.Activity", "[Landroid.content.Intent;", "arg0", "", "void"), 0);
        startActivityForResultJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivityForResult", "draleVel.android.app.Activity", "android.content.Intent:int", "arg0:arg1", "", "void"), 0);
        startActivityFromFragmentJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivityFromFragment", "draleVel.android.app.Activity", "android.app.Fragment:android.content.Intent:int", "arg0:arg1:arg2", "", "void"), 0);
        startActivityFromFragmentWithOptionsJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivityFromFragment", "draleVel.android.app.Activity", "android.app.Fragment:android.content.Intent:int:android.os.Bundle", "arg0:arg1:arg2:arg3", "", "void"), 0);
        getSystemServiceJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSystemService", "draleVel.android.app.Activity", "java.lang.String", "arg0", "", "java.lang.Object"), 0);
    }

    /** The state the Plugin aspect keeps on this object: handler, its context and a lock. */
    public Object ctxLock;
    public CtxInvocationHandler handler;
    public Object obj;

    public Activity() {
        Plugin.ajc$interFieldInit$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$handler(this);
        Plugin.ajc$interFieldInit$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$obj(this);
        Plugin.ajc$interFieldInit$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$ctxLock(this);
    }

    @Override
    @InterceptMethod(wrap = true)
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint point = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        runAdvised(point, () -> { ctx_onCreate(savedInstanceState); return null; });
    }

    protected void ctx_onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void super_ctx_onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @InterceptMethod(wrap = true)
    protected void onStart() {
        JoinPoint point = Factory.makeJP(onStartJoinPoint, this, this);
        runAdvised(point, () -> { ctx_onStart(); return null; });
    }

    protected void ctx_onStart() {
        super.onStart();
    }

    public void super_ctx_onStart() {
        super.onStart();
    }

    @Override
    @InterceptMethod(wrap = true)
    protected void onResume() {
        JoinPoint point = Factory.makeJP(onResumeJoinPoint, this, this);
        runAdvised(point, () -> { ctx_onResume(); return null; });
    }

    protected void ctx_onResume() {
        super.onResume();
    }

    public void super_ctx_onResume() {
        super.onResume();
    }

    @Override
    @InterceptMethod(wrap = true)
    protected void onPause() {
        JoinPoint point = Factory.makeJP(onPauseJoinPoint, this, this);
        runAdvised(point, () -> { ctx_onPause(); return null; });
    }

    protected void ctx_onPause() {
        super.onPause();
    }

    public void super_ctx_onPause() {
        super.onPause();
    }

    @Override
    @InterceptMethod(wrap = true)
    protected void onStop() {
        JoinPoint point = Factory.makeJP(onStopJoinPoint, this, this);
        runAdvised(point, () -> { ctx_onStop(); return null; });
    }

    protected void ctx_onStop() {
        super.onStop();
    }

    public void super_ctx_onStop() {
        super.onStop();
    }

    @Override
    @InterceptMethod(wrap = true)
    protected void onDestroy() {
        JoinPoint point = Factory.makeJP(onDestroyJoinPoint, this, this);
        runAdvised(point, () -> { ctx_onDestroy(); return null; });
    }

    protected void ctx_onDestroy() {
        super.onDestroy();
    }

    public void super_ctx_onDestroy() {
        super.onDestroy();
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onBackPressed() {
        JoinPoint point = Factory.makeJP(onBackPressedJoinPoint, this, this);
        runAdvised(point, () -> { ctx_onBackPressed(); return null; });
    }

    public void ctx_onBackPressed() {
        super.onBackPressed();
    }

    public void super_ctx_onBackPressed() {
        super.onBackPressed();
    }

    @Override
    @InterceptMethod(wrap = true)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        JoinPoint point = Factory.makeJP(onActivityResultJoinPoint, this, this, new Object[]{Conversions.intObject(requestCode), Conversions.intObject(resultCode), data});
        runAdvised(point, () -> { ctx_onActivityResult(requestCode, resultCode, data); return null; });
    }

    protected void ctx_onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void super_ctx_onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @InterceptMethod(wrap = true)
    protected void onSaveInstanceState(Bundle outState) {
        JoinPoint point = Factory.makeJP(onSaveInstanceStateJoinPoint, this, this, outState);
        runAdvised(point, () -> { ctx_onSaveInstanceState(outState); return null; });
    }

    protected void ctx_onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void super_ctx_onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    @InterceptMethod(wrap = true)
    public boolean onCreateOptionsMenu(Menu menu) {
        JoinPoint point = Factory.makeJP(onCreateOptionsMenuJoinPoint, this, this, menu);
        return Conversions.booleanValue(runAdvised(point, () -> ctx_onCreateOptionsMenu(menu)));
    }

    public boolean ctx_onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    public boolean super_ctx_onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    @InterceptMethod(wrap = true)
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        JoinPoint point = Factory.makeJP(onKeyUpJoinPoint, this, this, Conversions.intObject(keyCode), event);
        return Conversions.booleanValue(runAdvised(point, () -> ctx_onKeyUp(keyCode, event)));
    }

    public boolean ctx_onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    public boolean super_ctx_onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onAttachedToWindow() {
        JoinPoint point = Factory.makeJP(onAttachedToWindowJoinPoint, this, this);
        runAdvised(point, () -> { ctx_onAttachedToWindow(); return null; });
    }

    public void ctx_onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void super_ctx_onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /*
     * Starts go through StartActivityAspect, which resolves the intent with the application
     * chooser (open-in policy) and tags it with this package. A start made while the aspect is
     * already running (its counter raised, as by the citrix wrappers) goes straight through.
     */

    @Override
    @InterceptMethod(wrap = true)
    public void startActivity(Intent intent) {
        if (StartActivityAspect.ajc$cflowCounter$0.isValid()) {
            super.startActivity(intent);
            return;
        }
        JoinPoint point = Factory.makeJP(startActivityJoinPoint, this, this, intent);
        runStartAdvice(new AroundClosure(new Object[]{intent, point}) {
            @Override
            public Object run(Object[] state) {
                Activity.super.startActivity((Intent) state[0]);
                return null;
            }
        }, aspectClosure -> StartActivityAspect.aspectOf().aroundStartActivity(intent, aspectClosure));
    }

    @Override
    @InterceptMethod(wrap = true)
    public void startActivities(Intent[] intents) {
        if (StartActivityAspect.ajc$cflowCounter$0.isValid()) {
            super.startActivities(intents);
            return;
        }
        JoinPoint point = Factory.makeJP(startActivitiesJoinPoint, this, this, (Object) intents);
        runStartAdvice(new AroundClosure(new Object[]{intents, point}) {
            @Override
            public Object run(Object[] state) {
                Activity.super.startActivities((Intent[]) state[0]);
                return null;
            }
        }, aspectClosure -> StartActivityAspect.aspectOf().aroundStartActivities(intents, aspectClosure));
    }

    @Override
    @InterceptMethod(wrap = true)
    public void startActivityForResult(Intent intent, int requestCode) {
        if (StartActivityAspect.ajc$cflowCounter$0.isValid()) {
            super.startActivityForResult(intent, requestCode);
            return;
        }
        JoinPoint point = Factory.makeJP(startActivityForResultJoinPoint, this, this, intent, Conversions.intObject(requestCode));
        runStartAdvice(new AroundClosure(new Object[]{intent, Conversions.intObject(requestCode), point}) {
            @Override
            public Object run(Object[] state) {
                Activity.super.startActivityForResult((Intent) state[0], Conversions.intValue(state[1]));
                return null;
            }
        }, aspectClosure -> StartActivityAspect.aspectOf().aroundStartActivityForResult(intent, requestCode, aspectClosure));
    }

    @Override
    @InterceptMethod(wrap = true)
    public void startActivityFromFragment(android.app.Fragment fragment, Intent intent, int requestCode) {
        if (StartActivityAspect.ajc$cflowCounter$0.isValid()) {
            super.startActivityFromFragment(fragment, intent, requestCode);
            return;
        }
        JoinPoint point = Factory.makeJP(startActivityFromFragmentJoinPoint, this, this,
                new Object[]{fragment, intent, Conversions.intObject(requestCode)});
        runStartAdvice(new AroundClosure(new Object[]{fragment, intent, Conversions.intObject(requestCode), point}) {
            @Override
            public Object run(Object[] state) {
                Activity.super.startActivityFromFragment((android.app.Fragment) state[0], (Intent) state[1],
                        Conversions.intValue(state[2]));
                return null;
            }
        }, aspectClosure -> StartActivityAspect.aspectOf().aroundStartActivityFromFragment(fragment, intent, requestCode, aspectClosure));
    }

    @Override
    @InterceptMethod(wrap = true)
    public void startActivityFromFragment(android.app.Fragment fragment, Intent intent, int requestCode, Bundle options) {
        if (StartActivityAspect.ajc$cflowCounter$0.isValid()) {
            super.startActivityFromFragment(fragment, intent, requestCode, options);
            return;
        }
        JoinPoint point = Factory.makeJP(startActivityFromFragmentWithOptionsJoinPoint, this, this,
                new Object[]{fragment, intent, Conversions.intObject(requestCode), options});
        runStartAdvice(new AroundClosure(new Object[]{fragment, intent, Conversions.intObject(requestCode), options, point}) {
            @Override
            public Object run(Object[] state) {
                Activity.super.startActivityFromFragment((android.app.Fragment) state[0], (Intent) state[1],
                        Conversions.intValue(state[2]), (Bundle) state[3]);
                return null;
            }
        }, aspectClosure -> StartActivityAspect.aspectOf().aroundStartActivityFromFragment(fragment, intent, requestCode, aspectClosure));
    }

    /** The aspect's around advice, given the join point that proceeds into the start. */
    private interface StartAdvice {
        Object run(org.aspectj.lang.ProceedingJoinPoint joinPoint) throws Throwable;
    }

    /**
     * Runs the advice with the aspect's counter raised, so starts made from inside it go straight
     * through; the closure's state begins with the start's arguments, which the advice's proceed
     * replaces with the resolved ones.
     */
    private static void runStartAdvice(AroundClosure closure, StartAdvice advice) {
        StartActivityAspect.ajc$cflowCounter$0.inc();
        try {
            advice.run(closure.linkClosureAndJoinPoint(0));
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        } finally {
            StartActivityAspect.ajc$cflowCounter$0.dec();
        }
    }

    /**
     * Starts for a result past the subclass's own override; ActivityLifecycle.startLockedActivity
     * calls these by reflection to show the lock screen.
     */
    public void ctx_startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    public void ctx_startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * Clipboard services come back as ClipboardAspect's proxy, so that copies and pastes made on
     * them (by the app or by its text views) follow the clipboard policies; other services, and
     * lookups made while the aspect's counter is raised, are the platform's.
     */
    @Override
    @InterceptMethod(wrap = true)
    public Object getSystemService(String name) {
        if (ClipboardAspect.ajc$cflowCounter$0.isValid()) {
            return super.getSystemService(name);
        }
        JoinPoint point = Factory.makeJP(getSystemServiceJoinPoint, this, this, name);
        AroundClosure closure = new AroundClosure(new Object[]{name, point}) {
            @Override
            public Object run(Object[] state) {
                return Activity.super.getSystemService((String) state[0]);
            }
        };
        try {
            return ClipboardAspect.aspectOf().aroundSuperGetSystemService(name, closure, point);
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    @Override
    public Object ajc$interFieldGet$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$ctxLock() {
        return ctxLock;
    }

    @Override
    public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$ctxLock(Object ctxLock) {
        this.ctxLock = ctxLock;
    }

    @Override
    public CtxInvocationHandler ajc$interFieldGet$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$handler() {
        return handler;
    }

    @Override
    public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$handler(CtxInvocationHandler handler) {
        this.handler = handler;
    }

    @Override
    public Object ajc$interFieldGet$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$obj() {
        return obj;
    }

    @Override
    public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$obj(Object obj) {
        this.obj = obj;
    }
}
