package citrix.android.media;

import android.media.MediaDataSource;
import android.util.Log;
import android.view.SurfaceHolder;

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

// Static stand-ins for android.media.MediaPlayer setters. Each call is routed through the
// stub plugin's invocation handler, which decides whether the real player method runs.
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxMediaMonitor")
public class MediaPlayer {
    /**
     * Static parts passed to Factory.makeJP. The advice reads the called signature from the join
     * point built from them.
     */
    private static final JoinPoint.StaticPart setDisplayJoinPoint = null;
    private static final JoinPoint.StaticPart setNextMediaPlayerJoinPoint = null;
    private static final JoinPoint.StaticPart setLoopingJoinPoint = null;
    private static final JoinPoint.StaticPart setOnCompletionListenerJoinPoint = null;
    private static final JoinPoint.StaticPart setOnBufferingUpdateListenerJoinPoint = null;
    private static final JoinPoint.StaticPart setOnErrorListenerJoinPoint = null;
    private static final JoinPoint.StaticPart setOnInfoListenerJoinPoint = null;

    /**
     * Around-advice for setDataSource with a MediaDataSource. joinPoint is handed to the body,
     * while joinPoint2 supplies the signature and the args array given to each handler phase.
     * aroundClosure is never read.
     */
    private static final Object setDataSourceAdvice(Object thiz, MediaDataSource dataSource, JoinPoint joinPoint, StubPlugin stubPlugin, AroundClosure aroundClosure, JoinPoint joinPoint2) {
        // Stays null unless phase 1 hands back a non-Boolean value.
        Object result = null;
        Signature calledSignature = joinPoint2.getSignature();
        // nameStr is the same signature object, used only in the log messages below.
        Signature nameStr = calledSignature;
        Method calledMethod;
        CtxInvocationHandler handler;
        try {
            calledMethod = stubPlugin.getMethod(calledSignature);
            CtxPluginAnnotation annotation = stubPlugin.getAnnotation(calledSignature);

            // Without an annotation the call is not managed: the real setter runs and no handler
            // phase is invoked.
            if (annotation == null) {
                setDataSourceBody(thiz, dataSource, joinPoint);
                return result;
            }

            String plugin = annotation.plugin();

            // setHandler runs on every call, and always before getHandler reads the handler for
            // the same plugin name.
            stubPlugin.setHandler(plugin, annotation);

            handler = stubPlugin.getHandler(plugin);
        } catch (IncompatibleClassChangeError ie) {
            Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + nameStr.toLongString(), ie);
            // The original error is only logged. The error thrown here carries just a message, so
            // the cause's stack trace is in the log alone. Unlike the other lookup failures, this
            // one does not fall back to the real setter.
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        } catch (ClassNotFoundException cnfe) {
            // Any other lookup failure falls back to the real setter, so a broken plugin lookup
            // does not block the call. An exception from that fallback call itself propagates to
            // the caller.
            String message = "ClassNotFoundException thrown trying to access " + nameStr.toLongString();
            Log.wtf("MDX-StubPlugin", message, cnfe);

            setDataSourceBody(thiz, dataSource, joinPoint);
            return result;
        } catch (Exception e) {
            String message = "Exception thrown trying to access plgin = " + nameStr.toLongString();
            Log.wtf("MDX-StubPlugin", message, e);

            setDataSourceBody(thiz, dataSource, joinPoint);
            return result;
        }

