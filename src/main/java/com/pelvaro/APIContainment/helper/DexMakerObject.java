package com.pelvaro.APIContainment.helper;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Object to wraps a specific object for method interceptions.
 * 
 * The main idea behind this object is to intercept several methods of a specific object. 
 * 
 * Use this for any .class that you have access to on the source. 
 * */
public abstract class DexMakerObject {

	/**
	 * Get the handler/wrapper class of the original
	 * */
	protected abstract InvocationHandler getHandler();

	 /**
     * Reconstructs all the required classes and methods to wrap an object.
     * 
     * This method hijacks the creation of a class and returns a new class. 
     * @param argsClass The classes required to reconstruct the new class{@link Object}
     * @param context The {@link Context} used for the dex cache and as a constructor argument
     * @param classWrap The {@link Class} that is to be wrapped
     * @return {@link Object} Returns an instance of the construct object. 
     * */
	public Object create(final Class<?>[] argsClass, final Context context, final Class<?> classWrap) {
	    // The generated dex is cached in the app-private "dx" directory. Returns null if building
	    // throws.
	    Object object = null;
	    Object ProxyBuilderInstance = ProxyBuilderInterface.forClass(classWrap);
	    File outputDir = context.getDir("dx", Context.MODE_PRIVATE);
	    ProxyBuilderInstance = ProxyBuilderInterface.dexCache(ProxyBuilderInstance, outputDir);
	    ProxyBuilderInstance = ProxyBuilderInterface.handler(ProxyBuilderInstance, getHandler());
	    ProxyBuilderInterface.constructorArgTypes(ProxyBuilderInstance, argsClass);

	    // Placeholder constructor arguments: zero or false for primitives, 'a' for char, and the
	    // context for any type the context is an instance of. Everything else gets null. A double
	    // parameter has no branch, so its slot stays null.
	    Object args[] = new Object[argsClass.length];
	    int i = 0;

	    for (Class<?> c : argsClass) {
	        if (c.isPrimitive()) {
	            if (c == int.class) {
	                args[i] = new Integer(0);
	            } else if (c == byte.class) {
	                args[i] = new Byte((byte) 0);
	            } else if (c == char.class) {
	                args[i] = new Character('a');
	            } else if (c == float.class) {
	                args[i] = new Float(0);
	            } else if (c == boolean.class) {
	                args[i] = new Boolean(false);
	            } else if (c == long.class) {
	                args[i] = new Long(0);
	            } else if (c == short.class) {
	                args[i] = new Short((short) 0);
	            }
	        } else if (c != null && c.isInstance(context)) {
	            args[i] = context;
	        } else {
	            args[i] = null;
	        }
	        i++;
	    }

	    ProxyBuilderInterface.constructorArgValues(ProxyBuilderInstance, args);
	    try {
	        object = ProxyBuilderInterface.build(ProxyBuilderInstance);
	    } catch (Exception e) {
	        Log.e("DexMaker", "Exception caught!", e);
	    }
	    return object;
	}

	 /**
     * Looks up the parameter types of the method with the given name.
     * 
     * If no method matches, the parameter types of the last method are returned.
     * @param allMethods All the related methods to the specific wrapped class. 
     * @param methodName The name of the method that is to be intercepted. 
     * @return Class[] The method parameters classes. 
     * */
	protected Class[] getMethodTypes(Method[] allMethods, String methodName) {
	    // Returns null for an empty array. When nothing matches, it returns the last method's
	    // types. With overloads, the first match in array order wins.
	    Class[] methodParamTypes = null;
	    
	    for (int i = 0; i < allMethods.length; i++) {
	        methodParamTypes = allMethods[i].getParameterTypes();  
	   
	        Log.d("clipboardtest m:", allMethods[i].getName() +" "+allMethods[i].getReturnType().getName());

	        if (allMethods[i].getName().equals(methodName)) {
	        	break;
	        }
	    }
	    return methodParamTypes;
	}

}
