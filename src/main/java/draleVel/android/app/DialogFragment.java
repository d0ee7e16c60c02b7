package draleVel.android.app;

import android.os.Bundle;

import citrix.CtxPluginAnnotation;
import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.Plugin;
import com.pelvaro.APIContainment.helper.CtxInvocationHandler;
import com.pelvaro.APIContainment.helper.ObjectContext;


import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * DialogFragment base that app dialogs extend instead of android.app.DialogFragment.
 * onActivityCreated runs between the phases of the fragment monitor plugin (CtxFragmentMonitor),
 * then the subclass's ctx_ override, whose super.ctx_ call reaches the platform method;
 * super_ctx_ reaches it past the subclass.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxFragmentMonitor")
public class DialogFragment extends android.app.DialogFragment implements ObjectContext {
    private static JoinPoint.StaticPart onActivityCreatedJoinPoint;

    static {
        Factory factory = new Factory("DialogFragment.java", DialogFragment.class);
        onActivityCreatedJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onActivityCreated", "draleVel.android.app.DialogFragment", "android.os.Bundle", "arg0", "", "void"), 0);
    }

    /** The state the Plugin aspect keeps on this object: handler, its context and a lock. */
    public Object ctxLock;
    public CtxInvocationHandler handler;
    public Object obj;

    public DialogFragment() {
        Plugin.ajc$interFieldInit$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$handler(this);
        Plugin.ajc$interFieldInit$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$obj(this);
        Plugin.ajc$interFieldInit$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$ctxLock(this);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onActivityCreated(Bundle savedInstanceState) {
        JoinPoint point = Factory.makeJP(onActivityCreatedJoinPoint, this, this, savedInstanceState);
        runAdvised(point, () -> { ctx_onActivityCreated(savedInstanceState); return null; });
    }

    public void ctx_onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void super_ctx_onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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
