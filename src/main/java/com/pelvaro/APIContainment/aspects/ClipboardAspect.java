/*
 * Sends clipboard calls on the matched ClipboardManager classes to the strategy from
 * CtxClipboardStrategy.getStrategy(), and swaps clipboard system-service lookups for cached proxy
 * objects. Each clipboard around-advice checks whether the class of its bound target is a proxy
 * class: if it is, the original method proceeds, otherwise the strategy answers instead. The
 * lookup advice runs the real getSystemService first, then for three clipboard service names
 * builds one proxy per name and keeps it in the shared serviceMap. One aspect instance is created
 * when the class loads and is returned by aspectOf.
 */
package com.pelvaro.APIContainment.aspects;

import android.content.ClipData;
import android.content.Context;
import android.util.Log;

import com.pelvaro.APIContainment.clipboard.AndroidClipboardProxy;
import com.pelvaro.APIContainment.clipboard.CtxClipboardStrategy;
import com.pelvaro.APIContainment.clipboard.SamsungClipboardProxy;
import com.pelvaro.APIContainment.helper.DexMakerObject;
import com.pelvaro.APIContainment.helper.ProxyBuilderInterface;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.runtime.internal.AroundClosure;

@Aspect
public class ClipboardAspect {
    @Pointcut(value = "(execution(* citrix..ClipboardManager.getPrimaryClip(..)) || execution(* beltaNix..ClipboardManager.getPrimaryClip(..)))")
    void getPrimaryClip() {}

    @Around(value = "(getPrimaryClip() && args(target, ..))", argNames = "target,ajc$aroundClosure")
    public Object aroundGetPrimaryClip(Object target, AroundClosure ajc$aroundClosure) throws Throwable {
        CtxClipboardStrategy strategy = CtxClipboardStrategy.getStrategy();
        // A proxy target proceeds unchanged, so calls that come back through a proxy reach the
        // real method and are not sent to the strategy a second time.
        return (isProxy(target) ? ajc$aroundClosure.run(new Object[]{target}) : strategy.getPrimaryClip());
    }

    @Pointcut(value = "(execution(* citrix..ClipboardManager.getPrimaryClipDescription(..)) || execution(* beltaNix..ClipboardManager.getPrimaryClipDescription(..)))")
    void getPrimaryClipDescription() {}

    @Around(value = "(getPrimaryClipDescription() && args(target, ..))", argNames = "target,ajc$aroundClosure")
    public Object aroundGetPrimaryClipDescription(Object target, AroundClosure ajc$aroundClosure) throws Throwable {
        CtxClipboardStrategy strategy = CtxClipboardStrategy.getStrategy();
        return (isProxy(target) ? ajc$aroundClosure.run(new Object[]{target}) : strategy.getPrimaryClipDescription());
    }

    @Pointcut("(execution(* citrix..ClipboardManager.getText(..)) || execution(* beltaNix..ClipboardManager.getText(..)))")
    void getText() {}

    @Around(value = "(getText() && args(target))", argNames = "target,ajc$aroundClosure")
    public Object aroundGetText(Object target, AroundClosure ajc$aroundClosure) throws Throwable {
        CtxClipboardStrategy strategy = CtxClipboardStrategy.getStrategy();
        return (isProxy(target) ? ajc$aroundClosure.run(new Object[]{target}) : strategy.getText());
    }

    @Pointcut("(execution(* citrix..ClipboardManager.hasPrimaryClip(..)) || execution(* beltaNix..ClipboardManager.hasPrimaryClip(..)))")
    void hasPrimaryClip() {}

    @Around(value = "(hasPrimaryClip() && args(target))", argNames = "target,ajc$aroundClosure")
    public Object aroundHasPrimaryClip(Object target, AroundClosure ajc$aroundClosure) throws Throwable {
        CtxClipboardStrategy strategy = CtxClipboardStrategy.getStrategy();
        // The advice must return Object, so the strategy's boolean is boxed here. The same holds
        // for hasText below.
        return (isProxy(target) ? ajc$aroundClosure.run(new Object[]{target}) : Boolean.valueOf(strategy.hasPrimaryClip()));
    }

