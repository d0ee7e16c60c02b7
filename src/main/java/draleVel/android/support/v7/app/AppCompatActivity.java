package draleVel.android.support.v7.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;

import citrix.CtxPluginAnnotation;
import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.ClipboardAspect;
import com.pelvaro.APIContainment.aspects.Plugin;
import com.pelvaro.APIContainment.helper.CtxInvocationHandler;
import com.pelvaro.APIContainment.helper.ObjectContext;


import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Activity base that app activities extend instead of android.support.v7.app.AppCompatActivity. Each lifecycle method runs
 * between the phases of the activity monitor plugin (CtxActivityMonitor), then the subclass's
 * ctx_ override, whose super.ctx_ call reaches the platform method; super_ctx_ reaches the
 * platform method past the subclass (the monitor uses it when it takes the call over).
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivityMonitor")
public class AppCompatActivity extends android.support.v7.app.AppCompatActivity implements ObjectContext {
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

    static {
        Factory factory = new Factory("AppCompatActivity.java", AppCompatActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "draleVel.android.support.v7.app.AppCompatActivity", "android.os.Bundle", "arg0", "", "void"), 0);
        onStartJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onStart", "draleVel.android.support.v7.app.AppCompatActivity", "", "", "", "void"), 0);
        onResumeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onResume", "draleVel.android.support.v7.app.AppCompatActivity", "", "", "", "void"), 0);
        onPauseJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onPause", "draleVel.android.support.v7.app.AppCompatActivity", "", "", "", "void"), 0);
        onStopJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onStop", "draleVel.android.support.v7.app.AppCompatActivity", "", "", "", "void"), 0);
        onDestroyJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onDestroy", "draleVel.android.support.v7.app.AppCompatActivity", "", "", "", "void"), 0);
        onBackPressedJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onBackPressed", "draleVel.android.support.v7.app.AppCompatActivity", "", "", "", "void"), 0);
        onActivityResultJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onActivityResult", "draleVel.android.support.v7.app.AppCompatActivity", "int:int:android.content.Intent", "arg0:arg1:arg2", "", "void"), 0);
        onSaveInstanceStateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onSaveInstanceState", "draleVel.android.support.v7.app.AppCompatActivity", "android.os.Bundle", "arg0", "", "void"), 0);
        onCreateOptionsMenuJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreateOptionsMenu", "draleVel.android.support.v7.app.AppCompatActivity", "android.view.Menu", "arg0", "", "boolean"), 0);
        onKeyUpJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onKeyUp", "draleVel.android.support.v7.app.AppCompatActivity", "int:android.view.KeyEvent", "arg0:arg1", "", "boolean"), 0);
        onAttachedToWindowJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onAttachedToWindow", "draleVel.android.support.v7.app.AppCompatActivity", "", "", "", "void"), 0);
        getSystemServiceJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSystemService", "draleVel.android.support.v7.app.AppCompatActivity", "java.lang.String", "arg0", "", "java.lang.Object"), 0);
    }

    /** The state the Plugin aspect keeps on this object: handler, its context and a lock. */
    public Object ctxLock;
    public CtxInvocationHandler handler;
    public Object obj;

    public AppCompatActivity() {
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
                return AppCompatActivity.super.getSystemService((String) state[0]);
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
