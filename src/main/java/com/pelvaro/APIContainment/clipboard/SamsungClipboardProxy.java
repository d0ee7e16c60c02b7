/*
 * Handles calls on a proxied Samsung clipboard object, applying the cut-and-copy policy and
 * routing text through CtxClipboardStrategy. isEnabled reports false whenever the policy is set to
 * anything other than UNRESTRICTED. setData pulls the text out of the given data object by
 * reflection, stores it with setTextSamsung and caches that object. getData takes the real data,
 * or else the cached object, or else a new ClipboardDataText. It then overwrites that object's
 * text with what the strategy reads. The cache is static, so all instances share the last object
 * passed to setData.
 */
package com.pelvaro.APIContainment.clipboard;

import android.util.Log;

import com.pelvaro.APIContainment.helper.DexMakerObject;
import com.pelvaro.APIContainment.helper.ProxyBuilderInterface;
import com.pelvaro.APIContainment.policies.PolicyProviderConstants;
import com.pelvaro.APIContainment.policies.PolicyProviderInterface;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SamsungClipboardProxy extends DexMakerObject implements InvocationHandler {
    /**
     * This class is loaded by name only when getData has neither real data nor a cached object.
     */
    private static final String clipboardDataTextClass = "android.sec.clipboard.data.list.ClipboardDataText";
    public static final String methodSetText = "SetText";
    /**
     * Both spellings are accepted when looking for the text getter on a data object.
     */
    public static final String methodGetText1 = "GetText";
    public static final String methodGetText2 = "getText";
    private static final String TAG = "SamsungClipboardProxy";
    public static Object cachedClipData = null;
    
    CtxClipboardStrategy strategy = CtxClipboardStrategy.getStrategy();

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException  {
        Object result = null;
        if (method.getName().equals("isEnabled")) {
            // A null policy counts as unrestricted, so isEnabled returns true.
            PolicyProviderConstants.ClipboardPolicyValues clipValue = PolicyProviderInterface.getCutAndCopyPolicy();
            if (clipValue != null && !clipValue.equals(PolicyProviderConstants.ClipboardPolicyValues.UNRESTRICTED)) {
                result = false;
            }
            else {
                result = true;
            }
        }
        else if (method.getName().equals("setData")) {
            // The data object is the second argument.
            Object clipData = args[1];
        	Class<?> clazz = clipData.getClass();
        	Method methodGetText = null;
        	// getMethods lists public methods, inherited ones included. The first one named
        	// GetText or getText is taken and is then invoked with no arguments.
        	for(Method meth: clazz.getMethods()) {
        		if(methodGetText1.equals(meth.getName()) || methodGetText2.equals(meth.getName())){
        			methodGetText = meth;
        			break;
        		}
        	}
        	if(methodGetText == null) {
        		Log.e(TAG, "Could not find get-text method in " + clazz.getName());
        		// Nothing is stored and the cache keeps its previous object.
        		return false;
        	}
            methodGetText.setAccessible(true);
            CharSequence text = (CharSequence) methodGetText.invoke(args[1]);
            // On API 11 and later this goes through setPrimaryClip, and then clears the clipboards
            // the policy empties on copy.
            strategy.setTextSamsung(text);
            cachedClipData = args[1];
            result = true;
        }
        else if (method.getName().equals("getData")) {
        	// Real data, when present, is kept, but its text is replaced below.
        	Object clipData = ProxyBuilderInterface.callSuper(proxy, method, args);
        	if(clipData == null) {
        		clipData = cachedClipData;
				if(clipData==null) {
					try {
						Class<?> clipDataClass = Class.forName(clipboardDataTextClass);
						clipData = clipDataClass.newInstance();
					} catch (Exception e) {
						Log.w(TAG, "Unable to instantiate object of class "+clipboardDataTextClass, e);
						return result;
					}
				}
        	}
            try {
				Class<?>[] parameterTypes = {CharSequence.class};
				Method methodSetText = clipData.getClass().getMethod(SamsungClipboardProxy.methodSetText, parameterTypes);
				// The strategy returns an empty string when no paste clipboard has text, so the
				// paste yields null.
				CharSequence source = strategy.getText();
				if(source != null && source.length() > 0) {
					methodSetText.setAccessible(true);
					methodSetText.invoke(clipData, source);
				}
				else { //clipboard is blank
					clipData = null;
				}
			} catch (Exception e) {
				Log.e(TAG, "Failure to get "+ SamsungClipboardProxy.methodSetText+" Method for Paste.", e);
				// If SetText cannot be found or called, the object is discarded, so null is
				// returned unless the object is a Boolean.
				if(!(clipData instanceof Boolean)) {
					clipData = null;
				}
			}
            result = clipData;
        }
        else if (method.getName().startsWith("hasData")) {
            // Every method whose name starts with hasData answers true if any paste clipboard
            // reports a clip.
            result = strategy.hasPrimaryClip();
        }
        else {
        	result = ProxyBuilderInterface.callSuper(proxy, method, args);
        }
        return result;
    }

    @Override
    public InvocationHandler getHandler() {
        return this;
    }

}