    @Pointcut("(execution(* citrix..ClipboardManager.hasText(..)) || execution(* beltaNix..ClipboardManager.hasText(..)))")
    void hasText() {}

    @Around(value = "(hasText() && args(target))", argNames = "target,ajc$aroundClosure")
    public Object aroundHasText(Object target, AroundClosure ajc$aroundClosure) throws Throwable {
        CtxClipboardStrategy strategy = CtxClipboardStrategy.getStrategy();
        return (isProxy(target) ? ajc$aroundClosure.run(new Object[]{target}) : Boolean.valueOf(strategy.hasText()));
    }

    @Pointcut("(execution(* citrix..ClipboardManager.setPrimaryClip(..)) || execution(* beltaNix..ClipboardManager.setPrimaryClip(..)))")
    void setPrimaryClip() {}

    @Around(value = "(setPrimaryClip() && args(target, clip))", argNames = "target,clip,ajc$aroundClosure")
    public Object aroundSetPrimaryClip(Object target, ClipData clip, AroundClosure ajc$aroundClosure) throws Throwable {
        CtxClipboardStrategy strategy = CtxClipboardStrategy.getStrategy();
        if (isProxy(target)) {
            // Both bound values are handed back so the original setter runs with the same clip.
            return ajc$aroundClosure.run(new Object[]{target, clip});
        }
        strategy.setPrimaryClip(clip);
        // The intercepted setter has no result, so null is returned once the strategy has stored
        // the clip. setText below does the same.
        return null;
    }

    @Pointcut("(execution(* citrix..ClipboardManager.setText(..)) || execution(* beltaNix..ClipboardManager.setText(..)))")
    void setText() {}

    @Around(value = "(setText() && args(target, text))", argNames = "target,text,ajc$aroundClosure")
    public Object aroundSetText(Object target, CharSequence text, AroundClosure ajc$aroundClosure) throws Throwable {
        CtxClipboardStrategy strategy = CtxClipboardStrategy.getStrategy();
        if (isProxy(target)) {
            return ajc$aroundClosure.run(new Object[]{target, text});
        }
        strategy.setText(text);
        return null;
    }

    /**
     * Holds one proxy per service name, shared by every Context in the process and keyed by the
     * exact string passed in. The lookup matches names without regard to case, so "clipboard" and
     * "CLIPBOARD" get separate entries.
     */
    public static Map<String, Object> serviceMap = new HashMap<String, Object>();

    // Calls into PolicyManager; lookups made below these are not proxied
    @Pointcut(value = "call(* com..PolicyManager.*(..))")
    void callFromCtxCode() {}

    // Passes system service lookups through unchanged
    @Around(value = "execution(public Object citrix..getSystemService(..))", argNames = "ajc$aroundClosure")
    public Object aroundGetSystemService(AroundClosure ajc$aroundClosure) throws Throwable {
        // The empty argument array means no arguments are rebound, so the lookup runs as called.
        return ajc$aroundClosure.run(new Object[] {});
    }

