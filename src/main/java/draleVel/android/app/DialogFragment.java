package draleVel.android.app;

import android.os.Bundle;

import citrix.CtxPluginAnnotation;
import citrix.InterceptMethod;

/**
 * DialogFragment base that app dialogs extend instead of android.app.DialogFragment.
 * onActivityCreated runs the subclass's ctx_ override, whose super.ctx_ call reaches the platform
 * method; super_ctx_ reaches it past the subclass (the fragment monitor uses it).
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxFragmentMonitor")
public class DialogFragment extends android.app.DialogFragment {

    @Override
    @InterceptMethod(wrap = true)
    public void onActivityCreated(Bundle savedInstanceState) {
        ctx_onActivityCreated(savedInstanceState);
    }

    public void ctx_onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void super_ctx_onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
