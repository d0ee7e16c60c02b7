package citrix.android.media;

import android.media.AudioAttributes;
import android.util.Log;

import citrix.CtxPluginAnnotation;
import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.StubPlugin;
import com.pelvaro.APIContainment.helper.CtxInvocationHandler;
import java.io.IOException;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Each public static method takes the player as a plain Object. It builds a join point from the
 * player and its arguments and passes both to the matching advice together with the StubPlugin
 * aspect.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxMediaMonitor")
public class MediaPlayer {
	private static final JoinPoint.StaticPart ajc$tjp_29 = null;
	private static final JoinPoint.StaticPart ajc$tjp_34 = null;
	private static final JoinPoint.StaticPart ajc$tjp_35 = null;
	private static final JoinPoint.StaticPart ajc$tjp_36 = null;
	private static final JoinPoint.StaticPart ajc$tjp_37 = null;
	private static final JoinPoint.StaticPart ajc$tjp_41 = null;
	private static final JoinPoint.StaticPart ajc$tjp_51 = null;

	/**
	 * This is the real call. obj must be an android.media.MediaPlayer or the cast throws
	 * ClassCastException.
	 */
	private static final void prepare_aroundBody30(Object obj, JoinPoint joinPoint) throws IOException {
		((android.media.MediaPlayer) obj).prepare();
	}

