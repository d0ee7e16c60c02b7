/*
 * Stand-in for the WebView's JavaScript engine (a Robolectric shadow named in
 * src/test/resources/robolectric.properties), whose JavaScript Robolectric does not run: a page
 * loaded from data (loadDataWithBaseURL) has its scripts, the <script src> ones read from the
 * app's assets under the base URL, run by Rhino with the objects the app added through
 * addJavascriptInterface; the page then reports itself finished to the WebViewClient, and
 * evaluateJavascript answers with the JSON of the expression's value, as the WebView does. Pages
 * without scripts, and loadUrl, stay as Robolectric has them.
 */
package stub.device;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class ShadowScriptWebView extends ShadowWebView {
    private static final Pattern SCRIPT = Pattern.compile("<script([^>]*)>(.*?)</script>", Pattern.DOTALL);
    private static final Pattern SRC = Pattern.compile("src=['\"]([^'\"]+)['\"]");
    private static final String ASSETS = "file:///android_asset/";

    @RealObject
    private WebView view;
    private final Map<String, Object> interfaces = new HashMap<String, Object>();
    private ScriptableObject scope;

    @Implementation
    @Override
    protected void addJavascriptInterface(Object object, String name) {
        super.addJavascriptInterface(object, name);
        interfaces.put(name, object);
    }

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        if (data == null || !data.contains("<script")) {
            return;
        }
        Context cx = enter();
        try {
            scope = cx.initStandardObjects();
            for (Map.Entry<String, Object> entry : interfaces.entrySet()) {
                ScriptableObject.putProperty(scope, entry.getKey(), Context.javaToJS(entry.getValue(), scope));
            }
            Matcher script = SCRIPT.matcher(data);
            while (script.find()) {
                Matcher src = SRC.matcher(script.group(1));
                String name = src.find() ? src.group(1) : "page";
                String code = src.find(0) ? asset(baseUrl, name) : script.group(2);
                try {
                    cx.evaluateString(scope, code, name, 1, null);
                } catch (RuntimeException e) {
                    // A script that fails stops itself only, as in a browser.
                }
            }
        } finally {
            Context.exit();
        }
        final WebViewClient client = getWebViewClient();
        if (client != null) {
            new Handler(Looper.getMainLooper()).post(() -> client.onPageFinished(view, baseUrl));
        }
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, final ValueCallback<String> callback) {
        if (scope == null) {
            super.evaluateJavascript(script, callback);
            return;
        }
        String json;
        Context cx = enter();
        try {
            Object value = cx.evaluateString(scope, script, "evaluate", 1, null);
            json = value == null || value instanceof Undefined ? "null"
                    : value instanceof CharSequence ? quote(value.toString()) : Context.toString(value);
        } catch (RuntimeException e) {
            json = "null";
        } finally {
            Context.exit();
        }
        if (callback != null) {
            final String answer = json;
            new Handler(Looper.getMainLooper()).post(() -> callback.onReceiveValue(answer));
        }
    }

    private static Context enter() {
        Context cx = Context.enter();
        cx.setOptimizationLevel(-1);
        cx.getWrapFactory().setJavaPrimitiveWrap(false);
        return cx;
    }

    private String asset(String baseUrl, String name) {
        String path = (baseUrl != null && baseUrl.startsWith(ASSETS) ? baseUrl.substring(ASSETS.length()) : "") + name;
        try (InputStream in = view.getContext().getAssets().open(path)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }

    private static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }
}