    // Intercept code looking up the clipboard services and hand out cached proxies
    @Around(value = "(execution(public Object draleVel..getSystemService(..)) && (args(service) && !cflowbelow(callFromCtxCode())))", argNames = "service,ajc$aroundClosure")
    public Object aroundSuperGetSystemService(String service, AroundClosure ajc$aroundClosure, JoinPoint jp) throws Throwable {
        // The real lookup always runs first, even when a cached proxy will be returned, because
        // its result supplies the concrete class that a new proxy is built from.
        Object returnValue = ajc$aroundClosure.run(new Object[]{service});
        if (!service.equalsIgnoreCase(Context.CLIPBOARD_SERVICE) &&
            !service.equalsIgnoreCase("clipboardEx") &&
            !service.equalsIgnoreCase("semclipboard")) {
            return returnValue;
        }

        Object thisObject = jp.getThis();
        // Lookups whose caller is not a Context, or which found no service, return unchanged,
        // because building a proxy needs the caller's application context.
        if (!(thisObject instanceof Context) || returnValue == null) {
            return returnValue;
        }

        // Holding the lock across the check, build and store means two threads asking for the same
        // name cannot both build a proxy.
        synchronized (serviceMap) {
        // Return stored proxy for same service
        Object proxy = serviceMap.get(service);
        if (proxy != null) {
            return proxy;
        }

        DexMakerObject proxyBuilder;
        // Only the standard clipboard name uses AndroidClipboardProxy. "clipboardEx" and
        // "semclipboard" both use SamsungClipboardProxy.
        if (service.equalsIgnoreCase(Context.CLIPBOARD_SERVICE)) {
            proxyBuilder = new AndroidClipboardProxy();
        } else {
            proxyBuilder = new SamsungClipboardProxy();
        }

        Class<?> clazz = null;
        try {
            clazz = Class.forName(returnValue.getClass().getName());
        } catch (ClassNotFoundException e) {
            Log.e("getSystemService", " Failed to find class", e);
        }
        Constructor<?>[] constructors = clazz.getDeclaredConstructors();
        // Only the first declared constructor is used, and setAccessible lets a non-public
        // constructor be used as well.
        Constructor<?> constructor = constructors[0];
        constructor.setAccessible(true);

        // The builder gets that constructor's parameter types, the caller's application context
        // and the concrete service class, so the first Context to ask fixes the context for the
        // cached proxy.
        proxy = proxyBuilder.create(constructor.getParameterTypes(), ((Context) thisObject).getApplicationContext(), clazz);
        // The result is stored even when it is null. A null entry reads as a miss, so the next
        // lookup of that name builds again.
        serviceMap.put(service, proxy);

        if (proxy != null)
            return proxy;
        else
            Log.w("getSystemService", "ret proxy object for service " + service + " is null.");

        return returnValue;
        }
    }

    /**
     * Tests the runtime class, so a subclass of a real manager counts as a proxy only if
     * ProxyBuilderInterface.isProxyClass accepts it.
     */
    boolean isProxy(Object target) {
        Class<?> clazz = target.getClass();
        return ProxyBuilderInterface.isProxyClass(clazz);
    }

    // ---- aspect instance and the accessors the woven wrappers call ----
    public static ClipboardAspect ajc$perSingletonInstance = null;
    private static Throwable ajc$initFailureCause;

    static {
        try {
            ajc$perSingletonInstance = new ClipboardAspect();
        } catch (Throwable t) {
            // The exception is kept rather than thrown, so class loading completes and aspectOf
            // can report the cause.
            ajc$initFailureCause = t;
        }
    }

    public static ClipboardAspect aspectOf() {
        if (ajc$perSingletonInstance == null) {
            // Reached only when construction failed; the exception carries the saved cause.
            throw new org.aspectj.lang.NoAspectBoundException("com_pelvaro_APIContainment_aspects_ClipboardAspect", ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    /** Counts the calls in progress inside the containment layer's own clipboard work (cflow). */
    public static final org.aspectj.runtime.internal.CFlowCounter ajc$cflowCounter$0 = new org.aspectj.runtime.internal.CFlowCounter();
    /**
     * A second name for the same counter object, so both names see the same count.
     */
    public static final org.aspectj.runtime.internal.CFlowCounter cflowCounter = ajc$cflowCounter$0;

    /**
     * A static accessor that takes the aspect instance explicitly, giving callers outside this
     * class a way to reach the package-private isProxy.
     */
    public static boolean ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_ClipboardAspect$com_pelvaro_APIContainment_aspects_ClipboardAspect$isProxy(ClipboardAspect aspect, Object target) {
        return aspect.isProxy(target);
    }
}
