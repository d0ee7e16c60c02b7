/*
 * Intercepts calls on a proxied clipboard manager and sends the standard clipboard operations
 * (setting and reading clips or text, the has-checks, the clip description and listener
 * registration) to the shared CtxClipboardStrategy. The strategy writes to the clipboards the
 * policy allows for copy and reads from the first paste clipboard that has content. getHandler
 * hands back this object, so every proxied call passes through invoke. A call whose name matches
 * none of these, or any call made while the strategy is null, is logged and then passed to the
 * real implementation through callSuper.
 */
package com.pelvaro.APIContainment.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.util.Log;

import com.pelvaro.APIContainment.helper.DexMakerObject;
import com.pelvaro.APIContainment.helper.ProxyBuilderInterface;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Arrays;

public class AndroidClipboardProxy extends DexMakerObject implements InvocationHandler {

    /**
     * Taken once per instance from the lazily created singleton, so all proxies share one strategy
     * object.
     */
    CtxClipboardStrategy strategy = CtxClipboardStrategy.getStrategy();

    @Override
    public InvocationHandler getHandler() {
        return this;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {


        Object result = null;
        // Methods are matched by name only, so every overload of a name lands in the same branch,
        // and args[0] is read as its first parameter.
        if (strategy != null) {
            /* Android original clipboard methods */
            if (method.getName().equals("setPrimaryClip")) {
                ClipData data = (ClipData) args[0];
                strategy.setPrimaryClip(data);
                return null;
            }
            else if (method.getName().equals("setText")) {
                CharSequence text = (CharSequence) args[0];
                strategy.setText(text);
                return null;
            }
            else if (method.getName().equals("getText")) {
                result = strategy.getText();
                return result;
            }
            else if (method.getName().equals("getPrimaryClip")) {
                // The strategy returns null when no paste clipboard holds non-empty text, after
                // resetting the clipboards it skipped.
                result = strategy.getPrimaryClip();

                // Hand out an empty plain-text clip instead of null
                if ( result == null) {
                    result = ClipData.newPlainText(null,"");
                }
                return result;
            }
            else if (method.getName().equals("hasPrimaryClip")) {
                // The boolean is boxed into result; it is true if any paste clipboard reports a
                // clip.
                result = strategy.hasPrimaryClip();
                return result;
            }
            else if (method.getName().equals("hasText")) {
                result = strategy.hasText();
                return result;
            }
            else if (method.getName().equals("getPrimaryClipDescription")) {
                result = strategy.getPrimaryClipDescription();
                return result;
            }
            else if (method.getName().equals("addPrimaryClipChangedListener")) {
                ClipboardManager.OnPrimaryClipChangedListener listener = (ClipboardManager.OnPrimaryClipChangedListener) args[0];
                strategy.addPrimaryClipChangedListener(listener);
                return null;
            }
            else if (method.getName().equals("removePrimaryClipChangedListener")) {
                ClipboardManager.OnPrimaryClipChangedListener listener = (ClipboardManager.OnPrimaryClipChangedListener) args[0];
                strategy.removePrimaryClipChangedListener(listener);
                return null;
            }
        }
        Log.d("Method: ", method.getName() + " args: " + Arrays.toString(args) + " result: " + 1);
        // The original proxy, method and arguments reach the superclass implementation unchanged.
        return ProxyBuilderInterface.callSuper(proxy, method, args);
    }
}
