package citrix.android.media;

import android.content.Context;
import android.media.SyncParams;
import android.util.Log;
import android.view.Surface;

import citrix.CtxPluginAnnotation;
import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.StubPlugin;
import com.pelvaro.APIContainment.helper.CtxInvocationHandler;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Every public method below routes a player call through StubPlugin and its handler. Only the
 * *_aroundBody methods touch the player, and they cast aThis to android.media.MediaPlayer, so any
 * other object fails with ClassCastException there.
 */
@CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxMediaMonitor")
public class MediaPlayer {
    private static final JoinPoint.StaticPart ajc$tjp_17 = null;
    private static final JoinPoint.StaticPart ajc$tjp_18 = null;
    private static final JoinPoint.StaticPart ajc$tjp_2 = null;
    private static final JoinPoint.StaticPart ajc$tjp_20 = null;
    private static final JoinPoint.StaticPart ajc$tjp_27 = null;
    private static final JoinPoint.StaticPart ajc$tjp_3 = null;
    private static final JoinPoint.StaticPart ajc$tjp_40 = null;

    /**
     * Around advice for setScreenOnWhilePlaying(boolean). It either passes the call straight to
     * the player or wraps it in the three handler phases. It returns null unless phase 1 hands
     * back a non-Boolean value.
     */
    private static final Object setScreenOnWhilePlaying_aroundBody43$advice(Object aThis, boolean screenOn, JoinPoint joinPoint, StubPlugin ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        CtxInvocationHandler handler;
        String pluginName;
        Object result = null;
        // Read before the try so every catch block can name the intercepted method in its log
        // line.
        Signature signature = thisJoinPoint.getSignature();
        Method theMethod;
        try {
            // keeps the ClassNotFoundException handler below legal for the compiler
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // The Method found here is the one handed to all three handler phases below.
            theMethod = ajc$aspectInstance.getMethod(signature);

            CtxPluginAnnotation annotation = ajc$aspectInstance.getAnnotation(signature);
            // With no annotation the call goes straight through, no handler phase runs and null is
            // returned.
            if (annotation == null) {
                setScreenOnWhilePlaying_aroundBody42(aThis, screenOn, joinPoint);
                return result;
            }
            pluginName = annotation.plugin();
            // setHandler runs on every interception, before getHandler, with the plugin name taken
            // from the annotation. getHandler can still return null, which is handled below.
            ajc$aspectInstance.setHandler(pluginName, annotation);
            handler = ajc$aspectInstance.getHandler(pluginName);

        } catch (IncompatibleClassChangeError ex){
            Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+signature.toLongString(), ex);
            IncompatibleClassChangeError ex2 = new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
            throw ex2;

        }
        catch (ClassNotFoundException e) {
            // Lookup exceptions fall back to the plain call and return null, so a plugin lookup
            // failure does not stop the player call. pluginName is reused here as the log message.
            pluginName = "ClassNotFoundException thrown trying to access "+ signature.toLongString();
            Log.wtf("MDX-StubPlugin", pluginName, e);
            setScreenOnWhilePlaying_aroundBody42(aThis, screenOn, joinPoint);
            return result;
        }
        catch (Exception e1) {
            pluginName = "Exception thrown trying to access plgin = " +signature.toLongString();
            Log.wtf("MDX-StubPlugin", pluginName, e1);
            setScreenOnWhilePlaying_aroundBody42(aThis, screenOn, joinPoint);
            return result;
        }

