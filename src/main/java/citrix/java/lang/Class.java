/*
 * Wraps Class.getDeclaredMethods for a class passed as Object. For classes whose name starts with
 * "draleVel" it returns the superclass's declared methods; otherwise it forwards to the real call.
 * The public entry wraps the argument in a runtime join point, and the advice reads the class back
 * from that join point's arguments.
 */
package citrix.java.lang;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.APIAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public final class Class<T> {
    @InterceptMethod
    public static Method[] getDeclaredMethods(Object type) {
        // type is the join point's only argument, and the advice reads the class back from it.
        JoinPoint point = Factory.makeJP(getDeclaredMethodsPart, null, null, type);
        return (Method[]) getDeclaredMethodsAdvice(type, point, APIAspect.aspectOf(), null, point);
    }

    private static final java.lang.reflect.Method[] getDeclaredMethodsOriginal(Object type,
                                                                               JoinPoint point) {
        return ((java.lang.Class<?>) type).getDeclaredMethods();
    }

    private static final Object getDeclaredMethodsAdvice(Object type, JoinPoint joinPoint,
                                                         APIAspect aspect, AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
        // Classes named "draleVel..." report the methods of their superclass
        if (((java.lang.Class<?>) thisJoinPoint.getArgs()[0]).getName().startsWith("draleVel"))
            return ((java.lang.Class<?>) thisJoinPoint.getArgs()[0]).getSuperclass().getDeclaredMethods();
        else
            return getDeclaredMethodsOriginal(type, joinPoint);
    }

    /**
     * Filled by the static initializer below, which runs before the first call to the static entry
     * method.
     */
    private static JoinPoint.StaticPart getDeclaredMethodsPart;

    static {
        Factory factory = new Factory("Class.java", Class.class);
        getDeclaredMethodsPart = factory
                .makeSJP("method-execution", factory.makeMethodSig("9", "getDeclaredMethods", "citrix.java.lang.Class", "java.lang.Object", "arg0", "", "[Ljava.lang.reflect.Method;"), 0);
    }
}
