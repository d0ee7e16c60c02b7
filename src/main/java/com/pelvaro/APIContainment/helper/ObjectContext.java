package com.pelvaro.APIContainment.helper;

import android.util.Log;

import citrix.CtxPluginAnnotation;

import com.pelvaro.APIContainment.aspects.Plugin;

import java.lang.reflect.Method;
import java.util.function.Supplier;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;

/**
 * The state that the Plugin aspect keeps on each wrapped object: its plugin handler, the handler's
 * context object and a lock. Implementors hold the three fields and expose them through the
 * accessors below; the operations are the aspect's shared implementations.
 */
public interface ObjectContext {
	Object ajc$interFieldGet$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$ctxLock();

	void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$ctxLock(Object ctxLock);

	CtxInvocationHandler ajc$interFieldGet$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$handler();

	void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$handler(CtxInvocationHandler handler);

	Object ajc$interFieldGet$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$obj();

	void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$obj(Object obj);

	default Object getContext() {
		return Plugin.ajc$interMethod$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getContext(this);
	}

	default Object getContext_2() {
		return getContext();
	}

	default void setContext(Object context) {
		Plugin.ajc$interMethod$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$setContext(this, context);
	}

	default CtxInvocationHandler getHandler(String name) {
		return Plugin.ajc$interMethod$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getHandler(this, name);
	}

	default void setHandler(String name, CtxInvocationHandler handler) {
		Plugin.ajc$interMethod$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$setHandler(this, name, handler);
	}

	/**
	 * Runs the call between the plugin handler's phases 0, 1 (whose Boolean decides whether the
	 * body runs) and 2. With no plugin annotation or no handler, the body runs directly.
	 */
	default Object runAdvised(JoinPoint joinPoint, Supplier<Object> body) {
		Plugin plugin = Plugin.aspectOf();
		Signature signature = joinPoint.getSignature();
		Method method = plugin.getMethod(signature);
		CtxInvocationHandler handler;
		try {
			CtxPluginAnnotation annotation = plugin.getAnnotation(signature);
			if (annotation == null) {
				return body.get();
			}
			String pluginName = annotation.plugin();
			plugin.setHandler(pluginName, this, annotation);
			handler = getHandler(pluginName);
			if (handler == null) {
				return body.get();
			}
		} catch (IncompatibleClassChangeError e) {
			Log.e("MDX-aspects", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		Object result = null;
		handler.invoke(CtxInvocationHandler.PHASE_BEFORE, this, method, joinPoint.getArgs(), getContext());
		Object decision = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, this, method, joinPoint.getArgs(), getContext());
		if (((Boolean) decision).booleanValue()) {
			result = body.get();
		}
		handler.invoke(CtxInvocationHandler.PHASE_AFTER, this, method, joinPoint.getArgs(), getContext());
		return result;
	}
}