        if (handler != null) {
            // phase 1 decides: a Boolean tells whether the real call runs, anything else is returned
            handler.invoke(0, stubPlugin.obj, calledMethod, joinPoint2.getArgs(), stubPlugin.getContext());
            Object retVal = handler.invoke(1, stubPlugin.obj, calledMethod, joinPoint2.getArgs(), stubPlugin.getContext());

            // A Boolean from phase 1 is a verdict: true runs the real setter and false skips it.
            // Any other value, including null, becomes the result and the real setter is not run.
            if (retVal instanceof Boolean) {
                if ((Boolean) retVal) {
                    setDataSourceBody(thiz, dataSource, joinPoint);
                }
            } else {
                result = retVal;
            }

            // Phase 2 runs whether or not the real setter ran. It is skipped if phase 0, phase 1
            // or the real setter throws, because nothing past the lookup block catches.
            handler.invoke(2, stubPlugin.obj, calledMethod, joinPoint2.getArgs(), stubPlugin.getContext());
        } else {
            // With no handler for the plugin, the call behaves as it would on an unwrapped player.
            setDataSourceBody(thiz, dataSource, joinPoint);
        }

        return result;
    }

    @InterceptMethod
    public static void setDisplay(Object obj, SurfaceHolder sh) {
        // The same join point serves as both joinPoint and joinPoint2. Each phase receives its
        // getArgs() array, holding obj and sh.
        JoinPoint joinPoint = Factory.makeJP(setDisplayJoinPoint, null, null, obj, sh);
        // The advice's return value is dropped because this stub is void.
        setDisplayAdvice(obj, sh, joinPoint, stubPluginLocalAspectOf(), null, joinPoint);
    }

    /**
     * Throws ClassCastException if obj is not an android.media.MediaPlayer.
     */
    private static final void setDisplayBody(Object obj, SurfaceHolder sh, JoinPoint joinPoint) {
        ((android.media.MediaPlayer) obj).setDisplay(sh);
    }

    private static final Object setDisplayAdvice(Object obj, SurfaceHolder sh, JoinPoint joinPoint, StubPlugin stubPlugin, AroundClosure aroundClosure, JoinPoint joinPoint2) {
        Object result = null;
        Signature calledSignature = joinPoint2.getSignature();
        Signature nameStr = calledSignature;
        Method calledMethod;
        CtxInvocationHandler handler;
        try {
            calledMethod = stubPlugin.getMethod(calledSignature);
            CtxPluginAnnotation annotation = stubPlugin.getAnnotation(calledSignature);

            if (annotation == null) {
                setDisplayBody(obj, sh, joinPoint);
                return result;
            }

            String plugin = annotation.plugin();

            stubPlugin.setHandler(plugin, annotation);

            handler = stubPlugin.getHandler(plugin);
        } catch (IncompatibleClassChangeError ie) {
            // Same rule as in setDataSourceAdvice: this error is rethrown without its cause, and
            // the real setter is not called.
            Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + nameStr.toLongString(), ie);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        } catch (ClassNotFoundException cnfe) {
            String message = "ClassNotFoundException thrown trying to access " + nameStr.toLongString();
            Log.wtf("MDX-StubPlugin", message, cnfe);

            setDisplayBody(obj, sh, joinPoint);
            return result;
        } catch (Exception e) {
            String message = "Exception thrown trying to access plgin = " + nameStr.toLongString();
            Log.wtf("MDX-StubPlugin", message, e);

            setDisplayBody(obj, sh, joinPoint);
            return result;
        }

        if (handler != null) {
            // The handler is called three times with phases 0, 1 and 2, using the same method,
            // args and context. Only the phase 1 return value is read.
            handler.invoke(0, stubPlugin.obj, calledMethod, joinPoint2.getArgs(), stubPlugin.getContext());
            Object retVal = handler.invoke(1, stubPlugin.obj, calledMethod, joinPoint2.getArgs(), stubPlugin.getContext());

            // Boolean.FALSE cancels the call, so the holder's surface is not set on the player.
            if (retVal instanceof Boolean) {
                if ((Boolean) retVal) {
                    setDisplayBody(obj, sh, joinPoint);
                }
            } else {
                result = retVal;
            }

            handler.invoke(2, stubPlugin.obj, calledMethod, joinPoint2.getArgs(), stubPlugin.getContext());
        } else {
            setDisplayBody(obj, sh, joinPoint);
        }

        return result;
    }

    @InterceptMethod
    public static void setLooping(Object obj, boolean loop) {
        // makeJP takes objects, so the primitive flag is boxed. Handlers see a Boolean at args[1].
        JoinPoint joinPoint = Factory.makeJP(setLoopingJoinPoint, null, null, obj, Conversions.booleanObject(loop));
        setLoopingAdvice(obj, loop, joinPoint, stubPluginLocalAspectOf(), null, joinPoint);
    }

    private static final void setLoopingBody(Object obj, boolean loop, JoinPoint joinPoint) {
        ((android.media.MediaPlayer) obj).setLooping(loop);
    }

    private static final Object setLoopingAdvice(Object obj, boolean loop, JoinPoint joinPoint, StubPlugin stubPlugin, AroundClosure aroundClosure, JoinPoint joinPoint2) {
        Object result = null;
        Signature calledSignature = joinPoint2.getSignature();
        Signature nameStr = calledSignature;
        Method calledMethod;
        CtxInvocationHandler handler;
        try {
            calledMethod = stubPlugin.getMethod(calledSignature);
            CtxPluginAnnotation annotation = stubPlugin.getAnnotation(calledSignature);

            if (annotation == null) {
                setLoopingBody(obj, loop, joinPoint);
                return result;
            }

            String plugin = annotation.plugin();

            stubPlugin.setHandler(plugin, annotation);

            handler = stubPlugin.getHandler(plugin);
        } catch (IncompatibleClassChangeError ie) {
            Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + nameStr.toLongString(), ie);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        } catch (ClassNotFoundException cnfe) {
            String message = "ClassNotFoundException thrown trying to access " + nameStr.toLongString();
            Log.wtf("MDX-StubPlugin", message, cnfe);

            setLoopingBody(obj, loop, joinPoint);
            return result;
        } catch (Exception e) {
            String message = "Exception thrown trying to access plgin = " + nameStr.toLongString();
            Log.wtf("MDX-StubPlugin", message, e);

            setLoopingBody(obj, loop, joinPoint);
            return result;
        }

        if (handler != null) {
            handler.invoke(0, stubPlugin.obj, calledMethod, joinPoint2.getArgs(), stubPlugin.getContext());
            Object retVal = handler.invoke(1, stubPlugin.obj, calledMethod, joinPoint2.getArgs(), stubPlugin.getContext());

            if (retVal instanceof Boolean) {
                // When phase 1 returns false, the player keeps the looping state it already had.
                if ((Boolean) retVal) {
                    setLoopingBody(obj, loop, joinPoint);
                }
            } else {
                result = retVal;
            }

            handler.invoke(2, stubPlugin.obj, calledMethod, joinPoint2.getArgs(), stubPlugin.getContext());
        } else {
            setLoopingBody(obj, loop, joinPoint);
        }

        return result;
    }

    @InterceptMethod
    public static void setNextMediaPlayer(Object obj, android.media.MediaPlayer next) {
        JoinPoint joinPoint = Factory.makeJP(setNextMediaPlayerJoinPoint, null, null, obj, next);
        // next is passed through unchanged, so handlers see exactly the player, or null, that the
        // caller gave.
        setNextMediaPlayerAdvice(obj, next, joinPoint, stubPluginLocalAspectOf(), null, joinPoint);
    }

    private static final void setNextMediaPlayerBody(Object obj, android.media.MediaPlayer next, JoinPoint joinPoint) {
        ((android.media.MediaPlayer) obj).setNextMediaPlayer(next);
    }

    /**
     * Same flow as setDataSourceAdvice. The real call runs when there is no annotation, no
     * handler, a lookup failure other than IncompatibleClassChangeError, or a true verdict from
     * phase 1.
     */
    private static final Object setNextMediaPlayerAdvice(Object obj, android.media.MediaPlayer next, JoinPoint joinPoint, StubPlugin stubPlugin, AroundClosure aroundClosure, JoinPoint joinPoint2) {
        Object result = null;
        Signature calledSignature = joinPoint2.getSignature();
        Signature nameStr = calledSignature;
        Method calledMethod;
        CtxInvocationHandler handler;
        try {
            calledMethod = stubPlugin.getMethod(calledSignature);
            CtxPluginAnnotation annotation = stubPlugin.getAnnotation(calledSignature);

            if (annotation == null) {
                setNextMediaPlayerBody(obj, next, joinPoint);
                return result;
            }

            String plugin = annotation.plugin();

            stubPlugin.setHandler(plugin, annotation);

            handler = stubPlugin.getHandler(plugin);
        } catch (IncompatibleClassChangeError ie) {
            Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + nameStr.toLongString(), ie);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        } catch (ClassNotFoundException cnfe) {
            String message = "ClassNotFoundException thrown trying to access " + nameStr.toLongString();
            Log.wtf("MDX-StubPlugin", message, cnfe);

            setNextMediaPlayerBody(obj, next, joinPoint);
            return result;
        } catch (Exception e) {
            String message = "Exception thrown trying to access plgin = " + nameStr.toLongString();
            Log.wtf("MDX-StubPlugin", message, e);

            setNextMediaPlayerBody(obj, next, joinPoint);
            return result;
        }

        if (handler != null) {
            handler.invoke(0, stubPlugin.obj, calledMethod, joinPoint2.getArgs(), stubPlugin.getContext());
            Object retVal = handler.invoke(1, stubPlugin.obj, calledMethod, joinPoint2.getArgs(), stubPlugin.getContext());

            if (retVal instanceof Boolean) {
                if ((Boolean) retVal) {
                    setNextMediaPlayerBody(obj, next, joinPoint);
                }
            } else {
                result = retVal;
            }

            handler.invoke(2, stubPlugin.obj, calledMethod, joinPoint2.getArgs(), stubPlugin.getContext());
        } else {
            setNextMediaPlayerBody(obj, next, joinPoint);
        }

        return result;
    }

    @InterceptMethod
    public static void setOnBufferingUpdateListener(Object obj, android.media.MediaPlayer.OnBufferingUpdateListener listener) {
        JoinPoint joinPoint = Factory.makeJP(setOnBufferingUpdateListenerJoinPoint, null, null, obj, listener);
        setOnBufferingUpdateListenerAdvice(obj, listener, joinPoint, stubPluginLocalAspectOf(), null, joinPoint);
    }

    private static final void setOnBufferingUpdateListenerBody(Object obj, android.media.MediaPlayer.OnBufferingUpdateListener listener, JoinPoint joinPoint) {
        ((android.media.MediaPlayer) obj).setOnBufferingUpdateListener(listener);
    }

    private static final Object setOnBufferingUpdateListenerAdvice(Object obj, android.media.MediaPlayer.OnBufferingUpdateListener listener, JoinPoint joinPoint, StubPlugin stubPlugin, AroundClosure aroundClosure, JoinPoint joinPoint2) {
        Object result = null;
        Signature calledSignature = joinPoint2.getSignature();
        Signature nameStr = calledSignature;
        Method calledMethod;
        CtxInvocationHandler handler;
        try {
            calledMethod = stubPlugin.getMethod(calledSignature);
            CtxPluginAnnotation annotation = stubPlugin.getAnnotation(calledSignature);

            if (annotation == null) {
                setOnBufferingUpdateListenerBody(obj, listener, joinPoint);
                return result;
            }

            String plugin = annotation.plugin();

            stubPlugin.setHandler(plugin, annotation);

            handler = stubPlugin.getHandler(plugin);
        } catch (IncompatibleClassChangeError ie) {
            Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + nameStr.toLongString(), ie);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        } catch (ClassNotFoundException cnfe) {
            String message = "ClassNotFoundException thrown trying to access " + nameStr.toLongString();
            Log.wtf("MDX-StubPlugin", message, cnfe);

            setOnBufferingUpdateListenerBody(obj, listener, joinPoint);
            return result;
        } catch (Exception e) {
            String message = "Exception thrown trying to access plgin = " + nameStr.toLongString();
            Log.wtf("MDX-StubPlugin", message, e);

            setOnBufferingUpdateListenerBody(obj, listener, joinPoint);
            return result;
        }

        if (handler != null) {
            handler.invoke(0, stubPlugin.obj, calledMethod, joinPoint2.getArgs(), stubPlugin.getContext());
            Object retVal = handler.invoke(1, stubPlugin.obj, calledMethod, joinPoint2.getArgs(), stubPlugin.getContext());

            if (retVal instanceof Boolean) {
                if ((Boolean) retVal) {
                    // A vetoed call leaves in place whatever buffering listener the player had
                    // before.
                    setOnBufferingUpdateListenerBody(obj, listener, joinPoint);
                }
            } else {
                result = retVal;
            }

            handler.invoke(2, stubPlugin.obj, calledMethod, joinPoint2.getArgs(), stubPlugin.getContext());
        } else {
            setOnBufferingUpdateListenerBody(obj, listener, joinPoint);
        }

        return result;
    }

    @InterceptMethod
    public static void setOnCompletionListener(Object obj, android.media.MediaPlayer.OnCompletionListener listener) {
        JoinPoint joinPoint = Factory.makeJP(setOnCompletionListenerJoinPoint, null, null, obj, listener);
        setOnCompletionListenerAdvice(obj, listener, joinPoint, stubPluginLocalAspectOf(), null, joinPoint);
    }

    private static final void setOnCompletionListenerBody(Object obj, android.media.MediaPlayer.OnCompletionListener listener, JoinPoint joinPoint) {
        ((android.media.MediaPlayer) obj).setOnCompletionListener(listener);
    }

    private static final Object setOnCompletionListenerAdvice(Object obj, android.media.MediaPlayer.OnCompletionListener listener, JoinPoint joinPoint, StubPlugin stubPlugin, AroundClosure aroundClosure, JoinPoint joinPoint2) {
        Object result = null;
        Signature calledSignature = joinPoint2.getSignature();
        Signature nameStr = calledSignature;
        Method calledMethod;
        CtxInvocationHandler handler;
        try {
            calledMethod = stubPlugin.getMethod(calledSignature);
            CtxPluginAnnotation annotation = stubPlugin.getAnnotation(calledSignature);

            if (annotation == null) {
                setOnCompletionListenerBody(obj, listener, joinPoint);
                return result;
            }

            String plugin = annotation.plugin();

            stubPlugin.setHandler(plugin, annotation);

            handler = stubPlugin.getHandler(plugin);
        } catch (IncompatibleClassChangeError ie) {
            Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + nameStr.toLongString(), ie);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        } catch (ClassNotFoundException cnfe) {
            String message = "ClassNotFoundException thrown trying to access " + nameStr.toLongString();
            Log.wtf("MDX-StubPlugin", message, cnfe);

            setOnCompletionListenerBody(obj, listener, joinPoint);
            return result;
        } catch (Exception e) {
            String message = "Exception thrown trying to access plgin = " + nameStr.toLongString();
            Log.wtf("MDX-StubPlugin", message, e);

            setOnCompletionListenerBody(obj, listener, joinPoint);
            return result;
        }

        if (handler != null) {
            handler.invoke(0, stubPlugin.obj, calledMethod, joinPoint2.getArgs(), stubPlugin.getContext());
            Object retVal = handler.invoke(1, stubPlugin.obj, calledMethod, joinPoint2.getArgs(), stubPlugin.getContext());

            if (retVal instanceof Boolean) {
                if ((Boolean) retVal) {
                    // Only on a true verdict does the listener reach the player. A non-Boolean
                    // verdict drops it silently, because the stub ignores the result.
                    setOnCompletionListenerBody(obj, listener, joinPoint);
                }
            } else {
                result = retVal;
            }

            handler.invoke(2, stubPlugin.obj, calledMethod, joinPoint2.getArgs(), stubPlugin.getContext());
        } else {
            setOnCompletionListenerBody(obj, listener, joinPoint);
        }

        return result;
    }

    @InterceptMethod
    public static void setOnErrorListener(Object obj, android.media.MediaPlayer.OnErrorListener listener) {
        JoinPoint joinPoint = Factory.makeJP(setOnErrorListenerJoinPoint, null, null, obj, listener);
        setOnErrorListenerAdvice(obj, listener, joinPoint, stubPluginLocalAspectOf(), null, joinPoint);
    }

    private static final void setOnErrorListenerBody(Object obj, android.media.MediaPlayer.OnErrorListener listener, JoinPoint joinPoint) {
        ((android.media.MediaPlayer) obj).setOnErrorListener(listener);
    }

    private static final Object setOnErrorListenerAdvice(Object obj, android.media.MediaPlayer.OnErrorListener listener, JoinPoint joinPoint, StubPlugin stubPlugin, AroundClosure aroundClosure, JoinPoint joinPoint2) {
        Object result = null;
        Signature calledSignature = joinPoint2.getSignature();
        Signature nameStr = calledSignature;
        Method calledMethod;
        CtxInvocationHandler handler;
        try {
            calledMethod = stubPlugin.getMethod(calledSignature);
            CtxPluginAnnotation annotation = stubPlugin.getAnnotation(calledSignature);

            if (annotation == null) {
                setOnErrorListenerBody(obj, listener, joinPoint);
                return result;
            }

            String plugin = annotation.plugin();

            stubPlugin.setHandler(plugin, annotation);

            handler = stubPlugin.getHandler(plugin);
        } catch (IncompatibleClassChangeError ie) {
            Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + nameStr.toLongString(), ie);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        } catch (ClassNotFoundException cnfe) {
            String message = "ClassNotFoundException thrown trying to access " + nameStr.toLongString();
            Log.wtf("MDX-StubPlugin", message, cnfe);

            setOnErrorListenerBody(obj, listener, joinPoint);
            return result;
        } catch (Exception e) {
            String message = "Exception thrown trying to access plgin = " + nameStr.toLongString();
            Log.wtf("MDX-StubPlugin", message, e);

            setOnErrorListenerBody(obj, listener, joinPoint);
            return result;
        }

        if (handler != null) {
            handler.invoke(0, stubPlugin.obj, calledMethod, joinPoint2.getArgs(), stubPlugin.getContext());
            Object retVal = handler.invoke(1, stubPlugin.obj, calledMethod, joinPoint2.getArgs(), stubPlugin.getContext());

            if (retVal instanceof Boolean) {
                if ((Boolean) retVal) {
                    // The real setter can run at most once per call, since each branch above calls
                    // the body on a single path.
                    setOnErrorListenerBody(obj, listener, joinPoint);
                }
            } else {
                result = retVal;
            }

            handler.invoke(2, stubPlugin.obj, calledMethod, joinPoint2.getArgs(), stubPlugin.getContext());
        } else {
            setOnErrorListenerBody(obj, listener, joinPoint);
        }

        return result;
    }

    @InterceptMethod
    public static void setOnInfoListener(Object obj, android.media.MediaPlayer.OnInfoListener listener) {
        JoinPoint joinPoint = Factory.makeJP(setOnInfoListenerJoinPoint, null, null, obj, listener);
        setOnInfoListenerAdvice(obj, listener, joinPoint, stubPluginLocalAspectOf(), null, joinPoint);
    }

    private static final void setOnInfoListenerBody(Object obj, android.media.MediaPlayer.OnInfoListener listener, JoinPoint joinPoint) {
        ((android.media.MediaPlayer) obj).setOnInfoListener(listener);
    }

}
