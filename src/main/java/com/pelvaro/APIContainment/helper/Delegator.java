package com.pelvaro.APIContainment.helper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Invocation handler of a java.lang.reflect.Proxy that forwards every call to a delegate object
 * (args[0] of the constructor); subclasses check a call before passing it on.
 */
public class Delegator implements InvocationHandler {
	protected final Class<?>[] argsClass;
	protected final Object delegate;

	public Delegator(Class<?>[] argsClass, Object[] args) {
		this.argsClass = argsClass;
		this.delegate = args != null && args.length > 0 ? args[0] : null;
	}

	@Override
	public Object invoke(Object target, Method method, Object[] args) throws Throwable {
		try {
			return method.invoke(delegate, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}
}