        // Every catch above either returns or throws, which is what lets handler and theMethod be
        // read here. A catch that fell through would not compile, because neither would be
        // definitely assigned.
        if (handler == null) {
            setScreenOnWhilePlaying_aroundBody42(aThis, screenOn, joinPoint);
        } else {
            // Phase 0 runs before the decision, phase 1 makes it and phase 2 runs after. All three
            // get the same plugin object, Method, argument array and context. Nothing here catches
            // what a phase throws, so it reaches the caller. If phase 0, phase 1 or the real call
            // throws, phase 2 does not run.
            handler.invoke(0, ajc$aspectInstance.obj, theMethod, thisJoinPoint.getArgs(), ajc$aspectInstance.getContext());
            // Phase 1 decides the call. Boolean true runs the real MediaPlayer method and Boolean
            // false skips it. Any other value, null included, also skips it and becomes the
            // advice's return value.
            Object resultInterceptor = handler.invoke(1, ajc$aspectInstance.obj, theMethod, thisJoinPoint.getArgs(), ajc$aspectInstance.getContext());
            if (resultInterceptor instanceof Boolean) {
                if ((Boolean) resultInterceptor) {
                    setScreenOnWhilePlaying_aroundBody42(aThis, screenOn, joinPoint);
                }
            } else {
                result = resultInterceptor;
            }

            // Phase 2 runs whether or not phase 1 let the real call through, so it cannot tell
            // from being called that the player state changed.
            handler.invoke(2, ajc$aspectInstance.obj, theMethod, thisJoinPoint.getArgs(), ajc$aspectInstance.getContext());
        }

