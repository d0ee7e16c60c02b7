package com.pelvaro.APIContainment.helper;

import android.util.Log;

import com.pelvaro.APIContainment.policies.PolicyManager;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflective facade over dexmaker's ProxyBuilder (com.android.dx.stock.ProxyBuilder), which is
 * loaded at run time from the app's secondary dex (assets/dexmaker.jar, see PolicyManager). Without
 * that dex no builder can be made: forClass returns null, build fails and isProxyClass is false.
 */
public class ProxyBuilderInterface {
	private static final String TAG = "MDX-ProxyBuilder";
	private static final String PROXY_BUILDER = "com.android.dx.stock.ProxyBuilder";

	private static Class<?> builderClass() throws ClassNotFoundException {
		ClassLoader loader = PolicyManager.getSecondaryDexLoader();
		if (loader == null) {
			throw new ClassNotFoundException(PROXY_BUILDER + " (no secondary dex)");
		}
		return Class.forName(PROXY_BUILDER, true, loader);
	}

	private static Object call(Object target, String name, Class<?>[] types, Object... args) {
		if (target == null) {
			return null;
		}
		try {
			Method m = target.getClass().getMethod(name, types);
			return m.invoke(target, args);
		} catch (Exception e) {
			Log.e(TAG, "ProxyBuilder." + name + " failed", e);
			return null;
		}
	}

	public static Object forClass(Class<?> clazz) {
		try {
			return builderClass().getMethod("forClass", Class.class).invoke(null, clazz);
		} catch (Exception e) {
			Log.w(TAG, "Dexmaker is not available: " + e);
			return null;
		}
	}

	public static Object dexCache(Object builder, File dir) {
		return call(builder, "dexCache", new Class<?>[]{File.class}, dir);
	}

	public static Object handler(Object builder, InvocationHandler handler) {
		return call(builder, "handler", new Class<?>[]{InvocationHandler.class}, handler);
	}

	public static Object constructorArgTypes(Object builder, Class<?>[] types) {
		return call(builder, "constructorArgTypes", new Class<?>[]{Class[].class}, (Object) types);
	}

	public static Object constructorArgValues(Object builder, Object[] values) {
		return call(builder, "constructorArgValues", new Class<?>[]{Object[].class}, (Object) values);
	}

	public static Object build(Object builder) throws Exception {
		if (builder == null) {
			throw new IllegalStateException("Dexmaker is not available");
		}
		try {
			return builder.getClass().getMethod("build").invoke(builder);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			throw cause instanceof Exception ? (Exception) cause : e;
		}
	}

	/**
	 * Runs the proxied class's own implementation of method on proxy. A checked exception of that
	 * method comes out as UndeclaredThrowableException, as from a java.lang.reflect.Proxy.
	 */
	public static Object callSuper(Object proxy, Method method, Object[] args) {
		Throwable failure;
		try {
			return builderClass().getMethod("callSuper", Object.class, Method.class, Object[].class)
					.invoke(null, proxy, method, args);
		} catch (InvocationTargetException e) {
			failure = e.getCause();
			if (failure instanceof InvocationTargetException && failure.getCause() != null) {
				failure = failure.getCause();
			}
		} catch (Exception e) {
			failure = e;
		}
		if (failure instanceof RuntimeException) {
			throw (RuntimeException) failure;
		}
		if (failure instanceof Error) {
			throw (Error) failure;
		}
		throw new java.lang.reflect.UndeclaredThrowableException(failure);
	}

	public static boolean isProxyClass(Class<?> clazz) {
		try {
			return (Boolean) builderClass().getMethod("isProxyClass", Class.class).invoke(null, clazz);
		} catch (Exception e) {
			return false;
		}
	}
}
