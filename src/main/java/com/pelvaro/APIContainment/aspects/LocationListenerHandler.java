package com.pelvaro.APIContainment.aspects;

import android.location.LocationListener;

import com.pelvaro.APIContainment.policies.PolicyManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Stands between the platform and an app's LocationListener: while the Location feature is blocked
 * the location updates (onLocationChanged) are dropped; the other callbacks go through.
 */
public class LocationListenerHandler implements InvocationHandler {
	private final LocationListener listener;

	public LocationListenerHandler(LocationListener listener) {
		this.listener = listener;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if (method.getDeclaringClass() == Object.class) {
			if ("equals".equals(method.getName())) {
				return proxy == args[0];
			}
			if ("hashCode".equals(method.getName())) {
				return System.identityHashCode(proxy);
			}
			return method.invoke(listener, args);
		}
		if ("onLocationChanged".equals(method.getName()) && PolicyManager.isBlocked("Location", true)) {
			return null;
		}
		try {
			return method.invoke(listener, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}
}