	/**
	 * Advice around prepare. It looks up the method and plugin annotation for the signature, then
	 * either runs the real call directly or wraps it in the three handler phases. In every call
	 * shown, thisJoinPoint and joinPoint are the same object.
	 */
	private static final Object prepare_aroundBody31$advice(Object obj, JoinPoint joinPoint, StubPlugin aspect, AroundClosure closure, JoinPoint thisJoinPoint) throws IOException {
		Object retVal;
		retVal = null;

		Signature sig = thisJoinPoint.getSignature();
		// contentType starts as the signature and is later reused for the log message, which is
		// why it is typed Object.
		Object contentType = sig;
		Method method;
		CtxInvocationHandler handler;
		try {
			method = aspect.getMethod(sig);

			CtxPluginAnnotation annotation = aspect.getAnnotation(sig);

			// Without an annotation for the signature the call goes straight through and no
			// handler phase runs.
			if (annotation == null)  {
				prepare_aroundBody30(obj, joinPoint);
				return retVal;
			}

			String pluginName = annotation.plugin();
			// setHandler must come before getHandler, which looks the handler up under the same
			// plugin name.
			aspect.setHandler(pluginName, annotation);
			handler = aspect.getHandler(pluginName);
		} catch (IncompatibleClassChangeError e) {
			// This cast holds because contentType is reassigned only in the later catch blocks, so
			// here it still holds the Signature.
			Log.wtf("MDX-"+"StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ((Signature)contentType).toLongString(), e);
			// A new error replaces the caught one and the real call is not made. The caught error
			// reaches only the log, as its cause.
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		} catch (ClassNotFoundException e) {
			// A missing plugin class is logged and the original call still runs, so the player
			// keeps working without the handler phases.
			contentType = "ClassNotFoundException thrown trying to access " + ((Signature)contentType).toLongString();
			Log.wtf("MDX-"+"StubPlugin", (String)contentType, e);
			prepare_aroundBody30 (obj, joinPoint);
			return retVal;
		} catch (Exception e) {
			// Any other failure during lookup takes the same fallback as a missing class.
			contentType = "Exception thrown trying to access plgin = " + ((Signature)contentType).toLongString();
			Log.wtf("MDX-"+"StubPlugin", (String)contentType, e);
			prepare_aroundBody30 (obj, joinPoint);
			return retVal;
		}

		// If no handler is found for the plugin name, the original call runs with no phases.
		if (handler == null) {
			prepare_aroundBody30(obj, joinPoint);
		} else {
			// phase 0 runs before, phase 1 decides whether the original call runs (or supplies the result), phase 2 runs after
			handler.invoke(0 ,
					aspect.obj, method, thisJoinPoint.getArgs(), aspect.getContext() );
			// The phase 0 result is ignored, so only phase 1 can change whether the call runs or
			// what is returned.
			Object result = handler.invoke(1 , aspect.obj, method, thisJoinPoint.getArgs(), aspect.getContext());
			// Only a Boolean result decides whether the real call runs: true runs it and false
			// skips it. Any other result, null included, is kept as the return value and the real
			// call is skipped, so a phase 1 handler that returns nothing blocks the call.
			if (result instanceof java.lang.Boolean) {
				Boolean res = (Boolean)result;
				if (res) {
					prepare_aroundBody30 (obj, joinPoint);
				}
			} else {
				// retVal is only set here; every other path leaves it null.
				retVal = result;
			}
			// Phase 2 runs whether phase 1 allowed, skipped or replaced the call, but not if the
			// real call throws.
			handler.invoke(2 ,
					aspect.obj, method, thisJoinPoint.getArgs(), aspect.getContext() );
		}
		// The public wrappers return void and drop this value.
		return retVal;
	}

	/**
	 * This follows the same flow as the prepare advice, wrapping prepareAsync.
	 */
	private static final Object prepareAsync_aroundBody33$advice(Object obj, JoinPoint joinPoint, StubPlugin aspect, AroundClosure closure, JoinPoint thisJoinPoint) {
		Object retVal = null;

		Signature sig = thisJoinPoint.getSignature();
		Object contentType = sig;
		Method method;
		CtxInvocationHandler handler;
		try {
			method = aspect.getMethod(sig);

			CtxPluginAnnotation annotation = aspect.getAnnotation(sig);

			if (annotation == null)  {
				prepareAsync_aroundBody32(obj, joinPoint);
				return retVal;
			}

			String pluginName = annotation.plugin();
			aspect.setHandler(pluginName, annotation);
			handler = aspect.getHandler(pluginName);
		} catch (IncompatibleClassChangeError e) {
			Log.wtf("MDX-"+"StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ((Signature)contentType).toLongString(), e);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		} catch (ClassNotFoundException e) {
			contentType = "ClassNotFoundException thrown trying to access " + ((Signature)contentType).toLongString();
			Log.wtf("MDX-"+"StubPlugin", (String)contentType, e);
			prepareAsync_aroundBody32 (obj, joinPoint);
			return retVal;
		} catch (Exception e) {
			contentType = "Exception thrown trying to access plgin = " + ((Signature)contentType).toLongString();
			Log.wtf("MDX-"+"StubPlugin", (String)contentType, e);
			prepareAsync_aroundBody32 (obj, joinPoint);
			return retVal;
		}

		if (handler == null) {
			prepareAsync_aroundBody32(obj, joinPoint);
		} else {
			// phase 0 runs before, phase 1 decides whether the original call runs (or supplies the result), phase 2 runs after
			handler.invoke(0 ,
					aspect.obj, method, thisJoinPoint.getArgs(), aspect.getContext() );
			Object result = handler.invoke(1 , aspect.obj, method, thisJoinPoint.getArgs(), aspect.getContext());
			if (result instanceof java.lang.Boolean) {
				Boolean res = (Boolean)result;
				if (res) {
					prepareAsync_aroundBody32 (obj, joinPoint);
				}
			} else {
				retVal = result;
			}
			handler.invoke(2 ,
					aspect.obj, method, thisJoinPoint.getArgs(), aspect.getContext() );
		}
		return retVal;
	}

	private static final void release_aroundBody68(Object obj, JoinPoint joinPoint) {
		((android.media.MediaPlayer) obj).release();
	}

	/**
	 * This follows the same flow as the prepare advice, wrapping release.
	 */
	private static final Object release_aroundBody69$advice(Object obj, JoinPoint joinPoint, StubPlugin aspect, AroundClosure closure, JoinPoint thisJoinPoint) {
		Object retVal = null;

		Signature sig = thisJoinPoint.getSignature();
		Object contentType = sig;
		Method method;
		CtxInvocationHandler handler;
		try {
			method = aspect.getMethod(sig);

			CtxPluginAnnotation annotation = aspect.getAnnotation(sig);

			if (annotation == null)  {
				release_aroundBody68(obj, joinPoint);
				return retVal;
			}

			String pluginName = annotation.plugin();
			aspect.setHandler(pluginName, annotation);
			handler = aspect.getHandler(pluginName);
		} catch (IncompatibleClassChangeError e) {
			Log.wtf("MDX-"+"StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ((Signature)contentType).toLongString(), e);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		} catch (ClassNotFoundException e) {
			contentType = "ClassNotFoundException thrown trying to access " + ((Signature)contentType).toLongString();
			Log.wtf("MDX-"+"StubPlugin", (String)contentType, e);
			release_aroundBody68 (obj, joinPoint);
			return retVal;
		} catch (Exception e) {
			contentType = "Exception thrown trying to access plgin = " + ((Signature)contentType).toLongString();
			Log.wtf("MDX-"+"StubPlugin", (String)contentType, e);
			release_aroundBody68 (obj, joinPoint);
			return retVal;
		}

		if (handler == null) {
			release_aroundBody68(obj, joinPoint);
		} else {
			// phase 0 runs before, phase 1 decides whether the original call runs (or supplies the result), phase 2 runs after
			handler.invoke(0 ,
					aspect.obj, method, thisJoinPoint.getArgs(), aspect.getContext() );
			Object result = handler.invoke(1 , aspect.obj, method, thisJoinPoint.getArgs(), aspect.getContext());
			if (result instanceof java.lang.Boolean) {
				Boolean res = (Boolean)result;
				if (res) {
					release_aroundBody68 (obj, joinPoint);
				}
			} else {
				retVal = result;
			}
			handler.invoke(2 ,
					aspect.obj, method, thisJoinPoint.getArgs(), aspect.getContext() );
		}
		return retVal;
	}

	@InterceptMethod
	public static void release(Object obj) {
		// The join point args are {obj}, so the handlers see the player as their only argument.
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_34, (Object) null, (Object) null, obj);
		release_aroundBody69$advice(obj, joinPoint, ajc$com_pelvaro_APIContainment_aspects_StubPlugin$localAspectOf(), (AroundClosure) null, joinPoint);
	}

	private static final void reset_aroundBody70(Object obj, JoinPoint joinPoint) {
		((android.media.MediaPlayer) obj).reset();
	}

	/**
	 * This follows the same flow as the prepare advice, wrapping reset.
	 */
	private static final Object reset_aroundBody71$advice(Object obj, JoinPoint joinPoint, StubPlugin aspect, AroundClosure closure, JoinPoint thisJoinPoint) {
		Object retVal = null;

		Signature sig = thisJoinPoint.getSignature();
		Object contentType = sig;
		Method method;
		CtxInvocationHandler handler;
		try {
			method = aspect.getMethod(sig);

			CtxPluginAnnotation annotation = aspect.getAnnotation(sig);

			if (annotation == null)  {
				reset_aroundBody70(obj, joinPoint);
				return retVal;
			}

			String pluginName = annotation.plugin();
			aspect.setHandler(pluginName, annotation);
			handler = aspect.getHandler(pluginName);
		} catch (IncompatibleClassChangeError e) {
			Log.wtf("MDX-"+"StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ((Signature)contentType).toLongString(), e);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		} catch (ClassNotFoundException e) {
			contentType = "ClassNotFoundException thrown trying to access " + ((Signature)contentType).toLongString();
			Log.wtf("MDX-"+"StubPlugin", (String)contentType, e);
			reset_aroundBody70 (obj, joinPoint);
			return retVal;
		} catch (Exception e) {
			contentType = "Exception thrown trying to access plgin = " + ((Signature)contentType).toLongString();
			Log.wtf("MDX-"+"StubPlugin", (String)contentType, e);
			reset_aroundBody70 (obj, joinPoint);
			return retVal;
		}

		if (handler == null) {
			reset_aroundBody70(obj, joinPoint);
		} else {
			// phase 0 runs before, phase 1 decides whether the original call runs (or supplies the result), phase 2 runs after
			handler.invoke(0 ,
					aspect.obj, method, thisJoinPoint.getArgs(), aspect.getContext() );
			Object result = handler.invoke(1 , aspect.obj, method, thisJoinPoint.getArgs(), aspect.getContext());
			if (result instanceof java.lang.Boolean) {
				Boolean res = (Boolean)result;
				if (res) {
					reset_aroundBody70 (obj, joinPoint);
				}
			} else {
				retVal = result;
			}
			handler.invoke(2 ,
					aspect.obj, method, thisJoinPoint.getArgs(), aspect.getContext() );
		}
		return retVal;
	}

	@InterceptMethod
	public static void reset(Object obj) {
		// As with release, the handlers get the player as their only argument.
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_35, (Object) null, (Object) null, obj);
		reset_aroundBody71$advice(obj, joinPoint, ajc$com_pelvaro_APIContainment_aspects_StubPlugin$localAspectOf(), (AroundClosure) null, joinPoint);
	}

	private static final void seekTo_aroundBody58(Object obj, int msec, JoinPoint joinPoint) {
		((android.media.MediaPlayer) obj).seekTo(msec);
	}

	private static final Object seekTo_aroundBody59$advice(Object obj, int msec, JoinPoint joinPoint, StubPlugin aspect, AroundClosure closure, JoinPoint thisJoinPoint) {
		Object retVal = null;

		Signature sig = thisJoinPoint.getSignature();
		Object contentType = sig;
		Method method;
		CtxInvocationHandler handler;
		try {
			method = aspect.getMethod(sig);

			CtxPluginAnnotation annotation = aspect.getAnnotation(sig);

			if (annotation == null)  {
				seekTo_aroundBody58(obj, msec, joinPoint);
				return retVal;
			}

			String pluginName = annotation.plugin();
			aspect.setHandler(pluginName, annotation);
			handler = aspect.getHandler(pluginName);
		} catch (IncompatibleClassChangeError e) {
			Log.wtf("MDX-"+"StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ((Signature)contentType).toLongString(), e);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		} catch (ClassNotFoundException e) {
			contentType = "ClassNotFoundException thrown trying to access " + ((Signature)contentType).toLongString();
			Log.wtf("MDX-"+"StubPlugin", (String)contentType, e);
			seekTo_aroundBody58 (obj, msec, joinPoint);
			return retVal;
		} catch (Exception e) {
			contentType = "Exception thrown trying to access plgin = " + ((Signature)contentType).toLongString();
			Log.wtf("MDX-"+"StubPlugin", (String)contentType, e);
			seekTo_aroundBody58 (obj, msec, joinPoint);
			return retVal;
		}

		if (handler == null) {
			seekTo_aroundBody58(obj, msec, joinPoint);
		} else {
			// phase 0 runs before, phase 1 decides whether the original call runs (or supplies the result), phase 2 runs after
			handler.invoke(0 ,
					aspect.obj, method, thisJoinPoint.getArgs(), aspect.getContext() );
			Object result = handler.invoke(1 , aspect.obj, method, thisJoinPoint.getArgs(), aspect.getContext());
			if (result instanceof java.lang.Boolean) {
				Boolean res = (Boolean)result;
				if (res) {
					seekTo_aroundBody58 (obj, msec, joinPoint);
				}
			} else {
				retVal = result;
			}
			handler.invoke(2 ,
					aspect.obj, method, thisJoinPoint.getArgs(), aspect.getContext() );
		}
		return retVal;
	}

	@InterceptMethod
	public static void seekTo(Object obj, int msec) {
		// The int is boxed for the join point only. seekTo(player, 1500) gives the handlers the
		// args {player, 1500}, while the real call gets the primitive msec parameter rather than a
		// value read back from the join point.
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_29, (Object) null, (Object) null, obj, Conversions.intObject(msec));
		seekTo_aroundBody59$advice(obj, msec, joinPoint, ajc$com_pelvaro_APIContainment_aspects_StubPlugin$localAspectOf(), (AroundClosure) null, joinPoint);
	}

	private static final void selectTrack_aroundBody102(Object obj, int index, JoinPoint joinPoint) {
		((android.media.MediaPlayer) obj).selectTrack(index);
	}

	private static final Object selectTrack_aroundBody103$advice(Object obj, int index, JoinPoint joinPoint, StubPlugin aspect, AroundClosure closure, JoinPoint thisJoinPoint) {
		Object retVal = null;

		Signature sig = thisJoinPoint.getSignature();
		Object contentType = sig;
		Method method;
		CtxInvocationHandler handler;
		try {
			method = aspect.getMethod(sig);

			CtxPluginAnnotation annotation = aspect.getAnnotation(sig);

			if (annotation == null)  {
				selectTrack_aroundBody102(obj, index, joinPoint);
				return retVal;
			}

			String pluginName = annotation.plugin();
			aspect.setHandler(pluginName, annotation);
			handler = aspect.getHandler(pluginName);
		} catch (IncompatibleClassChangeError e) {
			Log.wtf("MDX-"+"StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ((Signature)contentType).toLongString(), e);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		} catch (ClassNotFoundException e) {
			contentType = "ClassNotFoundException thrown trying to access " + ((Signature)contentType).toLongString();
			Log.wtf("MDX-"+"StubPlugin", (String)contentType, e);
			selectTrack_aroundBody102 (obj, index, joinPoint);
			return retVal;
		} catch (Exception e) {
			contentType = "Exception thrown trying to access plgin = " + ((Signature)contentType).toLongString();
			Log.wtf("MDX-"+"StubPlugin", (String)contentType, e);
			selectTrack_aroundBody102 (obj, index, joinPoint);
			return retVal;
		}

		if (handler == null) {
			selectTrack_aroundBody102(obj, index, joinPoint);
		} else {
			// phase 0 runs before, phase 1 decides whether the original call runs (or supplies the result), phase 2 runs after
			handler.invoke(0 ,
					aspect.obj, method, thisJoinPoint.getArgs(), aspect.getContext() );
			Object result = handler.invoke(1 , aspect.obj, method, thisJoinPoint.getArgs(), aspect.getContext());
			if (result instanceof java.lang.Boolean) {
				Boolean res = (Boolean)result;
				if (res) {
					selectTrack_aroundBody102 (obj, index, joinPoint);
				}
			} else {
				retVal = result;
			}
			handler.invoke(2 ,
					aspect.obj, method, thisJoinPoint.getArgs(), aspect.getContext() );
		}
		return retVal;
	}

	@InterceptMethod
	public static void selectTrack(Object obj, int index) {
		// index is boxed the same way as in seekTo and reaches the handlers as an Integer; the
		// real call uses the int parameter.
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_51, (Object) null, (Object) null, obj, Conversions.intObject(index));
		selectTrack_aroundBody103$advice(obj, index, joinPoint, ajc$com_pelvaro_APIContainment_aspects_StubPlugin$localAspectOf(), (AroundClosure) null, joinPoint);
	}

	private static final void setAudioAttributes_aroundBody74(Object obj, AudioAttributes attributes, JoinPoint joinPoint) {
		((android.media.MediaPlayer) obj).setAudioAttributes(attributes);
	}

	private static final Object setAudioAttributes_aroundBody75$advice(Object obj, AudioAttributes attributes, JoinPoint joinPoint, StubPlugin aspect, AroundClosure closure, JoinPoint thisJoinPoint) {
		Object retVal = null;

		Signature sig = thisJoinPoint.getSignature();
		Object contentType = sig;
		Method method;
		CtxInvocationHandler handler;
		try {
			method = aspect.getMethod(sig);

			CtxPluginAnnotation annotation = aspect.getAnnotation(sig);

			if (annotation == null)  {
				setAudioAttributes_aroundBody74(obj, attributes, joinPoint);
				return retVal;
			}

			String pluginName = annotation.plugin();
			aspect.setHandler(pluginName, annotation);
			handler = aspect.getHandler(pluginName);
		} catch (IncompatibleClassChangeError e) {
			Log.wtf("MDX-"+"StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ((Signature)contentType).toLongString(), e);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		} catch (ClassNotFoundException e) {
			contentType = "ClassNotFoundException thrown trying to access " + ((Signature)contentType).toLongString();
			Log.wtf("MDX-"+"StubPlugin", (String)contentType, e);
			setAudioAttributes_aroundBody74 (obj, attributes, joinPoint);
			return retVal;
		} catch (Exception e) {
			contentType = "Exception thrown trying to access plgin = " + ((Signature)contentType).toLongString();
			Log.wtf("MDX-"+"StubPlugin", (String)contentType, e);
			setAudioAttributes_aroundBody74 (obj, attributes, joinPoint);
			return retVal;
		}

		if (handler == null) {
			setAudioAttributes_aroundBody74(obj, attributes, joinPoint);
		} else {
			// phase 0 runs before, phase 1 decides whether the original call runs (or supplies the result), phase 2 runs after
			handler.invoke(0 ,
					aspect.obj, method, thisJoinPoint.getArgs(), aspect.getContext() );
			Object result = handler.invoke(1 , aspect.obj, method, thisJoinPoint.getArgs(), aspect.getContext());
			if (result instanceof java.lang.Boolean) {
				Boolean res = (Boolean)result;
				if (res) {
					setAudioAttributes_aroundBody74 (obj, attributes, joinPoint);
				}
			} else {
				retVal = result;
			}
			handler.invoke(2 ,
					aspect.obj, method, thisJoinPoint.getArgs(), aspect.getContext() );
		}
		return retVal;
	}

	@InterceptMethod
	public static void setAudioAttributes(Object obj, AudioAttributes attributes) {
		// attributes goes into the join point as it is, so a null value reaches both the handlers
		// and the real call.
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_37, (Object) null, (Object) null, obj, attributes);
		setAudioAttributes_aroundBody75$advice(obj, attributes, joinPoint, ajc$com_pelvaro_APIContainment_aspects_StubPlugin$localAspectOf(), (AroundClosure) null, joinPoint);
	}

	private static final void setAudioStreamType_aroundBody72(Object obj, int streamtype, JoinPoint joinPoint) {
		((android.media.MediaPlayer) obj).setAudioStreamType(streamtype);
	}

	@InterceptMethod
	public static void setAudioStreamType(Object obj, int streamtype) {
		// This follows the same pattern as the other wrappers; streamtype is boxed for the handler
		// arguments.
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_36, (Object) null, (Object) null, obj, Conversions.intObject(streamtype));
		setAudioStreamType_aroundBody73$advice(obj, streamtype, joinPoint, ajc$com_pelvaro_APIContainment_aspects_StubPlugin$localAspectOf(), (AroundClosure) null, joinPoint);
	}

	private static final void setAudioSessionId_aroundBody82(Object obj, int sessionId, JoinPoint joinPoint) {
		((android.media.MediaPlayer) obj).setAudioSessionId(sessionId);
	}

	private static final Object setAudioSessionId_aroundBody83$advice(Object obj, int sessionId, JoinPoint joinPoint, StubPlugin aspect, AroundClosure closure, JoinPoint thisJoinPoint) {
		Object retVal = null;

		Signature sig = thisJoinPoint.getSignature();
		Object contentType = sig;
		Method method;
		CtxInvocationHandler handler;
		try {
			method = aspect.getMethod(sig);

			CtxPluginAnnotation annotation = aspect.getAnnotation(sig);

			if (annotation == null)  {
				setAudioSessionId_aroundBody82(obj, sessionId, joinPoint);
				return retVal;
			}

			String pluginName = annotation.plugin();
			aspect.setHandler(pluginName, annotation);
			handler = aspect.getHandler(pluginName);
		} catch (IncompatibleClassChangeError e) {
			Log.wtf("MDX-"+"StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ((Signature)contentType).toLongString(), e);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		} catch (ClassNotFoundException e) {
			contentType = "ClassNotFoundException thrown trying to access " + ((Signature)contentType).toLongString();
			Log.wtf("MDX-"+"StubPlugin", (String)contentType, e);
			setAudioSessionId_aroundBody82 (obj, sessionId, joinPoint);
			return retVal;
		} catch (Exception e) {
			contentType = "Exception thrown trying to access plgin = " + ((Signature)contentType).toLongString();
			Log.wtf("MDX-"+"StubPlugin", (String)contentType, e);
			setAudioSessionId_aroundBody82 (obj, sessionId, joinPoint);
			return retVal;
		}

		if (handler == null) {
			setAudioSessionId_aroundBody82(obj, sessionId, joinPoint);
		} else {
			// phase 0 runs before, phase 1 decides whether the original call runs (or supplies the result), phase 2 runs after
			handler.invoke(0 ,
					aspect.obj, method, thisJoinPoint.getArgs(), aspect.getContext() );
			Object result = handler.invoke(1 , aspect.obj, method, thisJoinPoint.getArgs(), aspect.getContext());
			if (result instanceof java.lang.Boolean) {
				Boolean res = (Boolean)result;
				if (res) {
					setAudioSessionId_aroundBody82 (obj, sessionId, joinPoint);
				}
			} else {
				retVal = result;
			}
			handler.invoke(2 ,
					aspect.obj, method, thisJoinPoint.getArgs(), aspect.getContext() );
		}
		return retVal;
	}

	@InterceptMethod
	public static void setAudioSessionId(Object obj, int sessionId) {
		// sessionId is boxed for the handler arguments, while the real call takes the int
		// parameter.
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_41, (Object) null, (Object) null, obj, Conversions.intObject(sessionId));
		setAudioSessionId_aroundBody83$advice(obj, sessionId, joinPoint, ajc$com_pelvaro_APIContainment_aspects_StubPlugin$localAspectOf(), (AroundClosure) null, joinPoint);
	}

}