        return result;
    }

    @InterceptMethod
    public static void setSurface(Object aThis, Surface surface) {
        // The player goes in as the first join point argument and the target is null. For
        // setSurface(p, s) the handlers get the array [p, s] from getArgs.
        JoinPoint point = Factory.makeJP(ajc$tjp_2, null, null, aThis, surface);
        // The advice's return value is dropped because this method is void. A non-Boolean phase 1
        // result therefore only blocks the call and never reaches the caller.
        setSurface_aroundBody5$advice(aThis, surface, point,
                ajc$com_pelvaro_APIContainment_aspects_StubPlugin$localAspectOf(), null, point);
    }

    /**
     * Sets the Surface to be used as the sink for the video portion of the media.
     */
    private static final void setSurface_aroundBody4(Object aThis, Surface surface, JoinPoint joinPoint){
        ((android.media.MediaPlayer) aThis).setSurface(surface);
    }

    /**
     * Same flow as the setScreenOnWhilePlaying advice, with setSurface_aroundBody4 as the real
     * call.
     */
    private static final Object setSurface_aroundBody5$advice(Object aThis, Surface surface, JoinPoint joinPoint, StubPlugin ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        CtxInvocationHandler handler;
        String pluginName;
        Object result = null;
        Signature signature = thisJoinPoint.getSignature();
        Method theMethod;
        try {
            // keeps the ClassNotFoundException handler below legal for the compiler
            if (false) {
                throw (ClassNotFoundException) null;
            }
            theMethod = ajc$aspectInstance.getMethod(signature);

            CtxPluginAnnotation annotation = ajc$aspectInstance.getAnnotation(signature);
            if (annotation == null) {
                setSurface_aroundBody4(aThis, surface, joinPoint);
                return result;
            }
            pluginName = annotation.plugin();
            ajc$aspectInstance.setHandler(pluginName, annotation);
            handler = ajc$aspectInstance.getHandler(pluginName);

        } catch (IncompatibleClassChangeError ex){
            Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+signature.toLongString(), ex);
            IncompatibleClassChangeError ex2 = new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
            throw ex2;

        }
        catch (ClassNotFoundException e) {
            pluginName = "ClassNotFoundException thrown trying to access "+ signature.toLongString();
            Log.wtf("MDX-StubPlugin", pluginName, e);
            setSurface_aroundBody4(aThis, surface, joinPoint);
            return result;
        }
        catch (Exception e1) {
            pluginName = "Exception thrown trying to access plgin = " +signature.toLongString();
            Log.wtf("MDX-StubPlugin", pluginName, e1);
            setSurface_aroundBody4(aThis, surface, joinPoint);
            return result;
        }

        if (handler == null) {
            setSurface_aroundBody4(aThis, surface, joinPoint);
        } else {
            handler.invoke(0, ajc$aspectInstance.obj, theMethod, thisJoinPoint.getArgs(), ajc$aspectInstance.getContext());
            Object resultInterceptor = handler.invoke(1, ajc$aspectInstance.obj, theMethod, thisJoinPoint.getArgs(), ajc$aspectInstance.getContext());
            if (resultInterceptor instanceof Boolean) {
                if ((Boolean) resultInterceptor) {
                    setSurface_aroundBody4(aThis, surface, joinPoint);
                }
            } else {
                result = resultInterceptor;
            }

            handler.invoke(2, ajc$aspectInstance.obj, theMethod, thisJoinPoint.getArgs(), ajc$aspectInstance.getContext());
        }

        return result;
    }

    @InterceptMethod
    public static void setSyncParams(Object aThis, SyncParams params) {
        // The handlers see [player, params] as the argument array.
        JoinPoint point = Factory.makeJP(ajc$tjp_27, null, null, aThis, params);
        // The return value is dropped here as well, since this method is void.
        setSyncParams_aroundBody55$advice(aThis, params, point,
                ajc$com_pelvaro_APIContainment_aspects_StubPlugin$localAspectOf(), null, point);
    }

    /**
     * Method to set the sync params for the media player
     */
    private static final void setSyncParams_aroundBody54(Object aThis, SyncParams params, JoinPoint joinPoint){
        ((android.media.MediaPlayer) aThis).setSyncParams(params);
    }

    /**
     * Same flow as the setScreenOnWhilePlaying advice, with setSyncParams_aroundBody54 as the real
     * call.
     */
    private static final Object setSyncParams_aroundBody55$advice(Object aThis, SyncParams params, JoinPoint joinPoint, StubPlugin ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        CtxInvocationHandler handler;
        String pluginName;
        Object result = null;
        Signature signature = thisJoinPoint.getSignature();
        Method theMethod;
        try {
            // keeps the ClassNotFoundException handler below legal for the compiler
            if (false) {
                throw (ClassNotFoundException) null;
            }
            theMethod = ajc$aspectInstance.getMethod(signature);

            CtxPluginAnnotation annotation = ajc$aspectInstance.getAnnotation(signature);
            if (annotation == null) {
                setSyncParams_aroundBody54(aThis, params, joinPoint);
                return result;
            }
            pluginName = annotation.plugin();
            ajc$aspectInstance.setHandler(pluginName, annotation);
            handler = ajc$aspectInstance.getHandler(pluginName);

        } catch (IncompatibleClassChangeError ex){
            Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+signature.toLongString(), ex);
            IncompatibleClassChangeError ex2 = new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
            throw ex2;

        }
        catch (ClassNotFoundException e) {
            pluginName = "ClassNotFoundException thrown trying to access "+ signature.toLongString();
            Log.wtf("MDX-StubPlugin", pluginName, e);
            setSyncParams_aroundBody54(aThis, params, joinPoint);
            return result;
        }
        catch (Exception e1) {
            pluginName = "Exception thrown trying to access plgin = " +signature.toLongString();
            Log.wtf("MDX-StubPlugin", pluginName, e1);
            setSyncParams_aroundBody54(aThis, params, joinPoint);
            return result;
        }

        if (handler == null) {
            setSyncParams_aroundBody54(aThis, params, joinPoint);
        } else {
            handler.invoke(0, ajc$aspectInstance.obj, theMethod, thisJoinPoint.getArgs(), ajc$aspectInstance.getContext());
            Object resultInterceptor = handler.invoke(1, ajc$aspectInstance.obj, theMethod, thisJoinPoint.getArgs(), ajc$aspectInstance.getContext());
            if (resultInterceptor instanceof Boolean) {
                if ((Boolean) resultInterceptor) {
                    setSyncParams_aroundBody54(aThis, params, joinPoint);
                }
            } else {
                result = resultInterceptor;
            }

            handler.invoke(2, ajc$aspectInstance.obj, theMethod, thisJoinPoint.getArgs(), ajc$aspectInstance.getContext());
        }

        return result;
    }

    @InterceptMethod
    public static void setVideoScalingMode(Object aThis, int mode) {
        // mode is boxed so it can sit in the join point's argument list. For mode 1 the handlers
        // get [player, Integer 1].
        JoinPoint point = Factory.makeJP(ajc$tjp_3, null, null, aThis, Conversions.intObject(mode));
        // The return value is dropped, since this method is void.
        setVideoScalingMode_aroundBody7$advice(aThis, mode, point,
                ajc$com_pelvaro_APIContainment_aspects_StubPlugin$localAspectOf(), null, point);
    }

    /**
     * Method to set the video scaling method for the media player.
     * @param mode - one of the SCALING_MODE_ values
     */
    private static final void setVideoScalingMode_aroundBody6(Object aThis, int mode, JoinPoint joinPoint){
        ((android.media.MediaPlayer) aThis).setVideoScalingMode(mode);
    }

    /**
     * Same flow as the setScreenOnWhilePlaying advice, with setVideoScalingMode_aroundBody6 as the
     * real call.
     */
    private static final Object setVideoScalingMode_aroundBody7$advice(Object aThis, int mode, JoinPoint joinPoint, StubPlugin ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        CtxInvocationHandler handler;
        String pluginName;
        Object result = null;
        Signature signature = thisJoinPoint.getSignature();
        Method theMethod;
        try {
            // keeps the ClassNotFoundException handler below legal for the compiler
            if (false) {
                throw (ClassNotFoundException) null;
            }
            theMethod = ajc$aspectInstance.getMethod(signature);

            CtxPluginAnnotation annotation = ajc$aspectInstance.getAnnotation(signature);
            if (annotation == null) {
                setVideoScalingMode_aroundBody6(aThis, mode, joinPoint);
                return result;
            }
            pluginName = annotation.plugin();
            ajc$aspectInstance.setHandler(pluginName, annotation);
            handler = ajc$aspectInstance.getHandler(pluginName);

        } catch (IncompatibleClassChangeError ex){
            Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+signature.toLongString(), ex);
            IncompatibleClassChangeError ex2 = new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
            throw ex2;

        }
        catch (ClassNotFoundException e) {
            pluginName = "ClassNotFoundException thrown trying to access "+ signature.toLongString();
            Log.wtf("MDX-StubPlugin", pluginName, e);
            setVideoScalingMode_aroundBody6(aThis, mode, joinPoint);
            return result;
        }
        catch (Exception e1) {
            pluginName = "Exception thrown trying to access plgin = " +signature.toLongString();
            Log.wtf("MDX-StubPlugin", pluginName, e1);
            setVideoScalingMode_aroundBody6(aThis, mode, joinPoint);
            return result;
        }

        if (handler == null) {
            setVideoScalingMode_aroundBody6(aThis, mode, joinPoint);
        } else {
            handler.invoke(0, ajc$aspectInstance.obj, theMethod, thisJoinPoint.getArgs(), ajc$aspectInstance.getContext());
            Object resultInterceptor = handler.invoke(1, ajc$aspectInstance.obj, theMethod, thisJoinPoint.getArgs(), ajc$aspectInstance.getContext());
            if (resultInterceptor instanceof Boolean) {
                if ((Boolean) resultInterceptor) {
                    setVideoScalingMode_aroundBody6(aThis, mode, joinPoint);
                }
            } else {
                result = resultInterceptor;
            }

            handler.invoke(2, ajc$aspectInstance.obj, theMethod, thisJoinPoint.getArgs(), ajc$aspectInstance.getContext());
        }

        return result;
    }

    @InterceptMethod
    public static void setVolume(Object aThis, float leftVolume, float rightVolume) {
        // Three arguments need the Object[] form of makeJP. For setVolume(p, 0.5f, 1.0f) the
        // handlers get [p, 0.5f, 1.0f], with both volumes as Float.
        JoinPoint point = Factory.makeJP(ajc$tjp_40, null, null,
                new Object[]{aThis, Conversions.floatObject(leftVolume), Conversions.floatObject(rightVolume)});
        // The return value is dropped, since this method is void.
        setVolume_aroundBody81$advice(aThis, leftVolume, rightVolume, point,
                ajc$com_pelvaro_APIContainment_aspects_StubPlugin$localAspectOf(), null, point);
    }

    /**
     * Sets the volume on this player.
     * @param leftVolume Left volume multiplier
     * @param rightVolume Right volume multiplier
     */
    private static final void setVolume_aroundBody80(Object aThis, float leftVolume, float rightVolume, JoinPoint joinPoint){
        ((android.media.MediaPlayer) aThis).setVolume(leftVolume, rightVolume);
    }

    /**
     * Same flow as the setScreenOnWhilePlaying advice, with setVolume_aroundBody80 as the real
     * call. The left and right volumes reach the player only if phase 1 allows it.
     */
    private static final Object setVolume_aroundBody81$advice(Object aThis, float leftVolume, float rightVolume, JoinPoint joinPoint, StubPlugin ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        CtxInvocationHandler handler;
        String pluginName;
        Object result = null;
        Signature signature = thisJoinPoint.getSignature();
        Method theMethod;
        try {
            // keeps the ClassNotFoundException handler below legal for the compiler
            if (false) {
                throw (ClassNotFoundException) null;
            }
            theMethod = ajc$aspectInstance.getMethod(signature);

            CtxPluginAnnotation annotation = ajc$aspectInstance.getAnnotation(signature);
            if (annotation == null) {
                setVolume_aroundBody80(aThis, leftVolume, rightVolume, joinPoint);
                return result;
            }
            pluginName = annotation.plugin();
            ajc$aspectInstance.setHandler(pluginName, annotation);
            handler = ajc$aspectInstance.getHandler(pluginName);

        } catch (IncompatibleClassChangeError ex){
            Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+signature.toLongString(), ex);
            IncompatibleClassChangeError ex2 = new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
            throw ex2;

        }
        catch (ClassNotFoundException e) {
            pluginName = "ClassNotFoundException thrown trying to access "+ signature.toLongString();
            Log.wtf("MDX-StubPlugin", pluginName, e);
            setVolume_aroundBody80(aThis, leftVolume, rightVolume, joinPoint);
            return result;
        }
        catch (Exception e1) {
            pluginName = "Exception thrown trying to access plgin = " +signature.toLongString();
            Log.wtf("MDX-StubPlugin", pluginName, e1);
            setVolume_aroundBody80(aThis, leftVolume, rightVolume, joinPoint);
            return result;
        }

        if (handler == null) {
            setVolume_aroundBody80(aThis, leftVolume, rightVolume, joinPoint);
        } else {
            handler.invoke(0, ajc$aspectInstance.obj, theMethod, thisJoinPoint.getArgs(), ajc$aspectInstance.getContext());
            Object resultInterceptor = handler.invoke(1, ajc$aspectInstance.obj, theMethod, thisJoinPoint.getArgs(), ajc$aspectInstance.getContext());
            if (resultInterceptor instanceof Boolean) {
                if ((Boolean) resultInterceptor) {
                    setVolume_aroundBody80(aThis, leftVolume, rightVolume, joinPoint);
                }
            } else {
                result = resultInterceptor;
            }

            handler.invoke(2, ajc$aspectInstance.obj, theMethod, thisJoinPoint.getArgs(), ajc$aspectInstance.getContext());
        }

        return result;
    }

    @InterceptMethod
    public static void setWakeMode(Object aThis, Context context, int mode) {
        // Three arguments, so the Object[] form is used. The handlers get [player, context, mode],
        // with mode as an Integer.
        JoinPoint point = Factory.makeJP(ajc$tjp_20, null, null, new Object[]{aThis, context, Conversions.intObject(mode)});
        // The return value is dropped, since this method is void.
        setWakeMode_aroundBody41$advice(aThis, context, mode, point,
                ajc$com_pelvaro_APIContainment_aspects_StubPlugin$localAspectOf(), null, point);
    }

    /**
     * Set the low-level power management behavior for this MediaPlayer.
     * @param context
     * @param mode a combination of {@link android.os.PowerManager} wake flags
     */
    private static final void setWakeMode_aroundBody40(Object aThis, Context context, int mode, JoinPoint joinPoint){
        ((android.media.MediaPlayer) aThis).setWakeMode(context, mode);
    }

    /**
     * Same flow as the setScreenOnWhilePlaying advice, with setWakeMode_aroundBody40 as the real
     * call.
     */
    private static final Object setWakeMode_aroundBody41$advice(Object aThis, Context context, int mode, JoinPoint joinPoint, StubPlugin ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        CtxInvocationHandler handler;
        String pluginName;
        Object result = null;
        Signature signature = thisJoinPoint.getSignature();
        Method theMethod;
        try {
            // keeps the ClassNotFoundException handler below legal for the compiler
            if (false) {
                throw (ClassNotFoundException) null;
            }
            theMethod = ajc$aspectInstance.getMethod(signature);

            CtxPluginAnnotation annotation = ajc$aspectInstance.getAnnotation(signature);
            if (annotation == null) {
                setWakeMode_aroundBody40(aThis, context, mode, joinPoint);
                return result;
            }
            pluginName = annotation.plugin();
            ajc$aspectInstance.setHandler(pluginName, annotation);
            handler = ajc$aspectInstance.getHandler(pluginName);

        } catch (IncompatibleClassChangeError ex){
            Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+signature.toLongString(), ex);
            IncompatibleClassChangeError ex2 = new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
            throw ex2;

        }
        catch (ClassNotFoundException e) {
            pluginName = "ClassNotFoundException thrown trying to access "+ signature.toLongString();
            Log.wtf("MDX-StubPlugin", pluginName, e);
            setWakeMode_aroundBody40(aThis, context, mode, joinPoint);
            return result;
        }
        catch (Exception e1) {
            pluginName = "Exception thrown trying to access plgin = " +signature.toLongString();
            Log.wtf("MDX-StubPlugin", pluginName, e1);
            setWakeMode_aroundBody40(aThis, context, mode, joinPoint);
            return result;
        }

        if (handler == null) {
            setWakeMode_aroundBody40(aThis, context, mode, joinPoint);
        } else {
            handler.invoke(0, ajc$aspectInstance.obj, theMethod, thisJoinPoint.getArgs(), ajc$aspectInstance.getContext());
            Object resultInterceptor = handler.invoke(1, ajc$aspectInstance.obj, theMethod, thisJoinPoint.getArgs(), ajc$aspectInstance.getContext());
            if (resultInterceptor instanceof Boolean) {
                if ((Boolean) resultInterceptor) {
                    setWakeMode_aroundBody40(aThis, context, mode, joinPoint);
                }
            } else {
                result = resultInterceptor;
            }

            handler.invoke(2, ajc$aspectInstance.obj, theMethod, thisJoinPoint.getArgs(), ajc$aspectInstance.getContext());
        }

        return result;
    }

    @InterceptMethod
    public static void start(Object aThis) {
        // Only the player is passed, so the handlers see a one-element argument array.
        JoinPoint point = Factory.makeJP(ajc$tjp_17, null, null, aThis);
        // The return value is dropped, since this method is void. If phase 1 returns false or a
        // non-Boolean value, playback is not started and the caller is not told.
        start_aroundBody35$advice(aThis, point, ajc$com_pelvaro_APIContainment_aspects_StubPlugin$localAspectOf(), null,
                point);
    }

    /**
     * Starts or resumes playback.
     */
    private static final void start_aroundBody34(Object aThis, JoinPoint joinPoint){
        ((android.media.MediaPlayer) aThis).start();
    }

    /**
     * Same flow as the setScreenOnWhilePlaying advice, with start_aroundBody34 as the real call.
     */
    private static final Object start_aroundBody35$advice(Object aThis, JoinPoint joinPoint, StubPlugin ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        CtxInvocationHandler handler;
        String pluginName;
        Object result = null;
        Signature signature = thisJoinPoint.getSignature();
        Method theMethod;
        try {
            // keeps the ClassNotFoundException handler below legal for the compiler
            if (false) {
                throw (ClassNotFoundException) null;
            }
            theMethod = ajc$aspectInstance.getMethod(signature);

            CtxPluginAnnotation annotation = ajc$aspectInstance.getAnnotation(signature);
            if (annotation == null) {
                start_aroundBody34(aThis, joinPoint);
                return result;
            }
            pluginName = annotation.plugin();
            ajc$aspectInstance.setHandler(pluginName, annotation);
            handler = ajc$aspectInstance.getHandler(pluginName);

        } catch (IncompatibleClassChangeError ex){
            Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+signature.toLongString(), ex);
            IncompatibleClassChangeError ex2 = new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
            throw ex2;

        }
        catch (ClassNotFoundException e) {
            pluginName = "ClassNotFoundException thrown trying to access "+ signature.toLongString();
            Log.wtf("MDX-StubPlugin", pluginName, e);
            start_aroundBody34(aThis, joinPoint);
            return result;
        }
        catch (Exception e1) {
            pluginName = "Exception thrown trying to access plgin = " +signature.toLongString();
            Log.wtf("MDX-StubPlugin", pluginName, e1);
            start_aroundBody34(aThis, joinPoint);
            return result;
        }

        if (handler == null) {
            start_aroundBody34(aThis, joinPoint);
        } else {
            handler.invoke(0, ajc$aspectInstance.obj, theMethod, thisJoinPoint.getArgs(), ajc$aspectInstance.getContext());
            Object resultInterceptor = handler.invoke(1, ajc$aspectInstance.obj, theMethod, thisJoinPoint.getArgs(), ajc$aspectInstance.getContext());
            if (resultInterceptor instanceof Boolean) {
                if ((Boolean) resultInterceptor) {
                    start_aroundBody34(aThis, joinPoint);
                }
            } else {
                result = resultInterceptor;
            }

            handler.invoke(2, ajc$aspectInstance.obj, theMethod, thisJoinPoint.getArgs(), ajc$aspectInstance.getContext());
        }

        return result;
    }

    @InterceptMethod
    public static void stop(Object aThis) {
        // Only the player is passed, so the handlers see a one-element argument array.
        JoinPoint point = Factory.makeJP(ajc$tjp_18, null, null, aThis);
        // The return value is dropped, since this method is void. If phase 1 blocks the call,
        // playback keeps running and the caller is not told.
        stop_aroundBody37$advice(aThis, point, ajc$com_pelvaro_APIContainment_aspects_StubPlugin$localAspectOf(), null,
                point);
    }

    /**
     * Stops playback.
     */
    private static final void stop_aroundBody36(Object aThis, JoinPoint joinPoint){
        ((android.media.MediaPlayer) aThis).stop();
    }

    /**
     * Same flow as the setScreenOnWhilePlaying advice, with stop_aroundBody36 as the real call.
     */
    private static final Object stop_aroundBody37$advice(Object aThis, JoinPoint joinPoint, StubPlugin ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        CtxInvocationHandler handler;
        String pluginName;
        Object result = null;
        Signature signature = thisJoinPoint.getSignature();
        Method theMethod;
        try {
            // keeps the ClassNotFoundException handler below legal for the compiler
            if (false) {
                throw (ClassNotFoundException) null;
            }
            theMethod = ajc$aspectInstance.getMethod(signature);

            CtxPluginAnnotation annotation = ajc$aspectInstance.getAnnotation(signature);
            if (annotation == null) {
                stop_aroundBody36(aThis, joinPoint);
                return result;
            }
            pluginName = annotation.plugin();
            ajc$aspectInstance.setHandler(pluginName, annotation);
            handler = ajc$aspectInstance.getHandler(pluginName);

        } catch (IncompatibleClassChangeError ex){
            Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+signature.toLongString(), ex);
            IncompatibleClassChangeError ex2 = new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
            throw ex2;

        }
        catch (ClassNotFoundException e) {
            pluginName = "ClassNotFoundException thrown trying to access "+ signature.toLongString();
            Log.wtf("MDX-StubPlugin", pluginName, e);
            stop_aroundBody36(aThis, joinPoint);
            return result;
        }
        catch (Exception e1) {
            pluginName = "Exception thrown trying to access plgin = " +signature.toLongString();
            Log.wtf("MDX-StubPlugin", pluginName, e1);
            stop_aroundBody36(aThis, joinPoint);
            return result;
        }

        if (handler == null) {
            stop_aroundBody36(aThis, joinPoint);
        } else {
            handler.invoke(0, ajc$aspectInstance.obj, theMethod, thisJoinPoint.getArgs(), ajc$aspectInstance.getContext());
            Object resultInterceptor = handler.invoke(1, ajc$aspectInstance.obj, theMethod, thisJoinPoint.getArgs(), ajc$aspectInstance.getContext());
            if (resultInterceptor instanceof Boolean) {
                if ((Boolean) resultInterceptor) {
                    stop_aroundBody36(aThis, joinPoint);
                }
            } else {
                result = resultInterceptor;
            }

            handler.invoke(2, ajc$aspectInstance.obj, theMethod, thisJoinPoint.getArgs(), ajc$aspectInstance.getContext());
        }

        return result;
    }
}
