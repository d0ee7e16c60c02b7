package draleVel.android.webkit;

import android.webkit.WebView;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.NetworkAspect;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * WebViewClient base that app clients extend instead of android.webkit.WebViewClient:
 * shouldOverrideUrlLoading first goes through NetworkAspect, which lets the call through unless
 * the URL is blocked by policy, then runs the subclass's ctx_ override, whose super.ctx_ call
 * reaches the platform method.
 */
public class WebViewClient extends android.webkit.WebViewClient {

    @Override
    @InterceptMethod(wrap = true)
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        AroundClosure closure = new AroundClosure(new Object[]{view, url}) {
            @Override
            public Object run(Object[] state) {
                return Conversions.booleanObject(ctx_shouldOverrideUrlLoading((WebView) state[0], (String) state[1]));
            }
        };
        try {
            return Conversions.booleanValue(NetworkAspect.aspectOf().around(view, url, closure));
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    public boolean ctx_shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }
}
