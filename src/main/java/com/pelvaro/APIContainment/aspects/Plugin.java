package com.pelvaro.APIContainment.aspects;

import android.util.Log;

import com.pelvaro.APIContainment.helper.CtxInvocationHandler;
import com.pelvaro.APIContainment.helper.ObjectContext;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.CodeSignature;
import org.aspectj.lang.reflect.MethodSignature;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

import citrix.CtxPluginAnnotation;

/**
 * Plugin dispatcher for the wrapped base classes (draleVel.*): each wrapped class names a plugin
 * class in its CtxPluginAnnotation; the first intercepted call on an object creates that plugin
 * (a CtxInvocationHandler) and keeps it in the object's ObjectContext state.
 */
public class Plugin {
	private static final String TAG = "MDX-aspects";
	private static final ConcurrentHashMap<String, Class<?>> pluginClasses = new ConcurrentHashMap<String, Class<?>>();

	public static Plugin ajc$perSingletonInstance = null;
	private static Throwable ajc$initFailureCause;

	static {
		try {
			ajc$perSingletonInstance = new Plugin();
		} catch (Throwable t) {
			ajc$initFailureCause = t;
		}
	}

	public static Plugin aspectOf() {
		if (ajc$perSingletonInstance == null) {
			throw new NoAspectBoundException("com_pelvaro_APIContainment_aspects_Plugin", ajc$initFailureCause);
		}
		return ajc$perSingletonInstance;
	}

	public static boolean hasAspect() {
		return ajc$perSingletonInstance != null;
	}

	/** The reflected method of a join point's signature, or null for a constructor. */
	public Method getMethod(Signature signature) {
		if (signature instanceof MethodSignature) {
			return ((MethodSignature) signature).getMethod();
		}
		return null;
	}

	/** The plugin annotation of the class that declares the intercepted member, or null. */
	public CtxPluginAnnotation getAnnotation(Signature signature) {
		if (signature == null) {
			return null;
		}
		Class<?> type = signature.getDeclaringType();
		while (type != null) {
			CtxPluginAnnotation annotation = type.getAnnotation(CtxPluginAnnotation.class);
			if (annotation != null) {
				return annotation;
			}
			type = type.getSuperclass();
		}
		return null;
	}

	/** Creates the named plugin for target once; later calls keep the one it has. */
	public void setHandler(String pluginName, Object target, CtxPluginAnnotation annotation) {
		if (!(target instanceof ObjectContext) || pluginName == null) {
			return;
		}
		ObjectContext oc = (ObjectContext) target;
		synchronized (lockOf(oc)) {
			if (oc.ajc$interFieldGet$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$handler() != null) {
				return;
			}
			CtxInvocationHandler handler = createHandler(pluginName);
			if (handler != null) {
				oc.ajc$interFieldSet$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$handler(handler);
			}
		}
	}

	static CtxInvocationHandler createHandler(String pluginName) {
		try {
			Class<?> cls = pluginClasses.get(pluginName);
			if (cls == null) {
				cls = Class.forName(pluginName);
				pluginClasses.put(pluginName, cls);
			}
			return (CtxInvocationHandler) cls.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			Log.e(TAG, "Cannot create plugin " + pluginName, e);
			return null;
		}
	}

	private static Object lockOf(ObjectContext oc) {
		Object lock = oc.ajc$interFieldGet$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$ctxLock();
		return lock != null ? lock : oc;
	}

	// Inter-type field initialisers: run from each wrapped class's constructor.
	public static void ajc$interFieldInit$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$handler(ObjectContext oc) {
		oc.ajc$interFieldSet$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$handler(null);
	}

	public static void ajc$interFieldInit$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$obj(ObjectContext oc) {
		oc.ajc$interFieldSet$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$obj(null);
	}

	public static void ajc$interFieldInit$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$ctxLock(ObjectContext oc) {
		oc.ajc$interFieldSet$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$ctxLock(new Object());
	}

	// Inter-type method bodies.
	public static Object ajc$interMethod$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getContext(ObjectContext oc) {
		return oc.ajc$interFieldGet$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$obj();
	}

	public static void ajc$interMethod$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$setContext(ObjectContext oc, Object context) {
		oc.ajc$interFieldSet$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$obj(context);
	}

	public static CtxInvocationHandler ajc$interMethod$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getHandler(ObjectContext oc, String name) {
		return oc.ajc$interFieldGet$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$handler();
	}

	public static void ajc$interMethod$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$setHandler(ObjectContext oc, String name, CtxInvocationHandler handler) {
		oc.ajc$interFieldSet$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$handler(handler);
	}

	// Dispatchers: calls through the interface.
	public static Object ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getContext(ObjectContext oc) {
		return oc.getContext();
	}

	public static CtxInvocationHandler ajc$interMethodDispatch1$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getHandler(ObjectContext oc, String name) {
		return oc.getHandler(name);
	}
}
