package com.pelvaro.APIContainment.aspects;

import android.util.Log;

import com.pelvaro.APIContainment.helper.CtxInvocationHandler;

import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.MethodSignature;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

import citrix.CtxPluginAnnotation;

/**
 * Plugin dispatcher for static wrapper classes (one instance per wrapper class, e.g. the
 * MediaPlayer wrapper): it keeps one plugin handler per plugin name and the wrapped class's context.
 */
public class StubPlugin {
	private static final String TAG = "MDX-StubPlugin";

	/** The wrapper class this instance serves. */
	public final Object wrapperClass;
	private final ConcurrentHashMap<String, CtxInvocationHandler> handlers = new ConcurrentHashMap<String, CtxInvocationHandler>();
	private volatile Object context;

	private StubPlugin(Object wrapperClass) {
		this.wrapperClass = wrapperClass;
	}

	/** The instance for a wrapper class (by name); the class need not be loadable. */
	public static StubPlugin createAspectInstance(String className) {
		Object type = className;
		try {
			type = Class.forName(className, false, StubPlugin.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			Log.w(TAG, "Wrapper class not found: " + className);
		}
		return new StubPlugin(type);
	}

	public Method getMethod(Signature signature) {
		return signature instanceof MethodSignature ? ((MethodSignature) signature).getMethod() : null;
	}

	/** The plugin annotation on the wrapper class that declares the call. */
	public CtxPluginAnnotation getAnnotation(Signature signature) {
		Class<?> type = signature == null ? null : signature.getDeclaringType();
		return type == null ? null : type.getAnnotation(CtxPluginAnnotation.class);
	}

	/** Creates the named plugin once. */
	public void setHandler(String pluginName, CtxPluginAnnotation annotation) {
		if (pluginName == null || handlers.containsKey(pluginName)) {
			return;
		}
		CtxInvocationHandler handler = Plugin.createHandler(pluginName);
		if (handler != null) {
			handlers.putIfAbsent(pluginName, handler);
		}
	}

	public CtxInvocationHandler getHandler(String pluginName) {
		return pluginName == null ? null : handlers.get(pluginName);
	}

	public Object getContext() {
		return context;
	}

	public void setContext(Object newContext) {
		context = newContext;
	}
}
