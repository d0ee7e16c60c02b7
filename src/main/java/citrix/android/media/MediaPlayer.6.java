package citrix.android.media;

import android.content.Context;
import android.media.MediaDataSource;
import android.net.Uri;
import android.util.Log;

import citrix.CtxPluginAnnotation;
import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.StubPlugin;
import com.pelvaro.APIContainment.helper.CtxInvocationHandler;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Static replacements for android.media.MediaPlayer calls. Each public method takes the player as
 * its first argument and routes the call through the plugin handler before, or instead of, running
 * it on the player.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxMediaMonitor")
public class MediaPlayer {
	private static final JoinPoint.StaticPart setDataSourceContextUriMapPoint = null;
	private static final JoinPoint.StaticPart setDataSourcePathPoint = null;
	private static final JoinPoint.StaticPart setDataSourceDescriptorPoint = null;
	private static final JoinPoint.StaticPart setDataSourceDescriptorOffsetPoint = null;
	private static final JoinPoint.StaticPart setDataSourceMediaDataSourcePoint = null;
	private static final JoinPoint.StaticPart setAuxEffectSendLevelPoint = null;
	private static final JoinPoint.StaticPart setDataSourceContextUriPoint = null;

	/**
	 * Shared flow for every advice method here. It resolves the plugin handler for the call's
	 * signature, then runs handler phases 0, 1 and 2 around the real call. An exception during
	 * lookup, other than IncompatibleClassChangeError, falls back to the plain call.
	 */
	private static final Object setAudioStreamType_aroundBody73$advice(Object obj, int streamType, JoinPoint _ajc_jp, StubPlugin _ajc_aspect, AroundClosure _ajc_aroundClosure, JoinPoint _ajc_jpProcessed) {
		Object proceed = null;
		CtxPluginAnnotation pluginAnnotation = null;
		CtxInvocationHandler handler = null;
		Method method = null;
		Signature signature = _ajc_jpProcessed.getSignature();
		try {
			// lets the ClassNotFoundException handler below compile
			if (false) {
				throw (ClassNotFoundException) null;
			}
			// Method is resolved before the annotation check so it is ready for handler.invoke. If
			// either lookup throws, the catch blocks below run the plain call.
			method = _ajc_aspect.getMethod(signature);
			pluginAnnotation = _ajc_aspect.getAnnotation(signature);
			// No annotation means the call is not managed: run it unchanged and return null.
			if (pluginAnnotation == null) {
				setAudioStreamType_aroundBody72(obj, streamType, _ajc_jp);
				return proceed;
			}
			String pluginClassName = pluginAnnotation.plugin();
			// setHandler must run before getHandler. A null handler still reaches the plain call
			// below.
			_ajc_aspect.setHandler(pluginClassName, pluginAnnotation);
			handler = _ajc_aspect.getHandler(pluginClassName);
		} catch (IncompatibleClassChangeError incompatibleClassChangeError) {
			// This error is logged and rethrown instead of falling back. In this case the player
			// call is not made and the caller sees the error. The rethrown error does not carry
			// the original as its cause.
			Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature.toLongString(), incompatibleClassChangeError);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		} catch (ClassNotFoundException e) {
			// The fallback paths log, run the plain call and return null, as if the call were
			// unmanaged.
			String msg = "ClassNotFoundException thrown trying to access " + signature.toLongString();
			Log.wtf("MDX-StubPlugin", msg, e);
			setAudioStreamType_aroundBody72(obj, streamType, _ajc_jp);
			return proceed;
		} catch (Exception ee) {
			String msg = "Exception thrown trying to access plgin = " + signature.toLongString();
			Log.wtf("MDX-StubPlugin", msg, ee);
			setAudioStreamType_aroundBody72(obj, streamType, _ajc_jp);
			return proceed;
		}

