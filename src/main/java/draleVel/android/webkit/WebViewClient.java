package draleVel.android.webkit;

import android.webkit.WebView;

import citrix.InterceptMethod;

/**
 * WebViewClient base that app clients extend instead of android.webkit.WebViewClient:
 * shouldOverrideUrlLoading runs the subclass's ctx_ override, whose super.ctx_ call reaches the
 * platform method.
 */
public class WebViewClient extends android.webkit.WebViewClient {

    @Override
    @InterceptMethod(wrap = true)
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return ctx_shouldOverrideUrlLoading(view, url);
    }

    public boolean ctx_shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }
}
