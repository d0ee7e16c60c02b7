package citrix.java.lang;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.APIAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public final class Class<T> {
    @InterceptMethod
    public static Method[] getDeclaredMethods(Object _this) {
        // _this is the join point's only argument, and the advice reads the class back from it.
        JoinPoint point = Factory.makeJP(getDeclaredMethodsPart, null, null, _this);
        return (Method[]) getDeclaredMethodsAdvice(_this, point, APIAspect.aspectOf(), null, point);
    }

    private static final java.lang.reflect.Method[] getDeclaredMethodsOriginal(Object _this,
                                                                               JoinPoint point) {
        return ((java.lang.Class<?>) _this).getDeclaredMethods();
    }

    private static final Object getDeclaredMethodsAdvice(Object _this, JoinPoint tjp,
                                                         APIAspect aa, AroundClosure aroundClosure, JoinPoint joinPoint) {
        // Classes named "draleVel..." report the methods of their superclass
        if (((java.lang.Class<?>) joinPoint.getArgs()[0]).getName().startsWith("draleVel"))
            return ((java.lang.Class<?>) joinPoint.getArgs()[0]).getSuperclass().getDeclaredMethods();
        else
            return getDeclaredMethodsOriginal(_this, tjp);
    }

    private static JoinPoint.StaticPart getDeclaredMethodsPart;

    static {
        Factory factory = new Factory("Class.java", Class.class);
        getDeclaredMethodsPart = factory
                .makeSJP("method-execution", factory.makeMethodSig("9", "getDeclaredMethods", "citrix.java.lang.Class", "java.lang.Object", "arg0", "", "[Ljava.lang.reflect.Method;"), 0);
    }
}