		// From here on, exceptions thrown by handler.invoke are not caught and reach the caller.
		if (handler == null) {
			setAudioStreamType_aroundBody72(obj, streamType, _ajc_jp);
		} else {
			// Phase 0 runs before the decision; its return value is ignored.
			handler.invoke(0, _ajc_aspect.obj, method, _ajc_jpProcessed.getArgs(), _ajc_aspect.getContext());
			// Phase 1 decides. A Boolean result is go or no-go: true runs the real call, false
			// skips it. Any other result, including null, is kept and the real call is not made.
			proceed = handler.invoke(1, _ajc_aspect.obj, method, _ajc_jpProcessed.getArgs(), _ajc_aspect.getContext());
			if (proceed instanceof Boolean) {
				if (((Boolean) proceed).booleanValue()) {
					setAudioStreamType_aroundBody72(obj, streamType, _ajc_jp);
				}
				// The Boolean is consumed here, so the method returns null either way.
				proceed = null;
			}
			// Phase 2 runs whether or not the real call ran, but only if phase 0, phase 1 and any
			// real call returned normally.
			handler.invoke(2, _ajc_aspect.obj, method, _ajc_jpProcessed.getArgs(), _ajc_aspect.getContext());
		}
		// The public wrappers ignore this value.
		return proceed;
	}

	@InterceptMethod
	public static void setAuxEffectSendLevel(Object object, float level) {
		// The player is passed as an argument, not as the join point target, so getArgs() yields
		// {player, level]. The float is boxed with Conversions.floatObject so it fits the Object
		// argument.
		JoinPoint makeJP = Factory.makeJP(setAuxEffectSendLevelPoint, null, null, object, Conversions.floatObject(level));
		setAuxEffectSendLevel_aroundBody89$advice(object, level, makeJP, ajc$com_pelvaro_APIContainment_aspects_StubPlugin$localAspectOf(), null, makeJP);
	}

	/**
	 * Throws ClassCastException if obj is not an android.media.MediaPlayer.
	 */
	private static final void setAuxEffectSendLevel_aroundBody88(Object obj, float level, JoinPoint _ajc_jp) {
		((android.media.MediaPlayer) obj).setAuxEffectSendLevel(level);
	}

	/**
	 * Same flow as setAudioStreamType_aroundBody73$advice, with setAuxEffectSendLevel_aroundBody88
	 * as the plain call.
	 */
	private static final Object setAuxEffectSendLevel_aroundBody89$advice(Object obj, float level, JoinPoint _ajc_jp, StubPlugin _ajc_aspect, AroundClosure _ajc_aroundClosure, JoinPoint _ajc_jpProcessed) {
		Object proceed = null;
		CtxPluginAnnotation pluginAnnotation = null;
		CtxInvocationHandler handler = null;
		Method method = null;
		Signature signature = _ajc_jpProcessed.getSignature();
		try {
			// lets the ClassNotFoundException handler below compile
			if (false) {
				throw (ClassNotFoundException) null;
			}
			method = _ajc_aspect.getMethod(signature);
			pluginAnnotation = _ajc_aspect.getAnnotation(signature);
			if (pluginAnnotation == null) {
				setAuxEffectSendLevel_aroundBody88(obj, level, _ajc_jp);
				return proceed;
			}
			String pluginClassName = pluginAnnotation.plugin();
			_ajc_aspect.setHandler(pluginClassName, pluginAnnotation);
			handler = _ajc_aspect.getHandler(pluginClassName);
		} catch (IncompatibleClassChangeError incompatibleClassChangeError) {
			Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature.toLongString(), incompatibleClassChangeError);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		} catch (ClassNotFoundException e) {
			String msg = "ClassNotFoundException thrown trying to access " + signature.toLongString();
			Log.wtf("MDX-StubPlugin", msg, e);
			setAuxEffectSendLevel_aroundBody88(obj, level, _ajc_jp);
			return proceed;
		} catch (Exception ee) {
			String msg = "Exception thrown trying to access plgin = " + signature.toLongString();
			Log.wtf("MDX-StubPlugin", msg, ee);
			setAuxEffectSendLevel_aroundBody88(obj, level, _ajc_jp);
			return proceed;
		}

		if (handler == null) {
			setAuxEffectSendLevel_aroundBody88(obj, level, _ajc_jp);
		} else {
			handler.invoke(0, _ajc_aspect.obj, method, _ajc_jpProcessed.getArgs(), _ajc_aspect.getContext());
			proceed = handler.invoke(1, _ajc_aspect.obj, method, _ajc_jpProcessed.getArgs(), _ajc_aspect.getContext());
			if (proceed instanceof Boolean) {
				if (((Boolean) proceed).booleanValue()) {
					setAuxEffectSendLevel_aroundBody88(obj, level, _ajc_jp);
				}
				proceed = null;
			}
			handler.invoke(2, _ajc_aspect.obj, method, _ajc_jpProcessed.getArgs(), _ajc_aspect.getContext());
		}
		return proceed;
	}

	@InterceptMethod
	public static void setDataSource(Object object, Context context, Uri uri) throws IOException {
		// Three arguments exceed the fixed-arity Factory.makeJP overloads, so they go in an array.
		// The array order becomes the getArgs() order passed to the handler: {player, context,
		// uri}.
		Object[] args = new Object[]{object, context, uri};
		JoinPoint makeJP = Factory.makeJP(setDataSourceContextUriPoint, null, null, args);
		setDataSource_aroundBody19$advice(object, context, uri, makeJP, ajc$com_pelvaro_APIContainment_aspects_StubPlugin$localAspectOf(), null, makeJP);
	}

	/**
	 * Throws ClassCastException if obj is not an android.media.MediaPlayer. An IOException from
	 * the player passes to the caller.
	 */
	private static final void setDataSource_aroundBody18(Object obj, Context context, Uri uri, JoinPoint _ajc_jp) throws IOException {
		((android.media.MediaPlayer) obj).setDataSource(context, uri);
	}

	/**
	 * Same flow as setAudioStreamType_aroundBody73$advice, with setDataSource_aroundBody18 as the
	 * plain call.
	 */
	private static final Object setDataSource_aroundBody19$advice(Object obj, Context context, Uri uri, JoinPoint _ajc_jp, StubPlugin _ajc_aspect, AroundClosure _ajc_aroundClosure, JoinPoint _ajc_jpProcessed) throws IOException {
		Object proceed = null;
		CtxPluginAnnotation pluginAnnotation = null;
		CtxInvocationHandler handler = null;
		Method method = null;
		Signature signature = _ajc_jpProcessed.getSignature();
		try {
			// lets the ClassNotFoundException handler below compile
			if (false) {
				throw (ClassNotFoundException) null;
			}
			method = _ajc_aspect.getMethod(signature);
			pluginAnnotation = _ajc_aspect.getAnnotation(signature);
			if (pluginAnnotation == null) {
				setDataSource_aroundBody18(obj, context, uri, _ajc_jp);
				return proceed;
			}
			String pluginClassName = pluginAnnotation.plugin();
			_ajc_aspect.setHandler(pluginClassName, pluginAnnotation);
			handler = _ajc_aspect.getHandler(pluginClassName);
		} catch (IncompatibleClassChangeError incompatibleClassChangeError) {
			Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature.toLongString(), incompatibleClassChangeError);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		} catch (ClassNotFoundException e) {
			String msg = "ClassNotFoundException thrown trying to access " + signature.toLongString();
			Log.wtf("MDX-StubPlugin", msg, e);
			setDataSource_aroundBody18(obj, context, uri, _ajc_jp);
			return proceed;
		} catch (Exception ee) {
			String msg = "Exception thrown trying to access plgin = " + signature.toLongString();
			Log.wtf("MDX-StubPlugin", msg, ee);
			setDataSource_aroundBody18(obj, context, uri, _ajc_jp);
			return proceed;
		}

		if (handler == null) {
			setDataSource_aroundBody18(obj, context, uri, _ajc_jp);
		} else {
			handler.invoke(0, _ajc_aspect.obj, method, _ajc_jpProcessed.getArgs(), _ajc_aspect.getContext());
			proceed = handler.invoke(1, _ajc_aspect.obj, method, _ajc_jpProcessed.getArgs(), _ajc_aspect.getContext());
			if (proceed instanceof Boolean) {
				if (((Boolean) proceed).booleanValue()) {
					setDataSource_aroundBody18(obj, context, uri, _ajc_jp);
				}
				proceed = null;
			}
			handler.invoke(2, _ajc_aspect.obj, method, _ajc_jpProcessed.getArgs(), _ajc_aspect.getContext());
		}
		return proceed;
	}

	@InterceptMethod
	public static void setDataSource(Object object, Context context, Uri uri, Map<String, String> headers) throws IOException {
		// Four arguments, so an array again. The headers map is the fourth element of getArgs().
		Object[] args = new Object[]{object, context, uri, headers};
		JoinPoint makeJP = Factory.makeJP(setDataSourceContextUriMapPoint, null, null, args);
		setDataSource_aroundBody21$advice(object, context, uri, headers, makeJP, ajc$com_pelvaro_APIContainment_aspects_StubPlugin$localAspectOf(), null, makeJP);
	}

	@InterceptMethod
	public static void setDataSource(Object object, MediaDataSource dataProvider) {
		// Player and data source fit the two-argument makeJP overload, so no array is needed.
		JoinPoint makeJP = Factory.makeJP(setDataSourceMediaDataSourcePoint, null, null, object, dataProvider);
		setDataSource_aroundBody29$advice(object, dataProvider, makeJP, ajc$com_pelvaro_APIContainment_aspects_StubPlugin$localAspectOf(), null, makeJP);
	}

	@InterceptMethod
	public static void setDataSource(Object object, FileDescriptor fileDescriptor) throws IOException {
		// Two arguments, so the two-argument makeJP overload is used here too.
		JoinPoint makeJP = Factory.makeJP(setDataSourceDescriptorPoint, null, null, object, fileDescriptor);
		setDataSource_aroundBody25$advice(object, fileDescriptor, makeJP, ajc$com_pelvaro_APIContainment_aspects_StubPlugin$localAspectOf(), null, makeJP);
	}

	@InterceptMethod
	public static void setDataSource(Object object, FileDescriptor fileDescriptor, long offset, long length) throws IOException {
		JoinPoint makeJP;
		// offset and length are boxed to Long so the array can hold them. getArgs() then yields
		// {player, fileDescriptor, offset, length}.
		Object[] args = new Object[]{object, fileDescriptor, Conversions.longObject(offset), Conversions.longObject(length)};
		makeJP = Factory.makeJP(setDataSourceDescriptorOffsetPoint, null, null, args);
		setDataSource_aroundBody27$advice(object, fileDescriptor, offset, length, makeJP, ajc$com_pelvaro_APIContainment_aspects_StubPlugin$localAspectOf(), null, makeJP);
	}

	@InterceptMethod
	public static void setDataSource(Object object, String path) throws IOException {
		// getArgs() yields {player, path}; path goes to the handler as given, null included.
		JoinPoint makeJP = Factory.makeJP(setDataSourcePathPoint, null, null, object, path);
		setDataSource_aroundBody23$advice(object, path, makeJP, ajc$com_pelvaro_APIContainment_aspects_StubPlugin$localAspectOf(), null, makeJP);
	}

	/**
	 * The map from the wrapper is passed to the player unchanged.
	 */
	private static final void setDataSource_aroundBody20(Object obj, Context context, Uri uri, Map map, JoinPoint _ajc_jp) throws IOException {
		((android.media.MediaPlayer) obj).setDataSource(context, uri, map);
	}

	/**
	 * Same flow as setAudioStreamType_aroundBody73$advice, with setDataSource_aroundBody20 as the
	 * plain call.
	 */
	private static final Object setDataSource_aroundBody21$advice(Object obj, Context context, Uri uri, Map map, JoinPoint _ajc_jp, StubPlugin _ajc_aspect, AroundClosure _ajc_aroundClosure, JoinPoint _ajc_jpProcessed) throws IOException {
		Object proceed = null;
		CtxPluginAnnotation pluginAnnotation = null;
		CtxInvocationHandler handler = null;
		Method method = null;
		Signature signature = _ajc_jpProcessed.getSignature();
		try {
			// lets the ClassNotFoundException handler below compile
			if (false) {
				throw (ClassNotFoundException) null;
			}
			method = _ajc_aspect.getMethod(signature);
			pluginAnnotation = _ajc_aspect.getAnnotation(signature);
			if (pluginAnnotation == null) {
				setDataSource_aroundBody20(obj, context, uri, map, _ajc_jp);
				return proceed;
			}
			String pluginClassName = pluginAnnotation.plugin();
			_ajc_aspect.setHandler(pluginClassName, pluginAnnotation);
			handler = _ajc_aspect.getHandler(pluginClassName);
		} catch (IncompatibleClassChangeError incompatibleClassChangeError) {
			Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature.toLongString(), incompatibleClassChangeError);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		} catch (ClassNotFoundException e) {
			String msg = "ClassNotFoundException thrown trying to access " + signature.toLongString();
			Log.wtf("MDX-StubPlugin", msg, e);
			setDataSource_aroundBody20(obj, context, uri, map, _ajc_jp);
			return proceed;
		} catch (Exception ee) {
			String msg = "Exception thrown trying to access plgin = " + signature.toLongString();
			Log.wtf("MDX-StubPlugin", msg, ee);
			setDataSource_aroundBody20(obj, context, uri, map, _ajc_jp);
			return proceed;
		}

		if (handler == null) {
			setDataSource_aroundBody20(obj, context, uri, map, _ajc_jp);
		} else {
			handler.invoke(0, _ajc_aspect.obj, method, _ajc_jpProcessed.getArgs(), _ajc_aspect.getContext());
			proceed = handler.invoke(1, _ajc_aspect.obj, method, _ajc_jpProcessed.getArgs(), _ajc_aspect.getContext());
			if (proceed instanceof Boolean) {
				if (((Boolean) proceed).booleanValue()) {
					setDataSource_aroundBody20(obj, context, uri, map, _ajc_jp);
				}
				proceed = null;
			}
			handler.invoke(2, _ajc_aspect.obj, method, _ajc_jpProcessed.getArgs(), _ajc_aspect.getContext());
		}
		return proceed;
	}

	private static final void setDataSource_aroundBody22(Object obj, String path, JoinPoint _ajc_jp) throws IOException {
		((android.media.MediaPlayer) obj).setDataSource(path);
	}

	/**
	 * Same flow as setAudioStreamType_aroundBody73$advice, with setDataSource_aroundBody22 as the
	 * plain call.
	 */
	private static final Object setDataSource_aroundBody23$advice(Object obj, String path, JoinPoint _ajc_jp, StubPlugin _ajc_aspect, AroundClosure _ajc_aroundClosure, JoinPoint _ajc_jpProcessed) throws IOException {
		Object proceed = null;
		CtxPluginAnnotation pluginAnnotation = null;
		CtxInvocationHandler handler = null;
		Method method = null;
		Signature signature = _ajc_jpProcessed.getSignature();
		try {
			// lets the ClassNotFoundException handler below compile
			if (false) {
				throw (ClassNotFoundException) null;
			}
			method = _ajc_aspect.getMethod(signature);
			pluginAnnotation = _ajc_aspect.getAnnotation(signature);
			if (pluginAnnotation == null) {
				setDataSource_aroundBody22(obj, path, _ajc_jp);
				return proceed;
			}
			String pluginClassName = pluginAnnotation.plugin();
			_ajc_aspect.setHandler(pluginClassName, pluginAnnotation);
			handler = _ajc_aspect.getHandler(pluginClassName);
		} catch (IncompatibleClassChangeError incompatibleClassChangeError) {
			Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature.toLongString(), incompatibleClassChangeError);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		} catch (ClassNotFoundException e) {
			String msg = "ClassNotFoundException thrown trying to access " + signature.toLongString();
			Log.wtf("MDX-StubPlugin", msg, e);
			setDataSource_aroundBody22(obj, path, _ajc_jp);
			return proceed;
		} catch (Exception ee) {
			String msg = "Exception thrown trying to access plgin = " + signature.toLongString();
			Log.wtf("MDX-StubPlugin", msg, ee);
			setDataSource_aroundBody22(obj, path, _ajc_jp);
			return proceed;
		}

		if (handler == null) {
			setDataSource_aroundBody22(obj, path, _ajc_jp);
		} else {
			handler.invoke(0, _ajc_aspect.obj, method, _ajc_jpProcessed.getArgs(), _ajc_aspect.getContext());
			proceed = handler.invoke(1, _ajc_aspect.obj, method, _ajc_jpProcessed.getArgs(), _ajc_aspect.getContext());
			if (proceed instanceof Boolean) {
				if (((Boolean) proceed).booleanValue()) {
					setDataSource_aroundBody22(obj, path, _ajc_jp);
				}
				proceed = null;
			}
			handler.invoke(2, _ajc_aspect.obj, method, _ajc_jpProcessed.getArgs(), _ajc_aspect.getContext());
		}
		return proceed;
	}

	private static final void setDataSource_aroundBody24(Object obj, FileDescriptor fileDescriptor, JoinPoint _ajc_jp) throws IOException {
		((android.media.MediaPlayer) obj).setDataSource(fileDescriptor);
	}

	/**
	 * Same flow as setAudioStreamType_aroundBody73$advice, with setDataSource_aroundBody24 as the
	 * plain call.
	 */
	private static final Object setDataSource_aroundBody25$advice(Object obj, FileDescriptor fileDescriptor, JoinPoint _ajc_jp, StubPlugin _ajc_aspect, AroundClosure _ajc_aroundClosure, JoinPoint _ajc_jpProcessed) throws IOException {
		Object proceed = null;
		CtxPluginAnnotation pluginAnnotation = null;
		CtxInvocationHandler handler = null;
		Method method = null;
		Signature signature = _ajc_jpProcessed.getSignature();
		try {
			// lets the ClassNotFoundException handler below compile
			if (false) {
				throw (ClassNotFoundException) null;
			}
			method = _ajc_aspect.getMethod(signature);
			pluginAnnotation = _ajc_aspect.getAnnotation(signature);
			if (pluginAnnotation == null) {
				setDataSource_aroundBody24(obj, fileDescriptor, _ajc_jp);
				return proceed;
			}
			String pluginClassName = pluginAnnotation.plugin();
			_ajc_aspect.setHandler(pluginClassName, pluginAnnotation);
			handler = _ajc_aspect.getHandler(pluginClassName);
		} catch (IncompatibleClassChangeError incompatibleClassChangeError) {
			Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature.toLongString(), incompatibleClassChangeError);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		} catch (ClassNotFoundException e) {
			String msg = "ClassNotFoundException thrown trying to access " + signature.toLongString();
			Log.wtf("MDX-StubPlugin", msg, e);
			setDataSource_aroundBody24(obj, fileDescriptor, _ajc_jp);
			return proceed;
		} catch (Exception ee) {
			String msg = "Exception thrown trying to access plgin = " + signature.toLongString();
			Log.wtf("MDX-StubPlugin", msg, ee);
			setDataSource_aroundBody24(obj, fileDescriptor, _ajc_jp);
			return proceed;
		}

		if (handler == null) {
			setDataSource_aroundBody24(obj, fileDescriptor, _ajc_jp);
		} else {
			handler.invoke(0, _ajc_aspect.obj, method, _ajc_jpProcessed.getArgs(), _ajc_aspect.getContext());
			proceed = handler.invoke(1, _ajc_aspect.obj, method, _ajc_jpProcessed.getArgs(), _ajc_aspect.getContext());
			if (proceed instanceof Boolean) {
				if (((Boolean) proceed).booleanValue()) {
					setDataSource_aroundBody24(obj, fileDescriptor, _ajc_jp);
				}
				proceed = null;
			}
			handler.invoke(2, _ajc_aspect.obj, method, _ajc_jpProcessed.getArgs(), _ajc_aspect.getContext());
		}
		return proceed;
	}

	/**
	 * offset and length reach the player exactly as the caller passed them.
	 */
	private static final void setDataSource_aroundBody26(Object obj, FileDescriptor fileDescriptor, long offset, long length, JoinPoint _ajc_jp) throws IOException {
		((android.media.MediaPlayer) obj).setDataSource(fileDescriptor, offset, length);
	}

	/**
	 * Same flow as setAudioStreamType_aroundBody73$advice, with setDataSource_aroundBody26 as the
	 * plain call.
	 */
	private static final Object setDataSource_aroundBody27$advice(Object obj, FileDescriptor fileDescriptor, long offset, long length, JoinPoint _ajc_jp, StubPlugin _ajc_aspect, AroundClosure _ajc_aroundClosure, JoinPoint _ajc_jpProcessed) throws IOException {
		Object proceed = null;
		CtxPluginAnnotation pluginAnnotation = null;
		CtxInvocationHandler handler = null;
		Method method = null;
		Signature signature = _ajc_jpProcessed.getSignature();
		try {
			// lets the ClassNotFoundException handler below compile
			if (false) {
				throw (ClassNotFoundException) null;
			}
			method = _ajc_aspect.getMethod(signature);
			pluginAnnotation = _ajc_aspect.getAnnotation(signature);
			if (pluginAnnotation == null) {
				setDataSource_aroundBody26(obj, fileDescriptor, offset, length, _ajc_jp);
				return proceed;
			}
			String pluginClassName = pluginAnnotation.plugin();
			_ajc_aspect.setHandler(pluginClassName, pluginAnnotation);
			handler = _ajc_aspect.getHandler(pluginClassName);
		} catch (IncompatibleClassChangeError incompatibleClassChangeError) {
			Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature.toLongString(), incompatibleClassChangeError);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		} catch (ClassNotFoundException e) {
			String msg = "ClassNotFoundException thrown trying to access " + signature.toLongString();
			Log.wtf("MDX-StubPlugin", msg, e);
			setDataSource_aroundBody26(obj, fileDescriptor, offset, length, _ajc_jp);
			return proceed;
		} catch (Exception ee) {
			String msg = "Exception thrown trying to access plgin = " + signature.toLongString();
			Log.wtf("MDX-StubPlugin", msg, ee);
			setDataSource_aroundBody26(obj, fileDescriptor, offset, length, _ajc_jp);
			return proceed;
		}

		if (handler == null) {
			setDataSource_aroundBody26(obj, fileDescriptor, offset, length, _ajc_jp);
		} else {
			handler.invoke(0, _ajc_aspect.obj, method, _ajc_jpProcessed.getArgs(), _ajc_aspect.getContext());
			proceed = handler.invoke(1, _ajc_aspect.obj, method, _ajc_jpProcessed.getArgs(), _ajc_aspect.getContext());
			if (proceed instanceof Boolean) {
				if (((Boolean) proceed).booleanValue()) {
					setDataSource_aroundBody26(obj, fileDescriptor, offset, length, _ajc_jp);
				}
				proceed = null;
			}
			handler.invoke(2, _ajc_aspect.obj, method, _ajc_jpProcessed.getArgs(), _ajc_aspect.getContext());
		}
		return proceed;
	}

	/**
	 * Throws ClassCastException if obj is not an android.media.MediaPlayer.
	 */
	private static final void setDataSource_aroundBody28(Object obj, MediaDataSource mediaDataSource, JoinPoint _ajc_jp) {
		((android.media.MediaPlayer) obj).setDataSource(mediaDataSource);
	}
}
