package com.pelvaro.APIContainment.helper;

import java.lang.reflect.Method;

/**
 * A plugin that the Plugin aspect runs around an intercepted method of a wrapped class. It is called
 * three times per call: phase 0 before, phase 1 to ask whether the original method runs (it must
 * return a Boolean), phase 2 after. Subclasses are instantiated by class name, so they keep a public
 * no-argument constructor.
 */
public abstract class CtxInvocationHandler {
	public static final int PHASE_BEFORE = 0;
	public static final int PHASE_SHOULD_RUN = 1;
	public static final int PHASE_AFTER = 2;

	public abstract Object invoke(int phase, Object target, Method method, Object[] args, Object context);
}
