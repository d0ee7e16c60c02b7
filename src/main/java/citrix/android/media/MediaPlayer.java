/*
 * Static methods here replace calls on android.media.MediaPlayer. Most take the player as a plain
 * Object; the create factories and createObject take no player. Each one packs its arguments into
 * an AspectJ join point and hands it, together with the StubPlugin from aspectOf(), to a private
 * advice method. The advice looks up the Method and CtxPluginAnnotation that the plugin finds for
 * the join point's signature. It registers and fetches the handler named by the annotation, then
 * calls it in the order PHASE_BEFORE, PHASE_SHOULD_RUN, PHASE_AFTER. A Boolean from
 * PHASE_SHOULD_RUN decides whether the private body method makes the real platform call, and any
 * other value becomes the advice result instead. With no annotation, no handler, or an Exception
 * during lookup, the body runs directly and no phase is invoked. The static initializer fills the
 * join point parts and creates the aspect instance during class initialization, before any wrapper
 * can read them.
 */
package citrix.android.media;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaDataSource;
import android.media.MediaTimestamp;
import android.media.PlaybackParams;
import android.media.SyncParams;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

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
 * Class-level CtxPluginAnnotation whose plugin value is a class name string. In the advice
 * methods, the plugin() string of whatever annotation StubPlugin.getAnnotation returns is the key
 * passed to both setHandler and getHandler.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxMediaMonitor")

public class MediaPlayer{


    /**
     * These public constants carry the same names and values as those of
     * android.media.MediaPlayer, so callers can read error and info codes from this class as they
     * would from the platform player. The MEDIA_ERROR_* codes arrive in OnErrorListener callbacks
     * and the MEDIA_INFO_* codes in OnInfoListener callbacks.
     */
    public static final int MEDIA_ERROR_IO = -1004;
    public static final int MEDIA_ERROR_MALFORMED = -1007;
    /**
     * MIME type string that callers pass as mimeType to the addTimedTextSource wrappers when the
     * subtitle file is in SubRip format.
     */
    public static final String MEDIA_MIMETYPE_TEXT_SUBRIP = "application/x-subrip";
    public static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;
    public static final int MEDIA_ERROR_SERVER_DIED = 100;
    public static final int MEDIA_ERROR_TIMED_OUT = -110;
    /**
     * MEDIA_ERROR_UNKNOWN and MEDIA_INFO_UNKNOWN share the value 1, so a bare 1 only has meaning
     * together with the listener that delivered it.
     */
    public static final int MEDIA_ERROR_UNKNOWN = 1;
    public static final int MEDIA_ERROR_UNSUPPORTED = -1010;
    public static final int MEDIA_INFO_BAD_INTERLEAVING = 800;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_METADATA_UPDATE = 802;
    public static final int MEDIA_INFO_NOT_SEEKABLE = 801;
    public static final int MEDIA_INFO_SUBTITLE_TIMED_OUT = 902;
    public static final int MEDIA_INFO_UNKNOWN = 1;
    public static final int MEDIA_INFO_UNSUPPORTED_SUBTITLE = 901;
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;
    /**
     * Values for setVideoScalingMode; the wrapper boxes the int for the join point and forwards it
     * unchanged, so passing VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING reaches the platform as
     * 2.
     */
    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT = 1;
    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING = 2;

    // Join point static parts under the header's numbering; the wrappers build their join points
    // from the named parts that initJoinPoints() fills
    private static JoinPoint.StaticPart callSite0;
    private static JoinPoint.StaticPart callSite1;
    private static JoinPoint.StaticPart callSite10;
    private static JoinPoint.StaticPart callSite11;
    private static JoinPoint.StaticPart callSite12;
    private static JoinPoint.StaticPart callSite13;
    private static JoinPoint.StaticPart callSite14;
    private static JoinPoint.StaticPart callSite15;
    private static JoinPoint.StaticPart callSite16;
    private static JoinPoint.StaticPart callSite17;
    private static JoinPoint.StaticPart callSite18;
    private static JoinPoint.StaticPart callSite19;
    private static JoinPoint.StaticPart callSite2;
    private static JoinPoint.StaticPart callSite20;
    private static JoinPoint.StaticPart callSite21;
    private static JoinPoint.StaticPart callSite22;
    private static JoinPoint.StaticPart callSite23;
    private static JoinPoint.StaticPart callSite24;
    private static JoinPoint.StaticPart callSite25;
    private static JoinPoint.StaticPart callSite26;
    private static JoinPoint.StaticPart callSite27;
    private static JoinPoint.StaticPart callSite28;
    private static JoinPoint.StaticPart callSite29;
    private static JoinPoint.StaticPart callSite3;
    private static JoinPoint.StaticPart callSite30;
    private static JoinPoint.StaticPart callSite31;
    private static JoinPoint.StaticPart callSite32;
    private static JoinPoint.StaticPart callSite33;
    private static JoinPoint.StaticPart callSite34;
    private static JoinPoint.StaticPart callSite35;
    private static JoinPoint.StaticPart callSite36;
    private static JoinPoint.StaticPart callSite37;
    private static JoinPoint.StaticPart callSite38;
    private static JoinPoint.StaticPart callSite39;
    private static JoinPoint.StaticPart callSite4;
    private static JoinPoint.StaticPart callSite40;
    private static JoinPoint.StaticPart callSite41;
    private static JoinPoint.StaticPart callSite42;
    private static JoinPoint.StaticPart callSite43;
    private static JoinPoint.StaticPart callSite44;
    private static JoinPoint.StaticPart callSite45;
    private static JoinPoint.StaticPart callSite46;
    private static JoinPoint.StaticPart callSite47;
    private static JoinPoint.StaticPart callSite48;
    private static JoinPoint.StaticPart callSite49;
    private static JoinPoint.StaticPart callSite5;
    private static JoinPoint.StaticPart callSite50;
    private static JoinPoint.StaticPart callSite51;
    private static JoinPoint.StaticPart callSite52;
    private static JoinPoint.StaticPart callSite53;
    private static JoinPoint.StaticPart callSite54;
    private static JoinPoint.StaticPart callSite55;
    private static JoinPoint.StaticPart callSite56;
    private static JoinPoint.StaticPart callSite57;
    private static JoinPoint.StaticPart callSite58;
    private static JoinPoint.StaticPart callSite59;
    private static JoinPoint.StaticPart callSite6;
    private static JoinPoint.StaticPart callSite60;
    private static JoinPoint.StaticPart callSite61;
    private static JoinPoint.StaticPart callSite7;
    private static JoinPoint.StaticPart callSite8;
    private static JoinPoint.StaticPart callSite9;

    /**
     * The single StubPlugin shared by every advice call in this class. It supplies getMethod,
     * getAnnotation, setHandler, getHandler, wrapperClass and getContext() to the lookup and the
     * three handler phases.
     */
    private static transient StubPlugin aspectInstance;

	static {
		// Fills the StaticPart fields that the wrappers hand to Factory.makeJP; the advice later
		// reads each join point's signature from them.
		initJoinPoints();
		// Creates the shared StubPlugin keyed by this class's fully qualified name; aspectOf()
		// returns this same instance to each wrapper.
		aspectInstance = StubPlugin.createAspectInstance("citrix.android.media.MediaPlayer");
	} 

	/**
	 * Routes addTimedTextSource(context, uri, mimeType) for the platform player passed in as
	 * thisCalleeObject through the plugin's handler phases; IOException is declared because the
	 * platform call declares it.
	 */
	@InterceptMethod
	public static void addTimedTextSource(Object thisCalleeObject, Context context, Uri uri, String mimeType) throws IOException {
		// Four arguments need the Object[] form of makeJP, which has overloads for zero to two
		// loose arguments; handlers get the values back from getArgs() in the order player,
		// context, uri, mimeType.
		JoinPoint jp = Factory.makeJP(addTimedTextSourceFromUriJoinPoint, null, null, new Object[]{thisCalleeObject, context, uri, mimeType});
		// The advice result is dropped because the platform method is void, so a non-Boolean
		// answer from PHASE_SHOULD_RUN only means the subtitle source is not added.
		addTimedTextSourceByUriAdvice(thisCalleeObject, context, uri, mimeType, jp, MediaPlayer.aspectOf(), null, jp);
	}

	/**
	 * Routes addTimedTextSource(fd, offset, length, mimeType), which reads subtitles from a byte
	 * range of an open file descriptor.
	 */
	@InterceptMethod
	public static void addTimedTextSource(Object thisCalleeObject, FileDescriptor fd,long offset,long length,String mimeType) {
		// offset and length are boxed with Conversions.longObject, so a handler reading
		// getArgs()[2] and getArgs()[3] sees Long objects rather than primitives.
		JoinPoint jp = Factory.makeJP(addTimedTextSourceFromDescriptorRangeJoinPoint, null, null, new Object[]{thisCalleeObject, fd, Conversions.longObject(offset), Conversions.longObject(length), mimeType});
		// The primitive offset and length travel to the advice as separate parameters, and the
		// body uses those values, not the boxed copies in the join point.
		addTimedTextSourceByDescriptorRangeAdvice(thisCalleeObject, fd, offset, length, mimeType, jp, MediaPlayer.aspectOf(), null, jp);
	}

	/**
	 * Routes addTimedTextSource(fd, mimeType), where the whole file descriptor is the subtitle
	 * source; unlike the path and Uri forms, it declares no checked exception.
	 */
	@InterceptMethod
	public static void addTimedTextSource(Object thisCalleeObject, FileDescriptor fd,String mimeType) {
		// Three arguments also use the array form; the local is named call here but is passed as
		// both join point parameters, as in the sibling wrappers.
		JoinPoint call = Factory.makeJP(addTimedTextSourceFromDescriptorJoinPoint, null, null, new Object[]{thisCalleeObject, fd, mimeType});
		// null goes in as the AroundClosure; the advice never proceeds through a closure and makes
		// the platform call itself through the descriptor body method.
		addTimedTextSourceByDescriptorAdvice(thisCalleeObject, fd, mimeType, call, MediaPlayer.aspectOf(), null, call);
	}

	/**
	 * Routes addTimedTextSource(path, mimeType), where the subtitle file is named by a path
	 * string.
	 */
	@InterceptMethod
	public static void addTimedTextSource(Object thisCalleeObject, String path,String mimeType) throws IOException {
		// The player sits first in the argument array, so a handler's argument indexes are shifted
		// by one against the platform signature: path is index 1, mimeType index 2.
		JoinPoint jp = Factory.makeJP(addTimedTextSourceFromPathJoinPoint, null, null, new Object[]{thisCalleeObject, path, mimeType});
		// The path overload is told apart from its siblings only by the parameter types recorded
		// in addTimedTextSourceFromPathJoinPoint.
		addTimedTextSourceByPathAdvice(thisCalleeObject, path, mimeType, jp, MediaPlayer.aspectOf(), null, jp);
	}

	/**
	 * Performs the real platform call; the cast throws ClassCastException if player is not an
	 * android.media.MediaPlayer.
	 */
	private static final void invokeAddTimedTextSourceByPath(Object player,String path, String mimeType,JoinPoint joinPoint) throws IOException {
		((android.media.MediaPlayer) player).addTimedTextSource(path, mimeType);
	}

	// Runs the call through the plugin's handler; falls back to the platform call when no handler is available.
	private static final Object addTimedTextSourceByPathAdvice(Object player,String path,String mimeType,JoinPoint joinPoint,StubPlugin plugin,AroundClosure closure, JoinPoint thisJP) throws IOException {
		// Stays null unless the PHASE_SHOULD_RUN answer is not a Boolean; every fallback return
		// below hands back this null.
		Object result = null;
		// The signature belongs to this wrapper's overload, with declaring type this class and a
		// leading Object parameter, and it is the lookup key for both getMethod and getAnnotation.
		Signature sign = thisJP.getSignature();
		Method method;
		CtxInvocationHandler ctxPlugin;

		try {
			// lets the ClassNotFoundException clause below compile
			if (false) {
				throw (ClassNotFoundException) null;
			}
			// getMethod runs inside the try, so an Exception from it lands in the fallback clause
			// below and the platform call still happens.
			method = plugin.getMethod(sign);
			CtxPluginAnnotation annotation = plugin.getAnnotation(sign);
			
			// No annotation for this signature means no plugin takes part: the subtitle source is
			// added at once and no phase runs.
			if (annotation==null) {
                invokeAddTimedTextSourceByPath(player, path, mimeType, joinPoint);
                return result;
            }
            else {
                String pluginName = annotation.plugin();
                // setHandler runs with the name and annotation on every call, and getHandler then
                // reads back whatever is stored under that same name.
                plugin.setHandler(pluginName, annotation);
                ctxPlugin = plugin.getHandler(pluginName);
            }

		} catch (IncompatibleClassChangeError icce) {
			// The error is logged with the full signature and replaced by a new
			// IncompatibleClassChangeError with a fixed message and no cause, so the platform call
			// is not made and the original stack survives only in the log.
			Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sign.toLongString(), icce);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");

		} catch (ClassNotFoundException cnfe) {
			// Logged through Log.wtf, then the call proceeds as though no plugin were configured.
			Log.wtf("MDX-StubPlugin", "ClassNotFoundException thrown trying to access " + sign.toLongString(), cnfe);
			invokeAddTimedTextSourceByPath(player, path, mimeType, joinPoint);
			return result;
		} catch (Exception e) {
			// Any other Exception from the lookup steps, including a failing setHandler or
			// getHandler, is logged, and the platform call runs so the caller still gets the
			// subtitle source.
			Log.wtf("MDX-StubPlugin", "Exception thrown trying to access plgin = " + sign.toLongString(), e);
			invokeAddTimedTextSourceByPath(player,path, mimeType, joinPoint);
			return result;
		}

		// The plugin name resolved to no handler; the subtitle source is added without any phase
		// running.
		if (ctxPlugin == null) {
			invokeAddTimedTextSourceByPath(player, path, mimeType, joinPoint);
			return result;
		} else {
			// The return value of PHASE_BEFORE is ignored; the phase receives the Method from
			// getMethod, the join point arguments, wrapperClass and the plugin's context.
			ctxPlugin.invoke(CtxInvocationHandler.PHASE_BEFORE, plugin.wrapperClass, method, thisJP.getArgs(), plugin.getContext());
			// This answer settles the outcome: Boolean.TRUE runs the platform call, Boolean.FALSE
			// skips it, and any other value, null included, skips it and becomes the result.
			Object invokeResult = ctxPlugin.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, plugin.wrapperClass, method, thisJP.getArgs(), plugin.getContext());
			if(invokeResult instanceof Boolean){
                if((Boolean) invokeResult){
                    // Runs between the two surrounding phases, so PHASE_AFTER observes the player
                    // after the subtitle source was added.
                    invokeAddTimedTextSourceByPath(player, path, mimeType, joinPoint);
                }
			} else {
				// A null answer also arrives here, because null is not an instance of Boolean; the
				// result then stays null and the platform call is skipped.
				result = invokeResult;
			}
			// Runs whether the call ran or was skipped; an exception thrown by an earlier phase or
			// by the platform call is not caught here, so this phase is then not reached.
			ctxPlugin.invoke(CtxInvocationHandler.PHASE_AFTER, plugin.wrapperClass, method, thisJP.getArgs(), plugin.getContext());
		}

		return result;
	}

	/**
	 * Real call with the caller's Context and Uri; the platform uses that context to open the Uri.
	 */
	private static final void invokeAddTimedTextSourceByUri(Object player,Context context,Uri uri, String mimeType,JoinPoint joinPoint) throws IOException {
		((android.media.MediaPlayer) player).addTimedTextSource(context,uri, mimeType);
	}

	private static final Object addTimedTextSourceByUriAdvice(Object player,Context context,Uri uri,String mimeType,JoinPoint joinPoint,StubPlugin plugin,AroundClosure closure, JoinPoint thisJP) throws IOException {
		Object result = null;
		// The Uri overload's signature lists Object, Context, Uri and String, and these types
		// alone separate it from the path overload of the same name.
		Signature sign = thisJP.getSignature();
		Method method;
		CtxInvocationHandler ctxPlugin;

		try {
			// lets the ClassNotFoundException clause below compile
			if (false) {
				throw (ClassNotFoundException) null;
			}
			// The Method is fetched before the annotation so that both are available to every
			// phase call below.
			method = plugin.getMethod(sign);
			CtxPluginAnnotation annotation = plugin.getAnnotation(sign);
			
			// Without an annotation, the Uri source is added directly and the advice returns null.
			if (annotation==null) {
                invokeAddTimedTextSourceByUri(player, context, uri, mimeType, joinPoint);
                return result;
            }
            else {
                String pluginName = annotation.plugin();
                plugin.setHandler(pluginName, annotation);
                // The handler read back here may be null even after setHandler; that case falls
                // through to a plain platform call.
                ctxPlugin = plugin.getHandler(pluginName);
            }

		} catch (IncompatibleClassChangeError icce) {
			Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sign.toLongString(), icce);
            // Rethrows a fresh error with a fixed message and no cause, so addTimedTextSource is
            // not reached for this call.
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");

		} catch (ClassNotFoundException cnfe) {
			Log.wtf("MDX-StubPlugin", "ClassNotFoundException thrown trying to access " + sign.toLongString(), cnfe);
			// Fallback call with the same context, uri and mimeType the caller supplied.
			invokeAddTimedTextSourceByUri(player,context, uri, mimeType, joinPoint);
			return result;
		} catch (Exception e) {
			Log.wtf("MDX-StubPlugin", "Exception thrown trying to access plgin = " + sign.toLongString(), e);
			invokeAddTimedTextSourceByUri(player,context, uri, mimeType, joinPoint);
			return result;
		}

		// No handler registered under the annotation's name: the Uri source is added and the
		// advice returns null.
		if (ctxPlugin == null) {
			invokeAddTimedTextSourceByUri(player, context,uri,mimeType, joinPoint);
			return result;
		} else {
			ctxPlugin.invoke(CtxInvocationHandler.PHASE_BEFORE, plugin.wrapperClass, method, thisJP.getArgs(), plugin.getContext());
			// For example, a handler answering Boolean.FALSE here leaves result null and adds no
			// subtitle track; one answering a String leaves the track unadded and returns that
			// String to a wrapper that discards it.
			Object invokeResult = ctxPlugin.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, plugin.wrapperClass, method, thisJP.getArgs(), plugin.getContext());
			if(invokeResult instanceof Boolean){
                if((Boolean) invokeResult){
						// Only a Boolean.TRUE answer reaches this platform call.
						invokeAddTimedTextSourceByUri(player,context,uri, mimeType, joinPoint);
                }
			} else {
				// Stored for return, though the void wrapper discards it.
				result = invokeResult;
			}
			// The after phase receives the same arguments array content as the earlier phases,
			// read again from thisJoinPoint.
			ctxPlugin.invoke(CtxInvocationHandler.PHASE_AFTER, plugin.wrapperClass, method, thisJP.getArgs(), plugin.getContext());
		}

		// null on every path except a non-Boolean PHASE_SHOULD_RUN answer.
		return result;
	}

	/**
	 * Real call for a whole-descriptor subtitle source; the platform reads from the descriptor's
	 * current state.
	 */
	private static final void invokeAddTimedTextSourceByDescriptor(Object player,FileDescriptor fd,String mimeType,JoinPoint joinPoint) {
		((android.media.MediaPlayer) player).addTimedTextSource(fd, mimeType);
    }

	private static final Object addTimedTextSourceByDescriptorAdvice(Object player,FileDescriptor fd,String mimeType,JoinPoint joinPoint, StubPlugin plugin, AroundClosure closure, JoinPoint thisJP) {
		// The descriptor overload differs from the range overload by having no long parameters in
		// its signature.
		Object result = null;
		Signature sign = thisJP.getSignature();
		Method method;
		CtxInvocationHandler ctxPlugin;

		try {
			// lets the ClassNotFoundException clause below compile
			if (false) {
				throw (ClassNotFoundException) null;
			}
			method = plugin.getMethod(sign);
			// A null annotation short-circuits the whole plugin path for this overload.
			CtxPluginAnnotation annotation = plugin.getAnnotation(sign);
			
			if (annotation==null) {
                // The platform call happens inside the try, before any handler lookup.
                invokeAddTimedTextSourceByDescriptor(player,fd,mimeType, joinPoint);
                return result;
            }
            else {
                String pluginName = annotation.plugin();
                plugin.setHandler(pluginName, annotation);
                // Lookup by name after registration; both calls use the annotation's plugin()
                // string.
                ctxPlugin = plugin.getHandler(pluginName);
            }

		} catch (IncompatibleClassChangeError icce) {
			Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sign.toLongString(), icce);
            // Replaces the caught error with a new one that carries only a fixed message.
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");

		} catch (ClassNotFoundException cnfe) {
			Log.wtf("MDX-StubPlugin", "ClassNotFoundException thrown trying to access " + sign.toLongString(), cnfe);
			// Falls back to adding the descriptor source directly after logging.
			invokeAddTimedTextSourceByDescriptor(player,fd,mimeType, joinPoint);
			return result;
		} catch (Exception e) {
			Log.wtf("MDX-StubPlugin", "Exception thrown trying to access plgin = " + sign.toLongString(), e);
			invokeAddTimedTextSourceByDescriptor(player,fd,mimeType, joinPoint);
			return result;
		}

		// A missing handler adds the descriptor source directly, with no phases.
		if (ctxPlugin == null) {
			invokeAddTimedTextSourceByDescriptor(player,fd,mimeType, joinPoint);
			return result;
		} else {
			ctxPlugin.invoke(CtxInvocationHandler.PHASE_BEFORE, plugin.wrapperClass, method, thisJP.getArgs(), plugin.getContext());
			// A Boolean answer is a yes or no for the platform call; any other value replaces the
			// call entirely.
			Object invokeResult = ctxPlugin.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, plugin.wrapperClass, method, thisJP.getArgs(), plugin.getContext());
		
			// instanceof is false for null, so a handler returning null counts as a veto of the
			// platform call.
			if(invokeResult instanceof Boolean){
                if((Boolean) invokeResult){
                    invokeAddTimedTextSourceByDescriptor(player, fd, mimeType, joinPoint);
                }
			} else {
				// Non-Boolean answer kept as the result; the void wrapper drops it.
				result = invokeResult;
			}
			// The after phase runs for both the allowed and the vetoed outcome.
			ctxPlugin.invoke(CtxInvocationHandler.PHASE_AFTER, plugin.wrapperClass, method, thisJP.getArgs(), plugin.getContext());
		}

		return result;
	}

	/**
	 * Real call for a subtitle source that is a byte range of a descriptor. For example, offset
	 * 1024 and length 4096 make the platform read the 4096 bytes that start at byte 1024.
	 */
	private static final void invokeAddTimedTextSourceByDescriptorRange(Object player,FileDescriptor fd,long offset,long length,String mimeType,JoinPoint joinPoint) {
		((android.media.MediaPlayer) player).addTimedTextSource(fd, offset, length,mimeType);
    }

	private static final Object addTimedTextSourceByDescriptorRangeAdvice(Object player,FileDescriptor fd,long offset,long length,String mimeType, JoinPoint joinPoint, StubPlugin plugin, AroundClosure closure, JoinPoint thisJP) {
		Object result = null;
		// The signature for this overload lists Object, FileDescriptor, long, long and String.
		Signature sign = thisJP.getSignature();
		Method method;
		CtxInvocationHandler ctxPlugin;

		try {
			// lets the ClassNotFoundException clause below compile
			if (false) {
				throw (ClassNotFoundException) null;
			}
			method = plugin.getMethod(sign);
			// getAnnotation and getMethod both receive the same signature object.
			CtxPluginAnnotation annotation = plugin.getAnnotation(sign);
			
			if (annotation==null) {
                // No annotation: the range is added at once with the caller's offset and length.
                invokeAddTimedTextSourceByDescriptorRange(player,fd,offset,length,mimeType, joinPoint);
                // Returns a literal null, the same value result holds at this point.
                return null;
            }
            else {
                String pluginName = annotation.plugin();
                plugin.setHandler(pluginName, annotation);
                // The handler is looked up under the annotation's plugin name right after
                // setHandler registers it.
                ctxPlugin = plugin.getHandler(pluginName);
            }

		} catch (IncompatibleClassChangeError icce) {
			Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sign.toLongString(), icce);
            // Thrown without the logged error attached, so callers see only the fixed message.
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");

		} catch (ClassNotFoundException cnfe) {
			Log.wtf("MDX-StubPlugin", "ClassNotFoundException thrown trying to access " + sign.toLongString(), cnfe);
			// Logs and falls back, then returns null.
			invokeAddTimedTextSourceByDescriptorRange(player,fd,offset,length,mimeType, joinPoint);
			return null;
		} catch (Exception e) {
			Log.wtf("MDX-StubPlugin", "Exception thrown trying to access plgin = " + sign.toLongString(), e);
			invokeAddTimedTextSourceByDescriptorRange(player,fd,offset,length,mimeType, joinPoint);
			return null;
		}

		// With no handler, the range source is added and result, still null, is returned.
		if (ctxPlugin == null) {
			invokeAddTimedTextSourceByDescriptorRange(player,fd,offset,length,mimeType, joinPoint);
			return result;
		} else {
			ctxPlugin.invoke(CtxInvocationHandler.PHASE_BEFORE, plugin.wrapperClass, method, thisJP.getArgs(), plugin.getContext());
			// The range values reach the handler boxed as Long inside the argument array.
			Object invokeResult = ctxPlugin.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, plugin.wrapperClass, method, thisJP.getArgs(), plugin.getContext());
			if(invokeResult instanceof Boolean){
                if((Boolean) invokeResult){
                    // Runs with the primitive offset and length captured by the wrapper.
                    invokeAddTimedTextSourceByDescriptorRange(player,fd,offset,length,mimeType, joinPoint);
                }
			} else {
				// The advice result for this case; discarded by the void wrapper.
				result = invokeResult;
			}
			// The after phase receives the same Method and context as the before phase.
			ctxPlugin.invoke(CtxInvocationHandler.PHASE_AFTER, plugin.wrapperClass, method, thisJP.getArgs(), plugin.getContext());
		}

		// null unless the handler answered with a non-Boolean value.
		return result;
	}

	/**
	 * Returns the StubPlugin built in the static initializer; each wrapper passes it as the plugin
	 * argument of its advice.
	 */
	public static StubPlugin aspectOf() {
		return aspectInstance;
	}

    /**
     * One static part per wrapper signature, set by initJoinPoints(); overloads that share a name,
     * such as the five setDataSource forms, each have their own field, so every overload carries
     * its own signature.
     */
    private static JoinPoint.StaticPart createObjectJoinPoint;
    private static JoinPoint.StaticPart setDisplayJoinPoint;
    private static JoinPoint.StaticPart setDataSourceFromUriWithHeadersJoinPoint;
    private static JoinPoint.StaticPart setDataSourceFromPathJoinPoint;
    private static JoinPoint.StaticPart setDataSourceFromDescriptorJoinPoint;
    private static JoinPoint.StaticPart setDataSourceFromDescriptorRangeJoinPoint;
    private static JoinPoint.StaticPart setDataSourceFromMediaDataSourceJoinPoint;
    private static JoinPoint.StaticPart prepareJoinPoint;
    private static JoinPoint.StaticPart prepareAsyncJoinPoint;
    private static JoinPoint.StaticPart startJoinPoint;
    private static JoinPoint.StaticPart stopJoinPoint;
    private static JoinPoint.StaticPart pauseJoinPoint;
    private static JoinPoint.StaticPart setWakeModeJoinPoint;
    private static JoinPoint.StaticPart setScreenOnWhilePlayingJoinPoint;
    private static JoinPoint.StaticPart getVideoWidthJoinPoint;
    private static JoinPoint.StaticPart getVideoHeightJoinPoint;
    private static JoinPoint.StaticPart isPlayingJoinPoint;
    private static JoinPoint.StaticPart setPlaybackParamsJoinPoint;
    private static JoinPoint.StaticPart getPlaybackParamsJoinPoint;
    private static JoinPoint.StaticPart setSyncParamsJoinPoint;
    private static JoinPoint.StaticPart getSyncParamsJoinPoint;
    private static JoinPoint.StaticPart seekToJoinPoint;
    private static JoinPoint.StaticPart setSurfaceJoinPoint;
    private static JoinPoint.StaticPart setVideoScalingModeJoinPoint;
    private static JoinPoint.StaticPart getTimestampJoinPoint;
    private static JoinPoint.StaticPart getCurrentPositionJoinPoint;
    private static JoinPoint.StaticPart getDurationJoinPoint;
    private static JoinPoint.StaticPart setNextMediaPlayerJoinPoint;
    private static JoinPoint.StaticPart releaseJoinPoint;
    private static JoinPoint.StaticPart resetJoinPoint;
    private static JoinPoint.StaticPart setAudioStreamTypeJoinPoint;
    private static JoinPoint.StaticPart setAudioAttributesJoinPoint;
    private static JoinPoint.StaticPart setLoopingJoinPoint;
    private static JoinPoint.StaticPart isLoopingJoinPoint;
    private static JoinPoint.StaticPart createFromUriJoinPoint;
    private static JoinPoint.StaticPart setVolumeJoinPoint;
    private static JoinPoint.StaticPart setAudioSessionIdJoinPoint;
    private static JoinPoint.StaticPart getAudioSessionIdJoinPoint;
    private static JoinPoint.StaticPart attachAuxEffectJoinPoint;
    private static JoinPoint.StaticPart setAuxEffectSendLevelJoinPoint;
    private static JoinPoint.StaticPart getTrackInfoJoinPoint;
    private static JoinPoint.StaticPart addTimedTextSourceFromPathJoinPoint;
    private static JoinPoint.StaticPart addTimedTextSourceFromUriJoinPoint;
    private static JoinPoint.StaticPart addTimedTextSourceFromDescriptorJoinPoint;
    private static JoinPoint.StaticPart addTimedTextSourceFromDescriptorRangeJoinPoint;
    private static JoinPoint.StaticPart createFromUriWithDisplayJoinPoint;
    private static JoinPoint.StaticPart createFromUriWithDisplayAndAttributesJoinPoint;
    private static JoinPoint.StaticPart createFromResourceJoinPoint;
    private static JoinPoint.StaticPart createFromResourceWithAttributesJoinPoint;
    private static JoinPoint.StaticPart setDataSourceFromUriJoinPoint;
    private static JoinPoint.StaticPart getSelectedTrackJoinPoint;
    private static JoinPoint.StaticPart selectTrackJoinPoint;
    private static JoinPoint.StaticPart deselectTrackJoinPoint;
    private static JoinPoint.StaticPart setOnPreparedListenerJoinPoint;
    private static JoinPoint.StaticPart setOnCompletionListenerJoinPoint;
    private static JoinPoint.StaticPart setOnBufferingUpdateListenerJoinPoint;
    private static JoinPoint.StaticPart setOnSeekCompleteListenerJoinPoint;
    private static JoinPoint.StaticPart setOnVideoSizeChangedListenerJoinPoint;
    private static JoinPoint.StaticPart setOnTimedTextListenerJoinPoint;
    private static JoinPoint.StaticPart setOnTimedMetaDataAvailableListenerJoinPoint;
    private static JoinPoint.StaticPart setOnErrorListenerJoinPoint;
    private static JoinPoint.StaticPart setOnInfoListenerJoinPoint;

    // Builds the static join point descriptors for every advised method of this class.
    private static void initJoinPoints() {
        // Factory is bound to this class and a source name. Each makeSJP call builds a
        // method-execution static part whose signature lists, in order: modifiers, method name,
        // declaring type, colon-joined parameter types, parameter names, declared exceptions and
        // return type. The final 0 is passed as the line number.
        Factory factory = new Factory("MediaPlayer.java", MediaPlayer.class);
        // createObject takes no parameters, so the type, name and exception strings are empty and
        // the return type is the platform player.
        createObjectJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "createObject", "citrix.android.media.MediaPlayer", "", "", "", "android.media.MediaPlayer"), 0);
        setDisplayJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setDisplay", "citrix.android.media.MediaPlayer", "java.lang.Object:android.view.SurfaceHolder", "arg0:arg1", "", "void"), 0);
        // The headers overload records java.util.Map without type arguments, since signature
        // strings carry erased types.
        setDataSourceFromUriWithHeadersJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setDataSource", "citrix.android.media.MediaPlayer", "java.lang.Object:android.content.Context:android.net.Uri:java.util.Map", "arg0:arg1:arg2:arg3", "java.io.IOException:java.lang.IllegalArgumentException:java.lang.SecurityException:java.lang.IllegalStateException", "void"), 0);
        setDataSourceFromPathJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setDataSource", "citrix.android.media.MediaPlayer", "java.lang.Object:java.lang.String", "arg0:arg1", "java.io.IOException:java.lang.IllegalArgumentException:java.lang.SecurityException:java.lang.IllegalStateException", "void"), 0);
        setDataSourceFromDescriptorJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setDataSource", "citrix.android.media.MediaPlayer", "java.lang.Object:java.io.FileDescriptor", "arg0:arg1", "java.io.IOException:java.lang.IllegalArgumentException:java.lang.IllegalStateException", "void"), 0);
        setDataSourceFromDescriptorRangeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setDataSource", "citrix.android.media.MediaPlayer", "java.lang.Object:java.io.FileDescriptor:long:long", "arg0:arg1:arg2:arg3", "java.io.IOException:java.lang.IllegalArgumentException:java.lang.IllegalStateException", "void"), 0);
        setDataSourceFromMediaDataSourceJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setDataSource", "citrix.android.media.MediaPlayer", "java.lang.Object:android.media.MediaDataSource", "arg0:arg1", "java.lang.IllegalArgumentException:java.lang.IllegalStateException", "void"), 0);
        // For example, prepare is recorded as one Object parameter named arg0 declaring
        // IOException and IllegalStateException, which is the signature the prepare advice later
        // reads from its join point.
        prepareJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "prepare", "citrix.android.media.MediaPlayer", "java.lang.Object", "arg0", "java.io.IOException:java.lang.IllegalStateException", "void"), 0);
        prepareAsyncJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "prepareAsync", "citrix.android.media.MediaPlayer", "java.lang.Object", "arg0", "java.lang.IllegalStateException", "void"), 0);
        startJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "start", "citrix.android.media.MediaPlayer", "java.lang.Object", "arg0", "java.lang.IllegalStateException", "void"), 0);
        stopJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "stop", "citrix.android.media.MediaPlayer", "java.lang.Object", "arg0", "java.lang.IllegalStateException", "void"), 0);
        pauseJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "pause", "citrix.android.media.MediaPlayer", "java.lang.Object", "arg0", "java.lang.IllegalStateException", "void"), 0);
        setSurfaceJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setSurface", "citrix.android.media.MediaPlayer", "java.lang.Object:android.view.Surface", "arg0:arg1", "", "void"), 0);
        setWakeModeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setWakeMode", "citrix.android.media.MediaPlayer", "java.lang.Object:android.content.Context:int", "arg0:arg1:arg2", "", "void"), 0);
        setScreenOnWhilePlayingJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setScreenOnWhilePlaying", "citrix.android.media.MediaPlayer", "java.lang.Object:boolean", "arg0:arg1", "", "void"), 0);
        getVideoWidthJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getVideoWidth", "citrix.android.media.MediaPlayer", "java.lang.Object", "arg0", "", "int"), 0);
        getVideoHeightJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getVideoHeight", "citrix.android.media.MediaPlayer", "java.lang.Object", "arg0", "", "int"), 0);
        isPlayingJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "isPlaying", "citrix.android.media.MediaPlayer", "java.lang.Object", "arg0", "", "boolean"), 0);
        setPlaybackParamsJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setPlaybackParams", "citrix.android.media.MediaPlayer", "java.lang.Object:android.media.PlaybackParams", "arg0:arg1", "", "void"), 0);
        getPlaybackParamsJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getPlaybackParams", "citrix.android.media.MediaPlayer", "java.lang.Object", "arg0", "", "android.media.PlaybackParams"), 0);
        setSyncParamsJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setSyncParams", "citrix.android.media.MediaPlayer", "java.lang.Object:android.media.SyncParams", "arg0:arg1", "", "void"), 0);
        getSyncParamsJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getSyncParams", "citrix.android.media.MediaPlayer", "java.lang.Object", "arg0", "", "android.media.SyncParams"), 0);
        // seekTo records an int parameter; the wrapper boxes msec with Conversions.intObject so
        // the argument array holds an Integer.
        seekToJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "seekTo", "citrix.android.media.MediaPlayer", "java.lang.Object:int", "arg0:arg1", "java.lang.IllegalStateException", "void"), 0);
        setVideoScalingModeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setVideoScalingMode", "citrix.android.media.MediaPlayer", "java.lang.Object:int", "arg0:arg1", "", "void"), 0);
        getTimestampJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getTimestamp", "citrix.android.media.MediaPlayer", "java.lang.Object", "arg0", "", "android.media.MediaTimestamp"), 0);
        getCurrentPositionJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getCurrentPosition", "citrix.android.media.MediaPlayer", "java.lang.Object", "arg0", "", "int"), 0);
        getDurationJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getDuration", "citrix.android.media.MediaPlayer", "java.lang.Object", "arg0", "", "int"), 0);
        setNextMediaPlayerJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setNextMediaPlayer", "citrix.android.media.MediaPlayer", "java.lang.Object:android.media.MediaPlayer", "arg0:arg1", "", "void"), 0);
        releaseJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "release", "citrix.android.media.MediaPlayer", "java.lang.Object", "arg0", "", "void"), 0);
        resetJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "reset", "citrix.android.media.MediaPlayer", "java.lang.Object", "arg0", "", "void"), 0);
        setAudioStreamTypeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setAudioStreamType", "citrix.android.media.MediaPlayer", "java.lang.Object:int", "arg0:arg1", "", "void"), 0);
        setAudioAttributesJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setAudioAttributes", "citrix.android.media.MediaPlayer", "java.lang.Object:android.media.AudioAttributes", "arg0:arg1", "java.lang.IllegalArgumentException", "void"), 0);
        setLoopingJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setLooping", "citrix.android.media.MediaPlayer", "java.lang.Object:boolean", "arg0:arg1", "", "void"), 0);
        isLoopingJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "isLooping", "citrix.android.media.MediaPlayer", "java.lang.Object", "arg0", "", "boolean"), 0);
        // The static create factories have no leading Object parameter, because there is no player
        // yet when they are called.
        createFromUriJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "create", "citrix.android.media.MediaPlayer", "android.content.Context:android.net.Uri", "arg0:arg1", "", "android.media.MediaPlayer"), 0);
        setVolumeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setVolume", "citrix.android.media.MediaPlayer", "java.lang.Object:float:float", "arg0:arg1:arg2", "", "void"), 0);
        setAudioSessionIdJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setAudioSessionId", "citrix.android.media.MediaPlayer", "java.lang.Object:int", "arg0:arg1", "java.lang.IllegalArgumentException:java.lang.IllegalStateException", "void"), 0);
        getAudioSessionIdJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getAudioSessionId", "citrix.android.media.MediaPlayer", "java.lang.Object", "arg0", "", "int"), 0);
        attachAuxEffectJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "attachAuxEffect", "citrix.android.media.MediaPlayer", "java.lang.Object:int", "arg0:arg1", "", "void"), 0);
        setAuxEffectSendLevelJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setAuxEffectSendLevel", "citrix.android.media.MediaPlayer", "java.lang.Object:float", "arg0:arg1", "", "void"), 0);
        // getTrackInfo's return type is written in JVM array form, an array of the nested class
        // MediaPlayer$TrackInfo.
        getTrackInfoJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getTrackInfo", "citrix.android.media.MediaPlayer", "java.lang.Object", "arg0", "java.lang.IllegalStateException", "[Landroid.media.MediaPlayer$TrackInfo;"), 0);
        addTimedTextSourceFromPathJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "addTimedTextSource", "citrix.android.media.MediaPlayer", "java.lang.Object:java.lang.String:java.lang.String", "arg0:arg1:arg2", "java.io.IOException:java.lang.IllegalArgumentException:java.lang.IllegalStateException", "void"), 0);
        addTimedTextSourceFromUriJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "addTimedTextSource", "citrix.android.media.MediaPlayer", "java.lang.Object:android.content.Context:android.net.Uri:java.lang.String", "arg0:arg1:arg2:arg3", "java.io.IOException:java.lang.IllegalArgumentException:java.lang.IllegalStateException", "void"), 0);
        addTimedTextSourceFromDescriptorJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "addTimedTextSource", "citrix.android.media.MediaPlayer", "java.lang.Object:java.io.FileDescriptor:java.lang.String", "arg0:arg1:arg2", "java.lang.IllegalArgumentException:java.lang.IllegalStateException", "void"), 0);
        addTimedTextSourceFromDescriptorRangeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "addTimedTextSource", "citrix.android.media.MediaPlayer", "java.lang.Object:java.io.FileDescriptor:long:long:java.lang.String", "arg0:arg1:arg2:arg3:arg4", "java.lang.IllegalArgumentException:java.lang.IllegalStateException", "void"), 0);
        // create with a SurfaceHolder; its three parameter types keep it apart from the
        // two-argument create overloads.
        createFromUriWithDisplayJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "create", "citrix.android.media.MediaPlayer", "android.content.Context:android.net.Uri:android.view.SurfaceHolder", "arg0:arg1:arg2", "", "android.media.MediaPlayer"), 0);
        getSelectedTrackJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getSelectedTrack", "citrix.android.media.MediaPlayer", "java.lang.Object:int", "arg0:arg1", "java.lang.IllegalStateException", "int"), 0);
        selectTrackJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "selectTrack", "citrix.android.media.MediaPlayer", "java.lang.Object:int", "arg0:arg1", "java.lang.IllegalStateException", "void"), 0);
        deselectTrackJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "deselectTrack", "citrix.android.media.MediaPlayer", "java.lang.Object:int", "arg0:arg1", "java.lang.IllegalStateException", "void"), 0);
        // Listener parameter types use the binary name with '$' for the nested interfaces, for
        // example MediaPlayer$OnPreparedListener.
        setOnPreparedListenerJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setOnPreparedListener", "citrix.android.media.MediaPlayer", "java.lang.Object:android.media.MediaPlayer$OnPreparedListener", "arg0:arg1", "", "void"), 0);
        setOnCompletionListenerJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setOnCompletionListener", "citrix.android.media.MediaPlayer", "java.lang.Object:android.media.MediaPlayer$OnCompletionListener", "arg0:arg1", "", "void"), 0);
        setOnBufferingUpdateListenerJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setOnBufferingUpdateListener", "citrix.android.media.MediaPlayer", "java.lang.Object:android.media.MediaPlayer$OnBufferingUpdateListener", "arg0:arg1", "", "void"), 0);
        setOnSeekCompleteListenerJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setOnSeekCompleteListener", "citrix.android.media.MediaPlayer", "java.lang.Object:android.media.MediaPlayer$OnSeekCompleteListener", "arg0:arg1", "", "void"), 0);
        setOnVideoSizeChangedListenerJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setOnVideoSizeChangedListener", "citrix.android.media.MediaPlayer", "java.lang.Object:android.media.MediaPlayer$OnVideoSizeChangedListener", "arg0:arg1", "", "void"), 0);
        setOnTimedTextListenerJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setOnTimedTextListener", "citrix.android.media.MediaPlayer", "java.lang.Object:android.media.MediaPlayer$OnTimedTextListener", "arg0:arg1", "", "void"), 0);
        setOnTimedMetaDataAvailableListenerJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setOnTimedMetaDataAvailableListener", "citrix.android.media.MediaPlayer", "java.lang.Object:android.media.MediaPlayer$OnTimedMetaDataAvailableListener", "arg0:arg1", "", "void"), 0);
        // The five-argument create overload adds AudioAttributes and an int session id after the
        // SurfaceHolder.
        createFromUriWithDisplayAndAttributesJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "create", "citrix.android.media.MediaPlayer", "android.content.Context:android.net.Uri:android.view.SurfaceHolder:android.media.AudioAttributes:int", "arg0:arg1:arg2:arg3:arg4", "", "android.media.MediaPlayer"), 0);
        setOnErrorListenerJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setOnErrorListener", "citrix.android.media.MediaPlayer", "java.lang.Object:android.media.MediaPlayer$OnErrorListener", "arg0:arg1", "", "void"), 0);
        setOnInfoListenerJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setOnInfoListener", "citrix.android.media.MediaPlayer", "java.lang.Object:android.media.MediaPlayer$OnInfoListener", "arg0:arg1", "", "void"), 0);
        // create from a raw resource id; the int parameter distinguishes it from create(Context,
        // Uri).
        createFromResourceJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "create", "citrix.android.media.MediaPlayer", "android.content.Context:int", "arg0:arg1", "", "android.media.MediaPlayer"), 0);
        // create with a resource id, AudioAttributes and a session id, matching the wrapper that
        // boxes both ints.
        createFromResourceWithAttributesJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "create", "citrix.android.media.MediaPlayer", "android.content.Context:int:android.media.AudioAttributes:int", "arg0:arg1:arg2:arg3", "", "android.media.MediaPlayer"), 0);
        // The plain Uri setDataSource overload comes last; its three types differ from the headers
        // form only by the missing Map.
        setDataSourceFromUriJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setDataSource", "citrix.android.media.MediaPlayer", "java.lang.Object:android.content.Context:android.net.Uri", "arg0:arg1:arg2", "java.io.IOException:java.lang.IllegalArgumentException:java.lang.SecurityException:java.lang.IllegalStateException", "void"), 0);
    }

   private static final JoinPoint.StaticPart createObjectJp = null;
   private static final JoinPoint.StaticPart createUriJp = null;
   private static final JoinPoint.StaticPart attachAuxEffectJp = null;
   private static final JoinPoint.StaticPart createUriHolderJp = null;
   private static final JoinPoint.StaticPart deselectTrackJp = null;
   private static final JoinPoint.StaticPart createFullJp = null;
   private static final JoinPoint.StaticPart createResIdJp = null;
   private static final JoinPoint.StaticPart createAttrJp = null;

   /**
    * Routes attachAuxEffect(effectId) on the player through the plugin's handler phases.
    */
   @InterceptMethod
   public static void attachAuxEffect(Object player, int effectId) {
      // The two loose arguments use makeJP's two-argument overload; effectId is boxed with
      // Conversions.intObject.
      JoinPoint point = Factory.makeJP(attachAuxEffectJoinPoint, null, null, player, Conversions.intObject(effectId));
      // The advice result is not used, since attachAuxEffect is void.
      attachAuxEffectAdvice(player, effectId, point, aspectOf(), null, point);
   }

   /**
    * Real call that attaches the auxiliary effect with the given id to the player.
    */
   private static final void attachAuxEffectBody(Object player, int effectId, JoinPoint point) {
      ((android.media.MediaPlayer)player).attachAuxEffect(effectId);
   }

   private static final Object attachAuxEffectAdvice(Object player, int effectId, JoinPoint point, StubPlugin plugin, AroundClosure closure, JoinPoint thisJoinPoint) {
      Object result = null;
      // The signature drives both lookups and the log messages below.
      Signature signature = thisJoinPoint.getSignature();
      // value starts as the signature so the catch blocks can cast it back for toLongString; it
      // later holds the log message or the phase answer.
      Object value = signature;
      Method method;
      CtxInvocationHandler handler;
      String message;

      try {
         // lets the ClassNotFoundException handler below compile
         if (false) {
            throw (ClassNotFoundException)null;
         }
         // An Exception here is caught below and still leads to the platform call.
         method = plugin.getMethod(signature);
         CtxPluginAnnotation annotation = plugin.getAnnotation(signature);
         // No annotation means the effect is attached directly, with no phases.
         if (annotation == null) {
            attachAuxEffectBody(player, effectId, point);
            return result;
         }

         String pluginName = annotation.plugin();
         plugin.setHandler(pluginName, annotation);
         // The handler comes from the name registered one line earlier.
         handler = plugin.getHandler(pluginName);
      } catch (IncompatibleClassChangeError e) {
         Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ((Signature)value).toLongString(), e);
         // A fresh error with a fixed message replaces the caught one; the effect is not attached.
         throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
      } catch (ClassNotFoundException e) {
         message = "ClassNotFoundException thrown trying to access " + ((Signature)value).toLongString();
         // value is reassigned to the message string after the cast has been used, so it no longer
         // holds the signature.
         value = message;
         Log.wtf("MDX-StubPlugin", message, e);
         attachAuxEffectBody(player, effectId, point);
         return result;
      } catch (Exception e) {
         message = "Exception thrown trying to access plgin = " + ((Signature)value).toLongString();
         value = message;
         Log.wtf("MDX-StubPlugin", message, e);
         attachAuxEffectBody(player, effectId, point);
         return result;
      }

      // With no handler, the effect is attached and result stays null.
      if (handler == null) {
         attachAuxEffectBody(player, effectId, point);
      } else {
         handler.invoke(CtxInvocationHandler.PHASE_BEFORE, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
         // value now holds the PHASE_SHOULD_RUN answer, replacing the signature it held before.
         value = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
         // Boolean.TRUE attaches the effect, Boolean.FALSE does not; a null or non-Boolean answer
         // also skips the call.
         if (value instanceof Boolean) {
            if (((Boolean)value).booleanValue()) {
               attachAuxEffectBody(player, effectId, point);
            }
         } else {
            // A non-Boolean answer becomes the advice result, which the void wrapper ignores.
            result = value;
         }

         // The after phase runs after either decision.
         handler.invoke(CtxInvocationHandler.PHASE_AFTER, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
      }

      // null unless the handler supplied a non-Boolean answer.
      return result;
   }

   /**
    * Routes the static factory create(context, resId); the cast on the advice result means a
    * non-player answer from a handler fails with ClassCastException.
    */
   @InterceptMethod
   public static android.media.MediaPlayer create(Context context, int resId) {
      // Factory method: no player exists yet, so the arguments are only the context and the boxed
      // resource id.
      JoinPoint point = Factory.makeJP(createFromResourceJoinPoint, null, null, context, Conversions.intObject(resId));
      // A Boolean.FALSE from PHASE_SHOULD_RUN leaves the advice result null, so this returns null
      // instead of a player.
      return (android.media.MediaPlayer)createResIdAdvice(context, resId, point, aspectOf(), null, point);
   }

   /**
    * Routes create(context, resId, attributes, sessionId), which builds a player with given audio
    * attributes and audio session.
    */
   @InterceptMethod
   public static android.media.MediaPlayer create(Context context, int resId, AudioAttributes attributes, int sessionId) {
      // Four arguments use the array form, with both ints boxed through Conversions.intObject.
      JoinPoint point = Factory.makeJP(createFromResourceWithAttributesJoinPoint, null, null, new Object[]{context, Conversions.intObject(resId), attributes, Conversions.intObject(sessionId)});
      // The advice returns the created player, a handler-supplied object, or null when the handler
      // vetoes creation.
      return (android.media.MediaPlayer)createAttrAdvice(context, resId, attributes, sessionId, point, aspectOf(), null, point);
   }

   /**
    * Routes create(context, uri), the factory that builds a player for a Uri.
    */
   @InterceptMethod
   public static android.media.MediaPlayer create(Context context, Uri uri) {
      // Two arguments fit makeJP's loose-argument overload.
      JoinPoint point = Factory.makeJP(createFromUriJoinPoint, null, null, context, uri);
      // The advice result is cast to the platform player, so a handler answer of another type
      // throws ClassCastException here.
      return (android.media.MediaPlayer)createUriAdvice(context, uri, point, aspectOf(), null, point);
   }

   /**
    * Routes create(context, uri, holder), which also sets the display surface holder.
    */
   @InterceptMethod
   public static android.media.MediaPlayer create(Context context, Uri uri, SurfaceHolder holder) {
      // The three factory arguments go into an array for makeJP.
      JoinPoint point = Factory.makeJP(createFromUriWithDisplayJoinPoint, null, null, new Object[]{context, uri, holder});
      // Null from the advice, for example after a Boolean.FALSE veto, is returned to the caller as
      // a null player.
      return (android.media.MediaPlayer)createUriHolderAdvice(context, uri, holder, point, aspectOf(), null, point);
   }

   /**
    * Routes the five-argument create that adds AudioAttributes and a session id to the Uri and
    * SurfaceHolder.
    */
   @InterceptMethod
   public static android.media.MediaPlayer create(Context context, Uri uri, SurfaceHolder holder, AudioAttributes attributes, int sessionId) {
      // sessionId is boxed with Conversions.intObject for the argument array.
      JoinPoint point = Factory.makeJP(createFromUriWithDisplayAndAttributesJoinPoint, null, null, new Object[]{context, uri, holder, attributes, Conversions.intObject(sessionId)});
      // The cast applies to whatever the advice returns, including a handler's substitute object.
      return (android.media.MediaPlayer)createFullAdvice(context, uri, holder, attributes, sessionId, point, aspectOf(), null, point);
   }

   /**
    * Routes construction of a new platform player, so plugins can observe or replace player
    * creation.
    */
   @InterceptMethod
   public static android.media.MediaPlayer createObject() {
      // No arguments at all: makeJP receives only the static part and null this and target.
      JoinPoint point = Factory.makeJP(createObjectJoinPoint, null, null);
      // A handler may supply its own player object; the cast then requires it to be an
      // android.media.MediaPlayer.
      return (android.media.MediaPlayer)createObjectAdvice(point, aspectOf(), null, point);
   }

   /**
    * Constructs a new platform player with the no-argument constructor.
    */
   private static final android.media.MediaPlayer createObjectBody(JoinPoint point) {
      return new android.media.MediaPlayer();
   }

   private static final Object createObjectAdvice(JoinPoint point, StubPlugin plugin, AroundClosure closure, JoinPoint thisJoinPoint) {
      // Unlike the void advice methods, result here receives the created player on the normal
      // paths.
      Object result = null;
      Signature signature = thisJoinPoint.getSignature();
      Object value = signature;
      Method method;
      CtxInvocationHandler handler;
      String message;

      try {
         // lets the ClassNotFoundException handler below compile
         if (false) {
            throw (ClassNotFoundException)null;
         }
         method = plugin.getMethod(signature);
         CtxPluginAnnotation annotation = plugin.getAnnotation(signature);
         // No annotation: a new player is constructed and returned straight away.
         if (annotation == null) {
            // Returns from inside the try, so the phases below never run for this case.
            return createObjectBody(point);
         }

         String pluginName = annotation.plugin();
         plugin.setHandler(pluginName, annotation);
         // The handler is fetched under the annotation's plugin name after registration.
         handler = plugin.getHandler(pluginName);
      } catch (IncompatibleClassChangeError e) {
         Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ((Signature)value).toLongString(), e);
         throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
      } catch (ClassNotFoundException e) {
         message = "ClassNotFoundException thrown trying to access " + ((Signature)value).toLongString();
         value = message;
         Log.wtf("MDX-StubPlugin", message, e);
         return createObjectBody(point);
      } catch (Exception e) {
         message = "Exception thrown trying to access plgin = " + ((Signature)value).toLongString();
         value = message;
         Log.wtf("MDX-StubPlugin", message, e);
         // A failed lookup still constructs and returns a player after logging.
         return createObjectBody(point);
      }

      // No handler: result becomes the new player.
      if (handler == null) {
         // The constructed player is the advice result in this path.
         result = createObjectBody(point);
      } else {
         handler.invoke(CtxInvocationHandler.PHASE_BEFORE, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
         // Boolean.TRUE constructs the player; Boolean.FALSE leaves result null, so createObject
         // returns null.
         value = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
         if (value instanceof Boolean) {
            if (((Boolean)value).booleanValue()) {
               // The new player is stored in value and result, and is returned after PHASE_AFTER.
               value = createObjectBody(point);
               result = value;
            }
         } else {
            // A non-Boolean answer becomes the returned object in place of a constructed player.
            result = value;
         }

         // The after phase runs before the created or substituted player is returned.
         handler.invoke(CtxInvocationHandler.PHASE_AFTER, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
      }

      // Either a new player, a handler-supplied object, or null after a veto.
      return result;
   }

   /**
    * Real factory call with a Uri and SurfaceHolder.
    */
   private static final android.media.MediaPlayer createUriHolderBody(Context context, Uri uri, SurfaceHolder holder, JoinPoint point) {
      return android.media.MediaPlayer.create(context, uri, holder);
   }

   private static final Object createUriHolderAdvice(Context context, Uri uri, SurfaceHolder holder, JoinPoint point, StubPlugin plugin, AroundClosure closure, JoinPoint thisJoinPoint) {
      Object result = null;
      // Signature of the three-argument create overload.
      Signature signature = thisJoinPoint.getSignature();
      Object value = signature;
      Method method;
      CtxInvocationHandler handler;
      String message;

      try {
         // lets the ClassNotFoundException handler below compile
         if (false) {
            throw (ClassNotFoundException)null;
         }
         method = plugin.getMethod(signature);
         CtxPluginAnnotation annotation = plugin.getAnnotation(signature);
         if (annotation == null) {
            // No annotation: the factory runs and its player is returned directly.
            return createUriHolderBody(context, uri, holder, point);
         }

         String pluginName = annotation.plugin();
         plugin.setHandler(pluginName, annotation);
         handler = plugin.getHandler(pluginName);
      } catch (IncompatibleClassChangeError e) {
         Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ((Signature)value).toLongString(), e);
         throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
      } catch (ClassNotFoundException e) {
         message = "ClassNotFoundException thrown trying to access " + ((Signature)value).toLongString();
         value = message;
         Log.wtf("MDX-StubPlugin", message, e);
         // Falls back to the real factory after logging.
         return createUriHolderBody(context, uri, holder, point);
      } catch (Exception e) {
         message = "Exception thrown trying to access plgin = " + ((Signature)value).toLongString();
         value = message;
         Log.wtf("MDX-StubPlugin", message, e);
         return createUriHolderBody(context, uri, holder, point);
      }

      if (handler == null) {
         // With no handler, result holds the player the factory returns.
         result = createUriHolderBody(context, uri, holder, point);
      } else {
         handler.invoke(CtxInvocationHandler.PHASE_BEFORE, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
         // For example, Boolean.TRUE makes the next lines create the player; Boolean.FALSE returns
         // null to the caller.
         value = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
         if (value instanceof Boolean) {
            if (((Boolean)value).booleanValue()) {
               // The created player becomes the advice result only when the handler allowed it.
               value = createUriHolderBody(context, uri, holder, point);
               result = value;
            }
         } else {
            // A substitute object from the handler is returned in place of a factory-built player.
            result = value;
         }

         // Called after the decision, before the player or substitute leaves this method.
         handler.invoke(CtxInvocationHandler.PHASE_AFTER, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
      }

      return result;
   }

   /**
    * Real five-argument factory call.
    */
   private static final android.media.MediaPlayer createFullBody(Context context, Uri uri, SurfaceHolder holder, AudioAttributes attributes, int sessionId, JoinPoint point) {
      return android.media.MediaPlayer.create(context, uri, holder, attributes, sessionId);
   }

   private static final Object createFullAdvice(Context context, Uri uri, SurfaceHolder holder, AudioAttributes attributes, int sessionId, JoinPoint point, StubPlugin plugin, AroundClosure closure, JoinPoint thisJoinPoint) {
      Object result = null;
      // Signature of the five-parameter create overload.
      Signature signature = thisJoinPoint.getSignature();
      Object value = signature;
      Method method;
      CtxInvocationHandler handler;
      String message;

      try {
         // lets the ClassNotFoundException handler below compile
         if (false) {
            throw (ClassNotFoundException)null;
         }
         method = plugin.getMethod(signature);
         CtxPluginAnnotation annotation = plugin.getAnnotation(signature);
         if (annotation == null) {
            // No annotation: the five-argument factory runs and its player is returned.
            return createFullBody(context, uri, holder, attributes, sessionId, point);
         }

         String pluginName = annotation.plugin();
         plugin.setHandler(pluginName, annotation);
         // The handler registered for the plugin name is read back here; null is handled below.
         handler = plugin.getHandler(pluginName);
      } catch (IncompatibleClassChangeError e) {
         Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ((Signature)value).toLongString(), e);
         throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
      } catch (ClassNotFoundException e) {
         message = "ClassNotFoundException thrown trying to access " + ((Signature)value).toLongString();
         value = message;
         Log.wtf("MDX-StubPlugin", message, e);
         return createFullBody(context, uri, holder, attributes, sessionId, point);
      } catch (Exception e) {
         message = "Exception thrown trying to access plgin = " + ((Signature)value).toLongString();
         value = message;
         Log.wtf("MDX-StubPlugin", message, e);
         // Logged failure still yields a player from the real factory.
         return createFullBody(context, uri, holder, attributes, sessionId, point);
      }

      if (handler == null) {
         // No handler: the advice returns the factory's player.
         result = createFullBody(context, uri, holder, attributes, sessionId, point);
      } else {
         handler.invoke(CtxInvocationHandler.PHASE_BEFORE, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
         // The handler decides whether the factory is called at all.
         value = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
         if (value instanceof Boolean) {
            if (((Boolean)value).booleanValue()) {
               // Allowed: the factory's player is the result.
               value = createFullBody(context, uri, holder, attributes, sessionId, point);
               result = value;
            }
         } else {
            // Substitute answer returned in place of the factory call.
            result = value;
         }

         // PHASE_AFTER runs whether the factory was called or not.
         handler.invoke(CtxInvocationHandler.PHASE_AFTER, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
      }

      return result;
   }

   /**
    * Real factory call for a raw resource id.
    */
   private static final android.media.MediaPlayer createResIdBody(Context context, int resId, JoinPoint point) {
      return android.media.MediaPlayer.create(context, resId);
   }

   private static final Object createResIdAdvice(Context context, int resId, JoinPoint point, StubPlugin plugin, AroundClosure closure, JoinPoint thisJoinPoint) {
      Object result = null;
      // Signature of create(Context, int).
      Signature signature = thisJoinPoint.getSignature();
      Object value = signature;
      Method method;
      CtxInvocationHandler handler;
      String message;

      try {
         // lets the ClassNotFoundException handler below compile
         if (false) {
            throw (ClassNotFoundException)null;
         }
         method = plugin.getMethod(signature);
         CtxPluginAnnotation annotation = plugin.getAnnotation(signature);
         if (annotation == null) {
            // No annotation: the player is created from the resource id directly.
            return createResIdBody(context, resId, point);
         }

         String pluginName = annotation.plugin();
         plugin.setHandler(pluginName, annotation);
         handler = plugin.getHandler(pluginName);
      } catch (IncompatibleClassChangeError e) {
         Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ((Signature)value).toLongString(), e);
         throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
      } catch (ClassNotFoundException e) {
         message = "ClassNotFoundException thrown trying to access " + ((Signature)value).toLongString();
         value = message;
         Log.wtf("MDX-StubPlugin", message, e);
         // After logging, the resource-id factory still runs.
         return createResIdBody(context, resId, point);
      } catch (Exception e) {
         message = "Exception thrown trying to access plgin = " + ((Signature)value).toLongString();
         value = message;
         Log.wtf("MDX-StubPlugin", message, e);
         return createResIdBody(context, resId, point);
      }

      if (handler == null) {
         // No handler: the factory's player becomes the result.
         result = createResIdBody(context, resId, point);
      } else {
         handler.invoke(CtxInvocationHandler.PHASE_BEFORE, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
         // A Boolean answer allows or vetoes creation; anything else replaces it.
         value = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
         if (value instanceof Boolean) {
            if (((Boolean)value).booleanValue()) {
               // Created only on Boolean.TRUE.
               value = createResIdBody(context, resId, point);
               result = value;
            }
         } else {
            // Non-Boolean handler answer returned as the player.
            result = value;
         }

         handler.invoke(CtxInvocationHandler.PHASE_AFTER, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
      }

      // null on a veto, so create(context, resId) returns null then.
      return result;
   }

   /**
    * Real factory call with resource id, attributes and session id.
    */
   private static final android.media.MediaPlayer createAttrBody(Context context, int resId, AudioAttributes attributes, int sessionId, JoinPoint point) {
      return android.media.MediaPlayer.create(context, resId, attributes, sessionId);
   }

   private static final Object createAttrAdvice(Context context, int resId, AudioAttributes attributes, int sessionId, JoinPoint point, StubPlugin plugin, AroundClosure closure, JoinPoint thisJoinPoint) {
      Object result = null;
      // Signature of create(Context, int, AudioAttributes, int).
      Signature signature = thisJoinPoint.getSignature();
      Object value = signature;
      Method method;
      CtxInvocationHandler handler;
      String message;

      try {
         // lets the ClassNotFoundException handler below compile
         if (false) {
            throw (ClassNotFoundException)null;
         }
         method = plugin.getMethod(signature);
         CtxPluginAnnotation annotation = plugin.getAnnotation(signature);
         if (annotation == null) {
            // No annotation: the attributes factory runs directly.
            return createAttrBody(context, resId, attributes, sessionId, point);
         }

         String pluginName = annotation.plugin();
         plugin.setHandler(pluginName, annotation);
         // The handler is looked up by the plugin name under which setHandler just registered the
         // annotation.
         handler = plugin.getHandler(pluginName);
      } catch (IncompatibleClassChangeError e) {
         Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ((Signature)value).toLongString(), e);
         throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
      } catch (ClassNotFoundException e) {
         message = "ClassNotFoundException thrown trying to access " + ((Signature)value).toLongString();
         value = message;
         Log.wtf("MDX-StubPlugin", message, e);
         // Fallback creation after a logged ClassNotFoundException.
         return createAttrBody(context, resId, attributes, sessionId, point);
      } catch (Exception e) {
         message = "Exception thrown trying to access plgin = " + ((Signature)value).toLongString();
         value = message;
         Log.wtf("MDX-StubPlugin", message, e);
         return createAttrBody(context, resId, attributes, sessionId, point);
      }

      if (handler == null) {
         // No handler: result is the created player.
         result = createAttrBody(context, resId, attributes, sessionId, point);
      } else {
         handler.invoke(CtxInvocationHandler.PHASE_BEFORE, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
         // The answer determines whether the attributes factory is called.
         value = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
         if (value instanceof Boolean) {
            if (((Boolean)value).booleanValue()) {
               // The player is created with the caller's attributes and session id.
               value = createAttrBody(context, resId, attributes, sessionId, point);
               result = value;
            }
         } else {
            // Handler substitute returned unchanged.
            result = value;
         }

         handler.invoke(CtxInvocationHandler.PHASE_AFTER, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
      }

      // The wrapper casts whatever is returned here to the platform player.
      return result;
   }

   /**
    * Real factory call for a Uri.
    */
   private static final android.media.MediaPlayer createUriBody(Context context, Uri uri, JoinPoint point) {
      return android.media.MediaPlayer.create(context, uri);
   }

   private static final Object createUriAdvice(Context context, Uri uri, JoinPoint point, StubPlugin plugin, AroundClosure closure, JoinPoint thisJoinPoint) {
      Object result = null;
      // Signature of create(Context, Uri).
      Signature signature = thisJoinPoint.getSignature();
      Object value = signature;
      Method method;
      CtxInvocationHandler handler;
      String message;

      try {
         // lets the ClassNotFoundException handler below compile
         if (false) {
            throw (ClassNotFoundException)null;
         }
         method = plugin.getMethod(signature);
         CtxPluginAnnotation annotation = plugin.getAnnotation(signature);
         if (annotation == null) {
            // No annotation: the Uri factory runs and its player is returned.
            return createUriBody(context, uri, point);
         }

         String pluginName = annotation.plugin();
         plugin.setHandler(pluginName, annotation);
         handler = plugin.getHandler(pluginName);
      } catch (IncompatibleClassChangeError e) {
         Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ((Signature)value).toLongString(), e);
         throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
      } catch (ClassNotFoundException e) {
         message = "ClassNotFoundException thrown trying to access " + ((Signature)value).toLongString();
         value = message;
         Log.wtf("MDX-StubPlugin", message, e);
         // Logs the failure and falls back to the Uri factory.
         return createUriBody(context, uri, point);
      } catch (Exception e) {
         message = "Exception thrown trying to access plgin = " + ((Signature)value).toLongString();
         value = message;
         Log.wtf("MDX-StubPlugin", message, e);
         return createUriBody(context, uri, point);
      }

      if (handler == null) {
         // No handler: result is the player for the Uri.
         result = createUriBody(context, uri, point);
      } else {
         handler.invoke(CtxInvocationHandler.PHASE_BEFORE, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
         // For example, a handler returning Boolean.FALSE here makes create(context, uri) return
         // null without opening the Uri.
         value = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
         if (value instanceof Boolean) {
            if (((Boolean)value).booleanValue()) {
               // Allowed path: the factory opens the Uri and builds the player.
               value = createUriBody(context, uri, point);
               result = value;
            }
         } else {
            // A non-Boolean answer takes the place of the created player.
            result = value;
         }

         handler.invoke(CtxInvocationHandler.PHASE_AFTER, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
      }

      // Returned to create(context, uri), which casts it.
      return result;
   }

   /**
    * Routes deselectTrack(index) on the player through the handler phases.
    */
   @InterceptMethod
   public static void deselectTrack(Object player, int index) {
      // index is boxed so handlers see it as an Integer at argument position 1.
      JoinPoint point = Factory.makeJP(deselectTrackJoinPoint, null, null, player, Conversions.intObject(index));
      // The advice result is dropped because deselectTrack is void.
      deselectTrackAdvice(player, index, point, aspectOf(), null, point);
   }

   /**
    * Real call that deselects the track at index.
    */
   private static final void deselectTrackBody(Object player, int index, JoinPoint point) {
      ((android.media.MediaPlayer)player).deselectTrack(index);
   }

	/**
	 * Routes getAudioSessionId; the int result passes through Conversions.intValue, which turns a
	 * null advice result into 0.
	 */
	@InterceptMethod
	public static int getAudioSessionId(Object obj) {
		JoinPoint jp = Factory.makeJP(getAudioSessionIdJoinPoint, null, null, obj);
		// For example, a Boolean.FALSE veto leaves the advice result null, so this returns 0; a
		// handler answer of Integer 7 returns 7, and a non-Number answer throws
		// ClassCastException.
		return Conversions.intValue(getAudioSessionIdAdvice(obj,jp,aspectOf(),null, jp));
	}

	/**
	 * Routes getCurrentPosition; the unboxing rules match getAudioSessionId, so a vetoed call
	 * reports position 0.
	 */
	@InterceptMethod
	public static int getCurrentPosition(Object obj) {
		JoinPoint jp = Factory.makeJP(getCurrentPositionJoinPoint, null, null, obj);
		// The join point has null this and target because the wrappers are static; the player is
		// carried as the only argument.
		return Conversions.intValue(getCurrentPositionAdvice(obj,jp,aspectOf(),null, jp));
	}

	/**
	 * Routes getDuration; a vetoed call yields 0 through Conversions.intValue.
	 */
	@InterceptMethod
	public static int getDuration(Object obj) {
		JoinPoint jp = Factory.makeJP(getDurationJoinPoint, null, null, obj);
		// For example, a handler answering Integer 120000 makes this return 120000 without
		// consulting the player.
		return Conversions.intValue(getDurationAdvice(obj,jp,aspectOf(),null, jp));
	}

	/**
	 * Routes getPlaybackParams; the cast on the advice result rejects handler answers that are not
	 * PlaybackParams.
	 */
	@InterceptMethod
	public static PlaybackParams getPlaybackParams(Object obj) {
		JoinPoint jp = Factory.makeJP(getPlaybackParamsJoinPoint, null, null, obj);
		// A veto leaves the advice result null, so the caller receives null PlaybackParams.
		return (PlaybackParams)getPlaybackParamsAdvice(obj,jp,aspectOf(), null,jp);
    }

	/**
	 * Routes getSelectedTrack(trackType); the result is unboxed through Conversions.intValue.
	 */
	@InterceptMethod
	public static int getSelectedTrack(Object obj, int trackType) {
		// trackType is boxed and placed after the player in the join point arguments.
		JoinPoint jp = Factory.makeJP(getSelectedTrackJoinPoint, null, null, obj, Conversions.intObject(trackType));
		// For example, a veto returns 0 here, which a caller cannot tell apart from a real track
		// index of 0.
		return Conversions.intValue(getSelectedTrackAdvice(obj, trackType,jp,aspectOf(),null, jp));
	}
	/**
	 * Routes getSyncParams; a veto yields null and a non-SyncParams answer fails the cast.
	 */
	@InterceptMethod
	public static SyncParams getSyncParams(Object obj) {
		JoinPoint jp = Factory.makeJP(getSyncParamsJoinPoint, null, null, obj);
		// The advice result is cast to SyncParams before being returned.
		return (SyncParams)getSyncParamsAdvice(obj, jp,aspectOf(),null, jp);
	}

	/**
	 * Routes getTimestamp; the MediaTimestamp comes from the platform or from a handler's answer.
	 */
	@InterceptMethod
	public static MediaTimestamp getTimestamp(Object obj) {
		JoinPoint jp = Factory.makeJP(getTimestampJoinPoint, null, null, obj);
		// The cast accepts null, so a vetoed call returns a null timestamp.
		return (MediaTimestamp)getTimestampAdvice(obj, jp,aspectOf(),null, jp);
	}

	private static final Object deselectTrackAdvice(Object obj, int index, JoinPoint jp, StubPlugin plugin, AroundClosure adviceClosure, JoinPoint thisJoinPoint) 
	{
		// The signature identifies the deselectTrack wrapper for the plugin lookups.
		Signature signature = thisJoinPoint.getSignature();
		
		// Initialized to null so the variable is assigned on every path; it is set only inside the
		// try.
		Method method = null;
		
		// Stays null unless PHASE_SHOULD_RUN answers with a non-Boolean.
		Object retObj = null;

		CtxInvocationHandler handler = null;

		try
		{
			// lets the ClassNotFoundException handler below compile
			if (false)
			{
				throw (ClassNotFoundException) null;
			}

			// A lookup failure here is caught below and still leads to deselection.
			method = plugin.getMethod(signature);
			
			CtxPluginAnnotation pluginAnnotation = plugin.getAnnotation(signature);
			
			// No annotation: the track is deselected directly and no phases run.
			if (pluginAnnotation == null)
			{
				deselectTrackBody(obj,index,(JoinPoint)jp);
				return retObj;
			}
			
			String pluginClassName = pluginAnnotation.plugin();
			
			plugin.setHandler(pluginClassName, pluginAnnotation);
			
			// The handler may be null even after registration; that is checked after the try.
			handler = plugin.getHandler(pluginClassName);
		}
		catch (IncompatibleClassChangeError icc)
		{
			Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+signature.toLongString(), icc);
			// Rethrows a fresh error with a fixed message, so the track is not deselected.
			throw new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		catch (ClassNotFoundException cnfe)
		{
			// fall back to the original call
			Log.wtf("MDX-StubPlugin", "ClassNotFoundException thrown trying to access " + signature.toLongString(), cnfe);
			// Falls back to deselecting the track after logging.
			deselectTrackBody(obj,index,(JoinPoint)jp);
			return retObj;
		}
		catch (Exception e)
		{
			//catch any other exceptions
			Log.wtf("MDX-StubPlugin", "Exception thrown trying to access plgin = " + signature.toLongString(), e);
			deselectTrackBody(obj,index,(JoinPoint)jp);
			return retObj;
			
		}

		// With no handler, the track is deselected and null is returned.
		if (handler == null)
		{
			//do the normal behavior			
			deselectTrackBody(obj,index,(JoinPoint)jp);
		}
		else
		{
			//give control to Interceptor
			handler.invoke(CtxInvocationHandler.PHASE_BEFORE, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
			
			// The answer decides whether the platform deselects the track.
			Object handlerResult = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
			
			
			// A Boolean answer decides the call; null and other objects fall to the else branch
			// and skip it.
			if (handlerResult instanceof Boolean)
			{	
				// If they return Boolean.TRUE then call our original implementation				
				if ((Boolean) handlerResult == true)
				{
					deselectTrackBody(obj,index,(JoinPoint)jp);
				}
			}
			else
			{
				// Non-Boolean answer kept as the advice result, which the void wrapper drops.
				retObj = handlerResult;
			}

			// Runs after either outcome of the decision.
			handler.invoke(CtxInvocationHandler.PHASE_AFTER, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());

		}
		// null unless a non-Boolean answer was returned.
		return retObj;
	}

	/**
	 * Real call returning the playback position in milliseconds.
	 */
	private static final int getCurrentPositionBody(Object obj, JoinPoint jp) {
		return  ((android.media.MediaPlayer)obj).getCurrentPosition();
	}
	
	private static final Object getCurrentPositionAdvice(Object obj, JoinPoint jp, StubPlugin plugin, AroundClosure adviceClosure, JoinPoint thisJoinPoint) 
	{
		// Signature of the getCurrentPosition wrapper.
		Signature signature = thisJoinPoint.getSignature();
		
		Method method = null;
		
		Object retObj = null;

		CtxInvocationHandler handler = null;

		try
		{
			// lets the ClassNotFoundException handler below compile
			if (false)
			{
				throw (ClassNotFoundException) null;
			}

			method = plugin.getMethod(signature);
			
			CtxPluginAnnotation pluginAnnotation = plugin.getAnnotation(signature);
			
			if (pluginAnnotation == null)
			{
				// No annotation: the position is read and boxed with Conversions.intObject,
				// because the advice returns Object.
				return Conversions.intObject(getCurrentPositionBody(obj,(JoinPoint)jp));
			}
			
			String pluginClassName = pluginAnnotation.plugin();
			
			plugin.setHandler(pluginClassName, pluginAnnotation);
			
			// The handler is fetched right after setHandler registers the annotation's plugin
			// name.
			handler = plugin.getHandler(pluginClassName);
		}
		catch (IncompatibleClassChangeError icc)
		{
			Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+signature.toLongString(), icc);
			throw new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		catch (ClassNotFoundException cnfe)
		{
			// fall back to the original call
			Log.wtf("MDX-StubPlugin", "ClassNotFoundException thrown trying to access " + signature.toLongString(), cnfe);
			// Fallback reads the real position after logging.
			return Conversions.intObject(getCurrentPositionBody(obj,(JoinPoint)jp));
		}
		catch (Exception e)
		{
			//catch any other exceptions
			Log.wtf("MDX-StubPlugin", "Exception thrown trying to access plgin = " + signature.toLongString(), e);
			return Conversions.intObject(getCurrentPositionBody(obj,(JoinPoint)jp));
		}

		// No handler: the boxed real position is the result.
		if (handler == null)
		{
			//do the normal behavior			
			retObj = Conversions.intObject(getCurrentPositionBody(obj,(JoinPoint)jp));
		}
		else
		{
			//give control to Interceptor
			handler.invoke(CtxInvocationHandler.PHASE_BEFORE, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
			
			// The handler decides whether the real position is read.
			Object handlerResult = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
			
			
			if (handlerResult instanceof Boolean)
			{	
				// If they return Boolean.TRUE then call our original implementation				
				if ((Boolean) handlerResult == true)
				{
					// Allowed: the real position is boxed as the result.
					retObj = Conversions.intObject(getCurrentPositionBody(obj,(JoinPoint)jp));
				}
			}
			else
			{
				// A handler's answer replaces the position; the wrapper unboxes it with
				// Conversions.intValue.
				retObj = handlerResult;
			}

			handler.invoke(CtxInvocationHandler.PHASE_AFTER, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());

		}
		// null after a veto, which the wrapper turns into 0.
		return retObj;
	}

	/**
	 * Real call returning the duration in milliseconds.
	 */
	private static final int getDurationBody(Object obj, JoinPoint jp) {
		return  ((android.media.MediaPlayer)obj).getDuration();
	}
	
	private static final Object getDurationAdvice(Object obj, JoinPoint jp, StubPlugin plugin, AroundClosure adviceClosure, JoinPoint thisJoinPoint) 
	{
		// Signature of the getDuration wrapper.
		Signature signature = thisJoinPoint.getSignature();
		
		Method method = null;
		
		Object retObj = null;

		CtxInvocationHandler handler = null;

		try
		{
			// lets the ClassNotFoundException handler below compile
			if (false)
			{
				throw (ClassNotFoundException) null;
			}

			method = plugin.getMethod(signature);
			
			CtxPluginAnnotation pluginAnnotation = plugin.getAnnotation(signature);
			
			if (pluginAnnotation == null)
			{
				// No annotation: the real duration is returned boxed.
				return Conversions.intObject(getDurationBody(obj,(JoinPoint)jp));
			}
			
			String pluginClassName = pluginAnnotation.plugin();
			
			plugin.setHandler(pluginClassName, pluginAnnotation);
			
			// The handler stored under the plugin name is read back for the phase calls.
			handler = plugin.getHandler(pluginClassName);
		}
		catch (IncompatibleClassChangeError icc)
		{
			Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+signature.toLongString(), icc);
			throw new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		catch (ClassNotFoundException cnfe)
		{
			// fall back to the original call
			Log.wtf("MDX-StubPlugin", "ClassNotFoundException thrown trying to access " + signature.toLongString(), cnfe);
			// A logged lookup failure still returns the real duration.
			return Conversions.intObject(getDurationBody(obj,(JoinPoint)jp));
		}
		catch (Exception e)
		{
			//catch any other exceptions
			Log.wtf("MDX-StubPlugin", "Exception thrown trying to access plgin = " + signature.toLongString(), e);
			return Conversions.intObject(getDurationBody(obj,(JoinPoint)jp));
		}

		// No handler: the result is the real duration.
		if (handler == null)
		{
			//do the normal behavior			
			retObj = Conversions.intObject(getDurationBody(obj,(JoinPoint)jp));
		}
		else
		{
			//give control to Interceptor
			handler.invoke(CtxInvocationHandler.PHASE_BEFORE, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
			
			// The answer either allows reading the duration or supplies a value in its place.
			Object handlerResult = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
			
			
			if (handlerResult instanceof Boolean)
			{	
				// If they return Boolean.TRUE then call our original implementation				
				if ((Boolean) handlerResult == true)
				{
					// Allowed: the boxed real duration.
					retObj = Conversions.intObject(getDurationBody(obj,(JoinPoint)jp));
				}
			}
			else
			{
				// For example, Integer 0 from a handler reports zero length without querying the
				// player.
				retObj = handlerResult;
			}

			handler.invoke(CtxInvocationHandler.PHASE_AFTER, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());

		}
		// Unboxed by the wrapper; null becomes 0.
		return retObj;
	}

	/**
	 * Real call returning the selected track index for trackType.
	 */
	private static final int getSelectedTrackBody(Object obj, int trackType, JoinPoint jp) {
		return  ((android.media.MediaPlayer)obj).getSelectedTrack(trackType);
	}

	private static final Object getSelectedTrackAdvice(Object obj, int trackType, JoinPoint jp, StubPlugin plugin, AroundClosure adviceClosure, JoinPoint thisJoinPoint) 
	{
		// Signature of the getSelectedTrack wrapper, with its boxed trackType parameter.
		Signature signature = thisJoinPoint.getSignature();
		
		Method method = null;
		
		Object retObj = null;

		CtxInvocationHandler handler = null;

		try
		{
			// lets the ClassNotFoundException handler below compile
			if (false)
			{
				throw (ClassNotFoundException) null;
			}

			method = plugin.getMethod(signature);
			
			CtxPluginAnnotation pluginAnnotation = plugin.getAnnotation(signature);
			
			if (pluginAnnotation == null)
			{
				// No annotation: the real selected index is returned boxed.
				return Conversions.intObject(getSelectedTrackBody(obj,trackType,(JoinPoint)jp));
			}
			
			String pluginClassName = pluginAnnotation.plugin();
			
			plugin.setHandler(pluginClassName, pluginAnnotation);
			
			// The handler is read back under the plugin name just registered.
			handler = plugin.getHandler(pluginClassName);
		}
		catch (IncompatibleClassChangeError icc)
		{
			Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+signature.toLongString(), icc);
			throw new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		catch (ClassNotFoundException cnfe)
		{
			// fall back to the original call
			Log.wtf("MDX-StubPlugin", "ClassNotFoundException thrown trying to access " + signature.toLongString(), cnfe);
			// Fallback queries the real selected track after logging.
			return Conversions.intObject(getSelectedTrackBody(obj,trackType,(JoinPoint)jp));
		}
		catch (Exception e)
		{
			//catch any other exceptions
			Log.wtf("MDX-StubPlugin", "Exception thrown trying to access plgin = " + signature.toLongString(), e);
			return Conversions.intObject(getSelectedTrackBody(obj,trackType,(JoinPoint)jp));
		}

		// No handler: the real index, boxed, becomes the result.
		if (handler == null)
		{
			//do the normal behavior			
			retObj = Conversions.intObject(getSelectedTrackBody(obj,trackType,(JoinPoint)jp));
		}
		else
		{
			//give control to Interceptor
			handler.invoke(CtxInvocationHandler.PHASE_BEFORE, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
			
			// The answer gates the query or supplies an index.
			Object handlerResult = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
			
			
			if (handlerResult instanceof Boolean)
			{	
				// If they return Boolean.TRUE then call our original implementation				
				if ((Boolean) handlerResult == true)
				{
					// Allowed: the boxed real index.
					retObj = Conversions.intObject(getSelectedTrackBody(obj,trackType,(JoinPoint)jp));
				}
			}
			else
			{
				// Handler-supplied index; must be a Number for the wrapper's Conversions.intValue.
				retObj = handlerResult;
			}

			handler.invoke(CtxInvocationHandler.PHASE_AFTER, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());

		}
		// null after a veto, so the wrapper returns 0.
		return retObj;
	}

	/**
	 * Real call returning the player's PlaybackParams.
	 */
	private static final PlaybackParams getPlaybackParamsBody(Object obj, JoinPoint jp){
		return ((android.media.MediaPlayer)obj).getPlaybackParams();
	}

	private static final Object getPlaybackParamsAdvice(Object obj, JoinPoint jp, StubPlugin plugin, AroundClosure adviceClosure, JoinPoint thisJoinPoint) 
	{
		// Signature of the getPlaybackParams wrapper.
		Signature signature = thisJoinPoint.getSignature();
		
		Method method = null;
		
		Object retObj = null;

		CtxInvocationHandler handler = null;

		try
		{
			// lets the ClassNotFoundException handler below compile
			if (false)
			{
				throw (ClassNotFoundException) null;
			}

			method = plugin.getMethod(signature);
			
			CtxPluginAnnotation pluginAnnotation = plugin.getAnnotation(signature);
			
			if (pluginAnnotation == null)
			{
				// No annotation: the real PlaybackParams are returned as is.
				return getPlaybackParamsBody(obj,(JoinPoint)jp);
			}
			
			String pluginClassName = pluginAnnotation.plugin();
			
			plugin.setHandler(pluginClassName, pluginAnnotation);
			
			// The handler registered for the plugin name, or null.
			handler = plugin.getHandler(pluginClassName);
		}
		catch (IncompatibleClassChangeError icc)
		{
			Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+signature.toLongString(), icc);
			throw new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		catch (ClassNotFoundException cnfe)
		{
			// fall back to the original call
			Log.wtf("MDX-StubPlugin", "ClassNotFoundException thrown trying to access " + signature.toLongString(), cnfe);
			return getPlaybackParamsBody(obj,(JoinPoint)jp);
		}
		catch (Exception e)
		{
			//catch any other exceptions
			Log.wtf("MDX-StubPlugin", "Exception thrown trying to access plgin = " + signature.toLongString(), e);
			// Fallback returns the real params after logging.
			return getPlaybackParamsBody(obj,(JoinPoint)jp);
		}

		// No handler: the result is the real params.
		if (handler == null)
		{
			//do the normal behavior			
			retObj = getPlaybackParamsBody(obj,(JoinPoint)jp);
		}
		else
		{
			//give control to Interceptor
			handler.invoke(CtxInvocationHandler.PHASE_BEFORE, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
			
			// The answer allows the query or replaces the params.
			Object handlerResult = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
			
			
			if (handlerResult instanceof Boolean)
			{	
				// If they return Boolean.TRUE then call our original implementation				
				if ((Boolean) handlerResult == true)
				{
					// Allowed: the real PlaybackParams.
					retObj = getPlaybackParamsBody(obj,(JoinPoint)jp);
				}
			}
			else
			{
				// A substitute here must be a PlaybackParams, or the wrapper's cast fails.
				retObj = handlerResult;
			}

			handler.invoke(CtxInvocationHandler.PHASE_AFTER, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());

		}
		// null after a veto.
		return retObj;
	}

	/**
	 * Real call returning the player's SyncParams.
	 */
	private static final SyncParams getSyncParamsBody(Object obj, JoinPoint jp){
		return ((android.media.MediaPlayer)obj).getSyncParams();
	}

	private static final Object getSyncParamsAdvice(Object obj, JoinPoint jp, StubPlugin plugin, AroundClosure adviceClosure, JoinPoint thisJoinPoint) 
	{
		// Signature of the getSyncParams wrapper.
		Signature signature = thisJoinPoint.getSignature();
		
		Method method = null;
		
		Object retObj = null;

		CtxInvocationHandler handler = null;

		try
		{
			// lets the ClassNotFoundException handler below compile
			if (false)
			{
				throw (ClassNotFoundException) null;
			}

			method = plugin.getMethod(signature);
			
			CtxPluginAnnotation pluginAnnotation = plugin.getAnnotation(signature);
			
			if (pluginAnnotation == null)
			{
				// No annotation: the real SyncParams are returned directly.
				return getSyncParamsBody(obj,(JoinPoint)jp);
			}
			
			String pluginClassName = pluginAnnotation.plugin();
			
			plugin.setHandler(pluginClassName, pluginAnnotation);
			
			handler = plugin.getHandler(pluginClassName);
		}
		catch (IncompatibleClassChangeError icc)
		{
			Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+signature.toLongString(), icc);
			throw new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		catch (ClassNotFoundException cnfe)
		{
			// fall back to the original call
			Log.wtf("MDX-StubPlugin", "ClassNotFoundException thrown trying to access " + signature.toLongString(), cnfe);
			// After logging, the real SyncParams are still returned.
			return getSyncParamsBody(obj,(JoinPoint)jp);
		}
		catch (Exception e)
		{
			//catch any other exceptions
			Log.wtf("MDX-StubPlugin", "Exception thrown trying to access plgin = " + signature.toLongString(), e);
			return getSyncParamsBody(obj,(JoinPoint)jp);
		}

		if (handler == null)
		{
			//do the normal behavior			
			retObj = getSyncParamsBody(obj,(JoinPoint)jp);
		}
		else
		{
			//give control to Interceptor
			handler.invoke(CtxInvocationHandler.PHASE_BEFORE, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
			
			// The answer allows the query or supplies replacement SyncParams.
			Object handlerResult = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
			
			
			if (handlerResult instanceof Boolean)
			{	
				// If they return Boolean.TRUE then call our original implementation				
				if ((Boolean) handlerResult == true)
				{
					// Allowed: the platform's SyncParams.
					retObj = getSyncParamsBody(obj,(JoinPoint)jp);
				}
			}
			else
			{
				// Handler substitute; it must be a SyncParams, or the wrapper's cast fails.
				retObj = handlerResult;
			}

			handler.invoke(CtxInvocationHandler.PHASE_AFTER, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());

		}
		// null after a veto.
		return retObj;
	}

	private static final Object getTimestampAdvice(Object obj, JoinPoint jp, StubPlugin plugin, AroundClosure adviceClosure, JoinPoint thisJoinPoint) 
	{
		// Signature of the getTimestamp wrapper.
		Signature signature = thisJoinPoint.getSignature();
		
		Method method = null;
		
		Object retObj = null;

		CtxInvocationHandler handler = null;

		try
		{
			// lets the ClassNotFoundException handler below compile
			if (false)
			{
				throw (ClassNotFoundException) null;
			}

			method = plugin.getMethod(signature);
			
			CtxPluginAnnotation pluginAnnotation = plugin.getAnnotation(signature);
			
			if (pluginAnnotation == null)
			{
				// No annotation: the real timestamp is returned directly.
				return getTimestampBody(obj,(JoinPoint)jp);
			}
			
			String pluginClassName = pluginAnnotation.plugin();
			
			plugin.setHandler(pluginClassName, pluginAnnotation);
			
			handler = plugin.getHandler(pluginClassName);
		}
		catch (IncompatibleClassChangeError icc)
		{
			Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+signature.toLongString(), icc);
			throw new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		catch (ClassNotFoundException cnfe)
		{
			// fall back to the original call
			Log.wtf("MDX-StubPlugin", "ClassNotFoundException thrown trying to access " + signature.toLongString(), cnfe);
			// Fallback returns the real timestamp after logging.
			return getTimestampBody(obj,(JoinPoint)jp);
		}
		catch (Exception e)
		{
			//catch any other exceptions
			Log.wtf("MDX-StubPlugin", "Exception thrown trying to access plgin = " + signature.toLongString(), e);
			return getTimestampBody(obj,(JoinPoint)jp);
		}

		// No handler: the result is the real timestamp.
		if (handler == null)
		{
			//do the normal behavior			
			retObj = getTimestampBody(obj,(JoinPoint)jp);
		}
		else
		{
			//give control to Interceptor
			handler.invoke(CtxInvocationHandler.PHASE_BEFORE, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
			
			// The answer allows reading the timestamp or replaces it.
			Object handlerResult = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
			
			
			if (handlerResult instanceof Boolean)
			{	
				// If they return Boolean.TRUE then call our original implementation				
				if ((Boolean) handlerResult == true)
				{
					// Allowed: the platform timestamp.
					retObj = getTimestampBody(obj,(JoinPoint)jp);
				}
			}
			else
			{
				// Handler substitute; it must be a MediaTimestamp for the wrapper's cast.
				retObj = handlerResult;
			}

			handler.invoke(CtxInvocationHandler.PHASE_AFTER, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());

		}
		// null after a veto.
		return retObj;
	}

	/**
	 * Real call returning the player's MediaTimestamp.
	 */
	private static final MediaTimestamp getTimestampBody(Object obj, JoinPoint jp){
		return ((android.media.MediaPlayer)obj).getTimestamp();
	}
	
	/**
	 * Real call returning the audio session id.
	 */
	private static final int getAudioSessionIdBody(Object obj, JoinPoint jp) {
		return  ((android.media.MediaPlayer)obj).getAudioSessionId();
	}
	
	private static final Object getAudioSessionIdAdvice(Object obj, JoinPoint jp, StubPlugin plugin, AroundClosure adviceClosure, JoinPoint thisJoinPoint) 
	{
		// Signature of the getAudioSessionId wrapper.
		Signature signature = thisJoinPoint.getSignature();
		
		Method method = null;
		
		Object retObj = null;

		CtxInvocationHandler handler = null;

		try
		{
			// lets the ClassNotFoundException handler below compile
			if (false)
			{
				throw (ClassNotFoundException) null;
			}

			method = plugin.getMethod(signature);
			
			CtxPluginAnnotation pluginAnnotation = plugin.getAnnotation(signature);
			
			if (pluginAnnotation == null)
			{
				// No annotation: the real session id is boxed and returned.
				return Conversions.intObject(getAudioSessionIdBody(obj,(JoinPoint)jp));
			}
			
			String pluginClassName = pluginAnnotation.plugin();
			
			plugin.setHandler(pluginClassName, pluginAnnotation);
			
			handler = plugin.getHandler(pluginClassName);
		}
		catch (IncompatibleClassChangeError icc)
		{
			Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+signature.toLongString(), icc);
			throw new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		catch (ClassNotFoundException cnfe)
		{
			// fall back to the original call
			Log.wtf("MDX-StubPlugin", "ClassNotFoundException thrown trying to access " + signature.toLongString(), cnfe);
			// Fallback returns the real session id after logging.
			return Conversions.intObject(getAudioSessionIdBody(obj,(JoinPoint)jp));
		}
		catch (Exception e)
		{
			//catch any other exceptions
			Log.wtf("MDX-StubPlugin", "Exception thrown trying to access plgin = " + signature.toLongString(), e);
			return Conversions.intObject(getAudioSessionIdBody(obj,(JoinPoint)jp));
		}

		// No handler: the result is the real session id.
		if (handler == null)
		{
			//do the normal behavior			
			retObj = Conversions.intObject(getAudioSessionIdBody(obj,(JoinPoint)jp));
		}
		else
		{
			//give control to Interceptor
			handler.invoke(CtxInvocationHandler.PHASE_BEFORE, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
			
			// The answer gates the query or supplies a session id.
			Object handlerResult = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
			
			
			if (handlerResult instanceof Boolean)
			{	
				// If they return Boolean.TRUE then call our original implementation				
				if ((Boolean) handlerResult == true)
				{
					// Allowed: the boxed real session id.
					retObj = Conversions.intObject(getAudioSessionIdBody(obj,(JoinPoint)jp));
				}
			}
			else
			{
				// Substitute session id; the wrapper unboxes it with Conversions.intValue.
				retObj = handlerResult;
			}

			handler.invoke(CtxInvocationHandler.PHASE_AFTER, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());

		}
		// null after a veto, which the wrapper reports as 0.
		return retObj;
	}

	private static final JoinPoint.StaticPart ajc$tjp_29 = null;
	private static final JoinPoint.StaticPart ajc$tjp_34 = null;
	private static final JoinPoint.StaticPart ajc$tjp_35 = null;
	private static final JoinPoint.StaticPart ajc$tjp_36 = null;
	private static final JoinPoint.StaticPart ajc$tjp_37 = null;
	private static final JoinPoint.StaticPart ajc$tjp_41 = null;
	private static final JoinPoint.StaticPart ajc$tjp_51 = null;

	/**
	 * Real prepare call; it blocks until the player is prepared and can throw IOException.
	 */
	private static final void prepareBody(Object obj, JoinPoint joinPoint) throws IOException {
		((android.media.MediaPlayer) obj).prepare();
	}

	private static final Object prepareAdvice(Object obj, JoinPoint joinPoint, StubPlugin aspect, AroundClosure closure, JoinPoint thisJoinPoint) throws IOException {
		// Declared without a value and set to null on the next line; only a non-Boolean handler
		// answer changes it.
		Object retVal;
		retVal = null;

		// Signature of the prepare wrapper.
		Signature sig = thisJoinPoint.getSignature();
		// contentType starts as the signature so the catch blocks can cast it back, and is then
		// overwritten with the log message.
		Object contentType = sig;
		Method method;
		CtxInvocationHandler handler;
		try {
			// lets the ClassNotFoundException clause below compile
			if (false) {
				throw (ClassNotFoundException) null;
			}
			method = aspect.getMethod(sig);

			CtxPluginAnnotation annotation = aspect.getAnnotation(sig);

			// Unlike most advice methods here, a missing annotation does not return at once:
			// handler becomes null and the plain call runs after the try.
			if (annotation == null)  {
				// With a null handler, execution continues to the plain prepare below, outside the
				// try.
				handler = null;
			} else {
				String pluginName = annotation.plugin();
				aspect.setHandler(pluginName, annotation);
				// Read back under the name registered just before.
				handler = aspect.getHandler(pluginName);
			}
		} catch (IncompatibleClassChangeError e) {
			Log.wtf("MDX-"+"StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ((Signature)contentType).toLongString(), e);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		} catch (ClassNotFoundException e) {
			// The message replaces the signature in contentType before logging.
			contentType = "ClassNotFoundException thrown trying to access " + ((Signature)contentType).toLongString();
			Log.wtf("MDX-"+"StubPlugin", (String)contentType, e);
			prepareBody (obj, joinPoint);
			return retVal;
		} catch (Exception e) {
			contentType = "Exception thrown trying to access plgin = " + ((Signature)contentType).toLongString();
			Log.wtf("MDX-"+"StubPlugin", (String)contentType, e);
			// Falls back to preparing the player after logging.
			prepareBody (obj, joinPoint);
			return retVal;
		}

		// No annotation or no handler: prepare runs here, outside the try, so its IOException
		// reaches the caller.
		if (handler == null) {
			prepareBody(obj, joinPoint);
		} else {
			// phase 0 runs before, phase 1 decides whether the original call runs (or supplies the result), phase 2 runs after
			handler.invoke(CtxInvocationHandler.PHASE_BEFORE,
					aspect.wrapperClass, method, thisJoinPoint.getArgs(), aspect.getContext() );
			// The handler decides whether the blocking prepare runs.
			Object result = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, aspect.wrapperClass, method, thisJoinPoint.getArgs(), aspect.getContext());
			// Boolean answers allow or veto; anything else becomes the result and the prepare is
			// skipped.
			if (result instanceof java.lang.Boolean) {
				Boolean res = (Boolean)result;
				if (res) {
					prepareBody (obj, joinPoint);
				}
			} else {
				// Dropped by the void prepare wrapper.
				retVal = result;
			}
			handler.invoke(CtxInvocationHandler.PHASE_AFTER,
					aspect.wrapperClass, method, thisJoinPoint.getArgs(), aspect.getContext() );
		}
		// null unless a non-Boolean answer was returned.
		return retVal;
	}

	private static final Object prepareAsyncAdvice(Object obj, JoinPoint joinPoint, StubPlugin aspect, AroundClosure closure, JoinPoint thisJoinPoint) {
		// Stays null unless PHASE_SHOULD_RUN answers with a non-Boolean.
		Object retVal = null;

		Signature sig = thisJoinPoint.getSignature();
		Object contentType = sig;
		Method method;
		CtxInvocationHandler handler;
		try {
			// lets the ClassNotFoundException clause below compile
			if (false) {
				throw (ClassNotFoundException) null;
			}
			method = aspect.getMethod(sig);

			CtxPluginAnnotation annotation = aspect.getAnnotation(sig);

			// No annotation: asynchronous preparation starts at once and no phase runs.
			if (annotation == null)  {
				prepareAsyncBody(obj, joinPoint);
				return retVal;
			}

			String pluginName = annotation.plugin();
			aspect.setHandler(pluginName, annotation);
			// The handler stored under the plugin name; null is handled after the try.
			handler = aspect.getHandler(pluginName);
		} catch (IncompatibleClassChangeError e) {
			Log.wtf("MDX-"+"StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ((Signature)contentType).toLongString(), e);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		} catch (ClassNotFoundException e) {
			contentType = "ClassNotFoundException thrown trying to access " + ((Signature)contentType).toLongString();
			Log.wtf("MDX-"+"StubPlugin", (String)contentType, e);
			// Fallback starts asynchronous preparation after logging.
			prepareAsyncBody (obj, joinPoint);
			return retVal;
		} catch (Exception e) {
			contentType = "Exception thrown trying to access plgin = " + ((Signature)contentType).toLongString();
			Log.wtf("MDX-"+"StubPlugin", (String)contentType, e);
			prepareAsyncBody (obj, joinPoint);
			return retVal;
		}

		// No handler: preparation starts without phases.
		if (handler == null) {
			prepareAsyncBody(obj, joinPoint);
		} else {
			// phase 0 runs before, phase 1 decides whether the original call runs (or supplies the result), phase 2 runs after
			handler.invoke(CtxInvocationHandler.PHASE_BEFORE,
					aspect.wrapperClass, method, thisJoinPoint.getArgs(), aspect.getContext() );
			// The answer decides whether asynchronous preparation starts.
			Object result = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, aspect.wrapperClass, method, thisJoinPoint.getArgs(), aspect.getContext());
			if (result instanceof java.lang.Boolean) {
				Boolean res = (Boolean)result;
				if (res) {
					prepareAsyncBody (obj, joinPoint);
				}
			} else {
				// Non-Boolean answer; the void wrapper drops it.
				retVal = result;
			}
			handler.invoke(CtxInvocationHandler.PHASE_AFTER,
					aspect.wrapperClass, method, thisJoinPoint.getArgs(), aspect.getContext() );
		}
		// null unless a non-Boolean answer was returned.
		return retVal;
	}

	/**
	 * Real call that releases the player's resources.
	 */
	private static final void releaseBody(Object obj, JoinPoint joinPoint) {
		((android.media.MediaPlayer) obj).release();
	}

	private static final Object releaseAdvice(Object obj, JoinPoint joinPoint, StubPlugin aspect, AroundClosure closure, JoinPoint thisJoinPoint) {
		// Stays null unless the handler answers with a non-Boolean.
		Object retVal = null;

		Signature sig = thisJoinPoint.getSignature();
		Object contentType = sig;
		Method method;
		CtxInvocationHandler handler;
		try {
			// lets the ClassNotFoundException clause below compile
			if (false) {
				throw (ClassNotFoundException) null;
			}
			method = aspect.getMethod(sig);

			CtxPluginAnnotation annotation = aspect.getAnnotation(sig);

			// No annotation: the player is released at once.
			if (annotation == null)  {
				releaseBody(obj, joinPoint);
				return retVal;
			}

			String pluginName = annotation.plugin();
			aspect.setHandler(pluginName, annotation);
			// The handler registered for the plugin name, or null.
			handler = aspect.getHandler(pluginName);
		} catch (IncompatibleClassChangeError e) {
			Log.wtf("MDX-"+"StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ((Signature)contentType).toLongString(), e);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		} catch (ClassNotFoundException e) {
			contentType = "ClassNotFoundException thrown trying to access " + ((Signature)contentType).toLongString();
			Log.wtf("MDX-"+"StubPlugin", (String)contentType, e);
			releaseBody (obj, joinPoint);
			return retVal;
		} catch (Exception e) {
			contentType = "Exception thrown trying to access plgin = " + ((Signature)contentType).toLongString();
			Log.wtf("MDX-"+"StubPlugin", (String)contentType, e);
			// After logging, the player is still released.
			releaseBody (obj, joinPoint);
			return retVal;
		}

		// No handler: release runs without phases.
		if (handler == null) {
			releaseBody(obj, joinPoint);
		} else {
			// phase 0 runs before, phase 1 decides whether the original call runs (or supplies the result), phase 2 runs after
			handler.invoke(CtxInvocationHandler.PHASE_BEFORE,
					aspect.wrapperClass, method, thisJoinPoint.getArgs(), aspect.getContext() );
			// The handler decides whether the player is actually released.
			Object result = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, aspect.wrapperClass, method, thisJoinPoint.getArgs(), aspect.getContext());
			if (result instanceof java.lang.Boolean) {
				Boolean res = (Boolean)result;
				if (res) {
					// Released only on Boolean.TRUE, so PHASE_AFTER sees the released player.
					releaseBody (obj, joinPoint);
				}
			} else {
				// Non-Boolean answer: release is skipped and the value is dropped by the void
				// wrapper.
				retVal = result;
			}
			handler.invoke(CtxInvocationHandler.PHASE_AFTER,
					aspect.wrapperClass, method, thisJoinPoint.getArgs(), aspect.getContext() );
		}
		// null unless a non-Boolean answer was returned.
		return retVal;
	}

	/**
	 * Routes the blocking prepare through the handler phases; IOException from the platform call
	 * is declared.
	 */
	@InterceptMethod
	public static void prepare(Object obj) throws IOException {
		// The player is the only argument of the join point.
		JoinPoint joinPoint = Factory.makeJP(prepareJoinPoint, null, null, obj);
		// The advice result is dropped because prepare is void.
		prepareAdvice(obj, joinPoint, aspectOf(), null, joinPoint);
	}

	/**
	 * Routes prepareAsync through the handler phases.
	 */
	@InterceptMethod
	public static void prepareAsync(Object obj) {
		JoinPoint joinPoint = Factory.makeJP(prepareAsyncJoinPoint, null, null, obj);
		// The advice result is dropped because prepareAsync is void.
		prepareAsyncAdvice(obj, joinPoint, aspectOf(), null, joinPoint);
	}

	/**
	 * Real call that starts asynchronous preparation.
	 */
	private static final void prepareAsyncBody(Object obj, JoinPoint joinPoint) {
		((android.media.MediaPlayer) obj).prepareAsync();
	}

	/**
	 * Routes release through the handler phases.
	 */
	@InterceptMethod
	public static void release(Object obj) {
		JoinPoint joinPoint = Factory.makeJP(releaseJoinPoint, null, null, obj);
		// The advice result is dropped because release is void.
		releaseAdvice(obj, joinPoint, aspectOf(), null, joinPoint);
	}

	/**
	 * Real call that resets the player to its idle state.
	 */
	private static final void resetBody(Object obj, JoinPoint joinPoint) {
		((android.media.MediaPlayer) obj).reset();
	}

	private static final Object resetAdvice(Object obj, JoinPoint joinPoint, StubPlugin aspect, AroundClosure closure, JoinPoint thisJoinPoint) {
		// Stays null unless a non-Boolean answer is returned.
		Object retVal = null;

		Signature sig = thisJoinPoint.getSignature();
		Object contentType = sig;
		Method method;
		CtxInvocationHandler handler;
		try {
			// lets the ClassNotFoundException clause below compile
			if (false) {
				throw (ClassNotFoundException) null;
			}
			method = aspect.getMethod(sig);

			CtxPluginAnnotation annotation = aspect.getAnnotation(sig);

			// No annotation: the player is reset at once.
			if (annotation == null)  {
				resetBody(obj, joinPoint);
				return retVal;
			}

			String pluginName = annotation.plugin();
			aspect.setHandler(pluginName, annotation);
			// The handler stored under the plugin name, or null.
			handler = aspect.getHandler(pluginName);
		} catch (IncompatibleClassChangeError e) {
			Log.wtf("MDX-"+"StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ((Signature)contentType).toLongString(), e);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		} catch (ClassNotFoundException e) {
			contentType = "ClassNotFoundException thrown trying to access " + ((Signature)contentType).toLongString();
			Log.wtf("MDX-"+"StubPlugin", (String)contentType, e);
			// Fallback resets the player after logging.
			resetBody (obj, joinPoint);
			return retVal;
		} catch (Exception e) {
			contentType = "Exception thrown trying to access plgin = " + ((Signature)contentType).toLongString();
			Log.wtf("MDX-"+"StubPlugin", (String)contentType, e);
			resetBody (obj, joinPoint);
			return retVal;
		}

		// No handler: reset runs without phases.
		if (handler == null) {
			resetBody(obj, joinPoint);
		} else {
			// phase 0 runs before, phase 1 decides whether the original call runs (or supplies the result), phase 2 runs after
			handler.invoke(CtxInvocationHandler.PHASE_BEFORE,
					aspect.wrapperClass, method, thisJoinPoint.getArgs(), aspect.getContext() );
			// The answer decides whether the reset happens.
			Object result = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, aspect.wrapperClass, method, thisJoinPoint.getArgs(), aspect.getContext());
			if (result instanceof java.lang.Boolean) {
				Boolean res = (Boolean)result;
				if (res) {
					// Reset only on Boolean.TRUE.
					resetBody (obj, joinPoint);
				}
			} else {
				// Non-Boolean answer: no reset, and the value is dropped by the wrapper.
				retVal = result;
			}
			handler.invoke(CtxInvocationHandler.PHASE_AFTER,
					aspect.wrapperClass, method, thisJoinPoint.getArgs(), aspect.getContext() );
		}
		// null unless a non-Boolean answer was returned.
		return retVal;
	}

	/**
	 * Routes reset through the handler phases.
	 */
	@InterceptMethod
	public static void reset(Object obj) {
		JoinPoint joinPoint = Factory.makeJP(resetJoinPoint, null, null, obj);
		// The advice result is dropped because reset is void.
		resetAdvice(obj, joinPoint, aspectOf(), null, joinPoint);
	}

	/**
	 * Real call seeking to msec milliseconds.
	 */
	private static final void seekToBody(Object obj, int msec, JoinPoint joinPoint) {
		((android.media.MediaPlayer) obj).seekTo(msec);
	}

	private static final Object seekToAdvice(Object obj, int msec, JoinPoint joinPoint, StubPlugin aspect, AroundClosure closure, JoinPoint thisJoinPoint) {
		// Stays null unless a non-Boolean answer arrives.
		Object retVal = null;

		Signature sig = thisJoinPoint.getSignature();
		Object contentType = sig;
		Method method;
		CtxInvocationHandler handler;
		try {
			// lets the ClassNotFoundException clause below compile
			if (false) {
				throw (ClassNotFoundException) null;
			}
			method = aspect.getMethod(sig);

			CtxPluginAnnotation annotation = aspect.getAnnotation(sig);

			// No annotation: the seek happens at once.
			if (annotation == null)  {
				seekToBody(obj, msec, joinPoint);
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
			// Fallback seek after logging.
			seekToBody (obj, msec, joinPoint);
			return retVal;
		} catch (Exception e) {
			contentType = "Exception thrown trying to access plgin = " + ((Signature)contentType).toLongString();
			Log.wtf("MDX-"+"StubPlugin", (String)contentType, e);
			seekToBody (obj, msec, joinPoint);
			return retVal;
		}

		// No handler: the seek runs without phases.
		if (handler == null) {
			seekToBody(obj, msec, joinPoint);
		} else {
			// phase 0 runs before, phase 1 decides whether the original call runs (or supplies the result), phase 2 runs after
			handler.invoke(CtxInvocationHandler.PHASE_BEFORE,
					aspect.wrapperClass, method, thisJoinPoint.getArgs(), aspect.getContext() );
			// For example, seekTo(player, 5000) gives the handler the arguments player and Integer
			// 5000; Boolean.FALSE leaves the position where it was.
			Object result = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, aspect.wrapperClass, method, thisJoinPoint.getArgs(), aspect.getContext());
			if (result instanceof java.lang.Boolean) {
				Boolean res = (Boolean)result;
				if (res) {
					// Seeks with the primitive msec the wrapper received.
					seekToBody (obj, msec, joinPoint);
				}
			} else {
				// Non-Boolean answer: no seek, and the value is dropped by the wrapper.
				retVal = result;
			}
			handler.invoke(CtxInvocationHandler.PHASE_AFTER,
					aspect.wrapperClass, method, thisJoinPoint.getArgs(), aspect.getContext() );
		}
		// null unless a non-Boolean answer was returned.
		return retVal;
	}

	/**
	 * Routes seekTo(msec) through the handler phases.
	 */
	@InterceptMethod
	public static void seekTo(Object obj, int msec) {
		// msec is boxed with Conversions.intObject for the argument array.
		JoinPoint joinPoint = Factory.makeJP(seekToJoinPoint, null, null, obj, Conversions.intObject(msec));
		// The advice result is dropped because seekTo is void.
		seekToAdvice(obj, msec, joinPoint, aspectOf(), null, joinPoint);
	}

	/**
	 * Real call selecting the track at index.
	 */
	private static final void selectTrackBody(Object obj, int index, JoinPoint joinPoint) {
		((android.media.MediaPlayer) obj).selectTrack(index);
	}

	private static final Object selectTrackAdvice(Object obj, int index, JoinPoint joinPoint, StubPlugin aspect, AroundClosure closure, JoinPoint thisJoinPoint) {
		// Stays null unless a non-Boolean answer arrives.
		Object retVal = null;

		Signature sig = thisJoinPoint.getSignature();
		Object contentType = sig;
		Method method;
		CtxInvocationHandler handler;
		try {
			// lets the ClassNotFoundException clause below compile
			if (false) {
				throw (ClassNotFoundException) null;
			}
			method = aspect.getMethod(sig);

			CtxPluginAnnotation annotation = aspect.getAnnotation(sig);

			// No annotation: the track is selected at once.
			if (annotation == null)  {
				selectTrackBody(obj, index, joinPoint);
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
			// Fallback selects the track after logging.
			selectTrackBody (obj, index, joinPoint);
			return retVal;
		} catch (Exception e) {
			contentType = "Exception thrown trying to access plgin = " + ((Signature)contentType).toLongString();
			Log.wtf("MDX-"+"StubPlugin", (String)contentType, e);
			selectTrackBody (obj, index, joinPoint);
			return retVal;
		}

		// No handler: selection runs without phases.
		if (handler == null) {
			selectTrackBody(obj, index, joinPoint);
		} else {
			// phase 0 runs before, phase 1 decides whether the original call runs (or supplies the result), phase 2 runs after
			handler.invoke(CtxInvocationHandler.PHASE_BEFORE,
					aspect.wrapperClass, method, thisJoinPoint.getArgs(), aspect.getContext() );
			// The answer decides whether the track is selected.
			Object result = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, aspect.wrapperClass, method, thisJoinPoint.getArgs(), aspect.getContext());
			if (result instanceof java.lang.Boolean) {
				Boolean res = (Boolean)result;
				if (res) {
					// Selected only on Boolean.TRUE.
					selectTrackBody (obj, index, joinPoint);
				}
			} else {
				// Non-Boolean answer: no selection, and the value is dropped.
				retVal = result;
			}
			handler.invoke(CtxInvocationHandler.PHASE_AFTER,
					aspect.wrapperClass, method, thisJoinPoint.getArgs(), aspect.getContext() );
		}
		// null unless a non-Boolean answer was returned.
		return retVal;
	}

	/**
	 * Routes selectTrack(index) through the handler phases.
	 */
	@InterceptMethod
	public static void selectTrack(Object obj, int index) {
		// index is boxed and follows the player in the arguments.
		JoinPoint joinPoint = Factory.makeJP(selectTrackJoinPoint, null, null, obj, Conversions.intObject(index));
		selectTrackAdvice(obj, index, joinPoint, aspectOf(), null, joinPoint);
	}

	/**
	 * Real call applying the AudioAttributes to the player.
	 */
	private static final void setAudioAttributesBody(Object obj, AudioAttributes attributes, JoinPoint joinPoint) {
		((android.media.MediaPlayer) obj).setAudioAttributes(attributes);
	}

	private static final Object setAudioAttributesAdvice(Object obj, AudioAttributes attributes, JoinPoint joinPoint, StubPlugin aspect, AroundClosure closure, JoinPoint thisJoinPoint) {
		// Stays null unless a non-Boolean answer arrives.
		Object retVal = null;

		Signature sig = thisJoinPoint.getSignature();
		Object contentType = sig;
		Method method;
		CtxInvocationHandler handler;
		try {
			// lets the ClassNotFoundException clause below compile
			if (false) {
				throw (ClassNotFoundException) null;
			}
			method = aspect.getMethod(sig);

			CtxPluginAnnotation annotation = aspect.getAnnotation(sig);

			// No annotation: the attributes are applied at once.
			if (annotation == null)  {
				setAudioAttributesBody(obj, attributes, joinPoint);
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
			setAudioAttributesBody (obj, attributes, joinPoint);
			return retVal;
		} catch (Exception e) {
			contentType = "Exception thrown trying to access plgin = " + ((Signature)contentType).toLongString();
			Log.wtf("MDX-"+"StubPlugin", (String)contentType, e);
			// Fallback applies the attributes after logging.
			setAudioAttributesBody (obj, attributes, joinPoint);
			return retVal;
		}

		// No handler: the attributes are applied without phases.
		if (handler == null) {
			setAudioAttributesBody(obj, attributes, joinPoint);
		} else {
			// phase 0 runs before, phase 1 decides whether the original call runs (or supplies the result), phase 2 runs after
			handler.invoke(CtxInvocationHandler.PHASE_BEFORE,
					aspect.wrapperClass, method, thisJoinPoint.getArgs(), aspect.getContext() );
			// The answer decides whether the attributes reach the player.
			Object result = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, aspect.wrapperClass, method, thisJoinPoint.getArgs(), aspect.getContext());
			if (result instanceof java.lang.Boolean) {
				Boolean res = (Boolean)result;
				if (res) {
					// Applied only on Boolean.TRUE.
					setAudioAttributesBody (obj, attributes, joinPoint);
				}
			} else {
				// Non-Boolean answer: the attributes are not applied.
				retVal = result;
			}
			handler.invoke(CtxInvocationHandler.PHASE_AFTER,
					aspect.wrapperClass, method, thisJoinPoint.getArgs(), aspect.getContext() );
		}
		// null unless a non-Boolean answer was returned.
		return retVal;
	}

	/**
	 * Routes setAudioAttributes(attributes) through the handler phases.
	 */
	@InterceptMethod
	public static void setAudioAttributes(Object obj, AudioAttributes attributes) {
		// The attributes object goes into the join point unchanged, as the second argument.
		JoinPoint joinPoint = Factory.makeJP(setAudioAttributesJoinPoint, null, null, obj, attributes);
		setAudioAttributesAdvice(obj, attributes, joinPoint, aspectOf(), null, joinPoint);
	}

	/**
	 * Real call setting the audio stream type.
	 */
	private static final void setAudioStreamTypeBody(Object obj, int streamtype, JoinPoint joinPoint) {
		((android.media.MediaPlayer) obj).setAudioStreamType(streamtype);
	}

	/**
	 * Routes setAudioStreamType(streamtype) through the handler phases.
	 */
	@InterceptMethod
	public static void setAudioStreamType(Object obj, int streamtype) {
		// streamtype is boxed for the argument array.
		JoinPoint joinPoint = Factory.makeJP(setAudioStreamTypeJoinPoint, null, null, obj, Conversions.intObject(streamtype));
		// The advice result is dropped because the platform method is void.
		setAudioStreamTypeAdvice(obj, streamtype, joinPoint, aspectOf(), null, joinPoint);
	}

	/**
	 * Real call setting the audio session id.
	 */
	private static final void setAudioSessionIdBody(Object obj, int sessionId, JoinPoint joinPoint) {
		((android.media.MediaPlayer) obj).setAudioSessionId(sessionId);
	}

	private static final Object setAudioSessionIdAdvice(Object obj, int sessionId, JoinPoint joinPoint, StubPlugin aspect, AroundClosure closure, JoinPoint thisJoinPoint) {
		// Stays null unless a non-Boolean answer arrives.
		Object retVal = null;

		Signature sig = thisJoinPoint.getSignature();
		Object contentType = sig;
		Method method;
		CtxInvocationHandler handler;
		try {
			// lets the ClassNotFoundException clause below compile
			if (false) {
				throw (ClassNotFoundException) null;
			}
			method = aspect.getMethod(sig);

			CtxPluginAnnotation annotation = aspect.getAnnotation(sig);

			// No annotation: the session id is applied at once.
			if (annotation == null)  {
				setAudioSessionIdBody(obj, sessionId, joinPoint);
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
			// Fallback applies the session id after logging.
			setAudioSessionIdBody (obj, sessionId, joinPoint);
			return retVal;
		} catch (Exception e) {
			contentType = "Exception thrown trying to access plgin = " + ((Signature)contentType).toLongString();
			Log.wtf("MDX-"+"StubPlugin", (String)contentType, e);
			setAudioSessionIdBody (obj, sessionId, joinPoint);
			return retVal;
		}

		// No handler: the session id is applied without phases.
		if (handler == null) {
			setAudioSessionIdBody(obj, sessionId, joinPoint);
		} else {
			// phase 0 runs before, phase 1 decides whether the original call runs (or supplies the result), phase 2 runs after
			handler.invoke(CtxInvocationHandler.PHASE_BEFORE,
					aspect.wrapperClass, method, thisJoinPoint.getArgs(), aspect.getContext() );
			// The answer decides whether the session id is applied.
			Object result = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, aspect.wrapperClass, method, thisJoinPoint.getArgs(), aspect.getContext());
			if (result instanceof java.lang.Boolean) {
				Boolean res = (Boolean)result;
				if (res) {
					// Applied with the primitive sessionId.
					setAudioSessionIdBody (obj, sessionId, joinPoint);
				}
			} else {
				// Non-Boolean answer: the session id is not applied.
				retVal = result;
			}
			handler.invoke(CtxInvocationHandler.PHASE_AFTER,
					aspect.wrapperClass, method, thisJoinPoint.getArgs(), aspect.getContext() );
		}
		// null unless a non-Boolean answer was returned.
		return retVal;
	}

	/**
	 * Routes setAudioSessionId(sessionId) through the handler phases.
	 */
	@InterceptMethod
	public static void setAudioSessionId(Object obj, int sessionId) {
		// sessionId is boxed for the argument array.
		JoinPoint joinPoint = Factory.makeJP(setAudioSessionIdJoinPoint, null, null, obj, Conversions.intObject(sessionId));
		// The advice result is dropped because the platform method is void.
		setAudioSessionIdAdvice(obj, sessionId, joinPoint, aspectOf(), null, joinPoint);
	}

	private static final JoinPoint.StaticPart setDataSourceContextUriMapPoint = null;
	private static final JoinPoint.StaticPart setDataSourcePathPoint = null;
	private static final JoinPoint.StaticPart setDataSourceDescriptorPoint = null;
	private static final JoinPoint.StaticPart setDataSourceDescriptorOffsetPoint = null;
	private static final JoinPoint.StaticPart setDataSourceMediaDataSourcePoint = null;
	private static final JoinPoint.StaticPart setAuxEffectSendLevelPoint = null;
	private static final JoinPoint.StaticPart setDataSourceContextUriPoint = null;

	private static final Object setAudioStreamTypeAdvice(Object obj, int streamType, JoinPoint joinPoint, StubPlugin plugin, AroundClosure closure, JoinPoint thisJoinPoint) {
		// proceed holds the PHASE_SHOULD_RUN answer and is also the value returned.
		Object proceed = null;
		// Pre-set to null; assigned inside the try only after getMethod succeeds.
		CtxPluginAnnotation pluginAnnotation = null;
		CtxInvocationHandler handler = null;
		Method method = null;
		// Signature of the setAudioStreamType wrapper.
		Signature signature = thisJoinPoint.getSignature();
		try {
			// lets the ClassNotFoundException handler below compile
			if (false) {
				throw (ClassNotFoundException) null;
			}
			method = plugin.getMethod(signature);
			pluginAnnotation = plugin.getAnnotation(signature);
			// No annotation: the stream type is applied at once.
			if (pluginAnnotation == null) {
				setAudioStreamTypeBody(obj, streamType, joinPoint);
				return proceed;
			}
			String pluginClassName = pluginAnnotation.plugin();
			plugin.setHandler(pluginClassName, pluginAnnotation);
			// The handler stored under the plugin name, or null.
			handler = plugin.getHandler(pluginClassName);
		} catch (IncompatibleClassChangeError incompatibleClassChangeError) {
			Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature.toLongString(), incompatibleClassChangeError);
			// Replaces the error with a new one carrying a fixed message; the stream type is not
			// applied.
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		} catch (ClassNotFoundException e) {
			String msg = "ClassNotFoundException thrown trying to access " + signature.toLongString();
			Log.wtf("MDX-StubPlugin", msg, e);
			// Fallback applies the stream type after logging.
			setAudioStreamTypeBody(obj, streamType, joinPoint);
			return proceed;
		} catch (Exception ee) {
			String msg = "Exception thrown trying to access plgin = " + signature.toLongString();
			Log.wtf("MDX-StubPlugin", msg, ee);
			setAudioStreamTypeBody(obj, streamType, joinPoint);
			return proceed;
		}

		// No handler: the stream type is applied and null is returned.
		if (handler == null) {
			setAudioStreamTypeBody(obj, streamType, joinPoint);
		} else {
			handler.invoke(CtxInvocationHandler.PHASE_BEFORE, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
			// The answer is stored directly in proceed, the value this method returns.
			proceed = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
			// For example, Boolean.TRUE applies the stream type and Boolean.FALSE skips it; in
			// both cases proceed is then cleared.
			if (proceed instanceof Boolean) {
				if (((Boolean) proceed).booleanValue()) {
					setAudioStreamTypeBody(obj, streamType, joinPoint);
				}
				// Clearing proceed keeps a Boolean from being returned as a result, so only
				// non-Boolean answers come back.
				proceed = null;
			}
			// The after phase runs after the decision, whatever it was.
			handler.invoke(CtxInvocationHandler.PHASE_AFTER, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
		}
		// null, or the handler's non-Boolean answer.
		return proceed;
	}

	/**
	 * Routes setAuxEffectSendLevel(level) through the handler phases.
	 */
	@InterceptMethod
	public static void setAuxEffectSendLevel(Object object, float level) {
		// level is boxed with Conversions.floatObject for the argument array.
		JoinPoint makeJP = Factory.makeJP(setAuxEffectSendLevelJoinPoint, null, null, object, Conversions.floatObject(level));
		// The advice result is dropped because the platform method is void.
		setAuxEffectSendLevelAdvice(object, level, makeJP, aspectOf(), null, makeJP);
	}

	/**
	 * Real call setting the send level to the attached auxiliary effect.
	 */
	private static final void setAuxEffectSendLevelBody(Object obj, float level, JoinPoint joinPoint) {
		((android.media.MediaPlayer) obj).setAuxEffectSendLevel(level);
	}

	/**
	 * Same flow as setAudioStreamTypeAdvice, with setAuxEffectSendLevelBody
	 * as the plain call.
	 */
	private static final Object setAuxEffectSendLevelAdvice(Object obj, float level, JoinPoint joinPoint, StubPlugin plugin, AroundClosure closure, JoinPoint thisJoinPoint) {
		// Returned at the end; cleared after a Boolean answer.
		Object proceed = null;
		CtxPluginAnnotation pluginAnnotation = null;
		CtxInvocationHandler handler = null;
		Method method = null;
		Signature signature = thisJoinPoint.getSignature();
		try {
			// lets the ClassNotFoundException handler below compile
			if (false) {
				throw (ClassNotFoundException) null;
			}
			method = plugin.getMethod(signature);
			pluginAnnotation = plugin.getAnnotation(signature);
			// No annotation: the send level is applied at once.
			if (pluginAnnotation == null) {
				setAuxEffectSendLevelBody(obj, level, joinPoint);
				return proceed;
			}
			String pluginClassName = pluginAnnotation.plugin();
			plugin.setHandler(pluginClassName, pluginAnnotation);
			// The handler registered under the plugin name, or null.
			handler = plugin.getHandler(pluginClassName);
		} catch (IncompatibleClassChangeError incompatibleClassChangeError) {
			Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature.toLongString(), incompatibleClassChangeError);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		} catch (ClassNotFoundException e) {
			String msg = "ClassNotFoundException thrown trying to access " + signature.toLongString();
			Log.wtf("MDX-StubPlugin", msg, e);
			// Fallback applies the send level after logging.
			setAuxEffectSendLevelBody(obj, level, joinPoint);
			return proceed;
		} catch (Exception ee) {
			String msg = "Exception thrown trying to access plgin = " + signature.toLongString();
			Log.wtf("MDX-StubPlugin", msg, ee);
			setAuxEffectSendLevelBody(obj, level, joinPoint);
			return proceed;
		}

		// No handler: the send level is applied without phases.
		if (handler == null) {
			setAuxEffectSendLevelBody(obj, level, joinPoint);
		} else {
			handler.invoke(CtxInvocationHandler.PHASE_BEFORE, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
			// A Boolean here gates the call; other answers are returned as they are.
			proceed = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
			if (proceed instanceof Boolean) {
				if (((Boolean) proceed).booleanValue()) {
					setAuxEffectSendLevelBody(obj, level, joinPoint);
				}
				// Cleared so a Boolean decision is never handed back as a result.
				proceed = null;
			}
			handler.invoke(CtxInvocationHandler.PHASE_AFTER, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
		}
		// null, or a non-Boolean handler answer.
		return proceed;
	}

	/**
	 * Routes setDataSource(context, uri) through the handler phases; IOException is declared
	 * because the platform call declares it.
	 */
	@InterceptMethod
	public static void setDataSource(Object object, Context context, Uri uri) throws IOException {
		// The three arguments are built into an array before makeJP.
		Object[] args = new Object[]{object, context, uri};
		// The array form is needed because makeJP takes at most two loose arguments.
		JoinPoint makeJP = Factory.makeJP(setDataSourceFromUriJoinPoint, null, null, args);
		// The advice result is dropped because setDataSource is void.
		setDataSourceFromUriAdvice(object, context, uri, makeJP, aspectOf(), null, makeJP);
	}

	/**
	 * Real call giving the player a Uri data source, resolved with the caller's context.
	 */
	private static final void setDataSourceFromUriBody(Object obj, Context context, Uri uri, JoinPoint joinPoint) throws IOException {
		((android.media.MediaPlayer) obj).setDataSource(context, uri);
	}

	/**
	 * Same flow as setAudioStreamTypeAdvice, with setDataSourceFromUriBody as the
	 * plain call.
	 */
	private static final Object setDataSourceFromUriAdvice(Object obj, Context context, Uri uri, JoinPoint joinPoint, StubPlugin plugin, AroundClosure closure, JoinPoint thisJoinPoint) throws IOException {
		// null unless the handler answers with a non-Boolean.
		Object proceed = null;
		CtxPluginAnnotation pluginAnnotation = null;
		CtxInvocationHandler handler = null;
		Method method = null;
		Signature signature = thisJoinPoint.getSignature();
		try {
			// lets the ClassNotFoundException handler below compile
			if (false) {
				throw (ClassNotFoundException) null;
			}
			method = plugin.getMethod(signature);
			pluginAnnotation = plugin.getAnnotation(signature);
			// With no annotation, handler stays null and the plain call runs after the try.
			if (pluginAnnotation != null) {
				String pluginClassName = pluginAnnotation.plugin();
				plugin.setHandler(pluginClassName, pluginAnnotation);
				// Read back under the name registered just before.
				handler = plugin.getHandler(pluginClassName);
			}
		} catch (IncompatibleClassChangeError incompatibleClassChangeError) {
			Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature.toLongString(), incompatibleClassChangeError);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		} catch (ClassNotFoundException e) {
			String msg = "ClassNotFoundException thrown trying to access " + signature.toLongString();
			Log.wtf("MDX-StubPlugin", msg, e);
			// Fallback sets the data source after logging.
			setDataSourceFromUriBody(obj, context, uri, joinPoint);
			return proceed;
		} catch (Exception ee) {
			String msg = "Exception thrown trying to access plgin = " + signature.toLongString();
			Log.wtf("MDX-StubPlugin", msg, ee);
			setDataSourceFromUriBody(obj, context, uri, joinPoint);
			return proceed;
		}

		// No annotation or no handler: the data source is set outside the try, so its IOException
		// reaches the caller.
		if (handler == null) {
			setDataSourceFromUriBody(obj, context, uri, joinPoint);
		} else {
			handler.invoke(CtxInvocationHandler.PHASE_BEFORE, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
			// The answer decides whether the Uri becomes the data source.
			proceed = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
			if (proceed instanceof Boolean) {
				if (((Boolean) proceed).booleanValue()) {
					setDataSourceFromUriBody(obj, context, uri, joinPoint);
				}
				// Cleared so only non-Boolean answers are returned.
				proceed = null;
			}
			handler.invoke(CtxInvocationHandler.PHASE_AFTER, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
		}
		// null, or a non-Boolean handler answer.
		return proceed;
	}

	/**
	 * Routes setDataSource(context, uri, headers), where headers are extra request headers for the
	 * Uri.
	 */
	@InterceptMethod
	public static void setDataSource(Object object, Context context, Uri uri, Map<String, String> headers) throws IOException {
		// The headers map goes into the arguments as the fourth element.
		Object[] args = new Object[]{object, context, uri, headers};
		JoinPoint makeJP = Factory.makeJP(setDataSourceFromUriWithHeadersJoinPoint, null, null, args);
		// The advice result is dropped because setDataSource is void.
		setDataSourceFromUriWithHeadersAdvice(object, context, uri, headers, makeJP, aspectOf(), null, makeJP);
	}

	/**
	 * Routes setDataSource(dataProvider), where the media is read through a MediaDataSource.
	 */
	@InterceptMethod
	public static void setDataSource(Object object, MediaDataSource dataProvider) {
		// Two loose arguments: the player and the data provider.
		JoinPoint makeJP = Factory.makeJP(setDataSourceFromMediaDataSourceJoinPoint, null, null, object, dataProvider);
		// The advice result is dropped because setDataSource is void.
		setDataSourceAdvice(object, dataProvider, makeJP, aspectOf(), null, makeJP);
	}

	/**
	 * Routes setDataSource(fileDescriptor) for a whole open descriptor.
	 */
	@InterceptMethod
	public static void setDataSource(Object object, FileDescriptor fileDescriptor) throws IOException {
		// The descriptor is the second join point argument.
		JoinPoint makeJP = Factory.makeJP(setDataSourceFromDescriptorJoinPoint, null, null, object, fileDescriptor);
		// The advice result is dropped because setDataSource is void.
		setDataSourceFromDescriptorAdvice(object, fileDescriptor, makeJP, aspectOf(), null, makeJP);
	}

	/**
	 * Routes setDataSource(fileDescriptor, offset, length) for a byte range of a descriptor.
	 */
	@InterceptMethod
	public static void setDataSource(Object object, FileDescriptor fileDescriptor, long offset, long length) throws IOException {
		JoinPoint makeJP;
		// offset and length are boxed as Long objects for handlers.
		Object[] args = new Object[]{object, fileDescriptor, Conversions.longObject(offset), Conversions.longObject(length)};
		makeJP = Factory.makeJP(setDataSourceFromDescriptorRangeJoinPoint, null, null, args);
		// For example, offset 0 and length 65536 read the first 64 KiB of the descriptor once the
		// platform call runs.
		setDataSourceFromDescriptorRangeAdvice(object, fileDescriptor, offset, length, makeJP, aspectOf(), null, makeJP);
	}

	/**
	 * Routes setDataSource(path) for a file path or URL string.
	 */
	@InterceptMethod
	public static void setDataSource(Object object, String path) throws IOException {
		// The path string is the second join point argument.
		JoinPoint makeJP = Factory.makeJP(setDataSourceFromPathJoinPoint, null, null, object, path);
		// The advice result is dropped because setDataSource is void.
		setDataSourceFromPathAdvice(object, path, makeJP, aspectOf(), null, makeJP);
	}

	/**
	 * Real call with the headers map; the raw Map type is passed straight to the platform.
	 */
	private static final void setDataSourceFromUriWithHeadersBody(Object obj, Context context, Uri uri, Map map, JoinPoint joinPoint) throws IOException {
		((android.media.MediaPlayer) obj).setDataSource(context, uri, map);
	}

	/**
	 * Same flow as setAudioStreamTypeAdvice, with setDataSourceFromUriWithHeadersBody as the
	 * plain call.
	 */
	private static final Object setDataSourceFromUriWithHeadersAdvice(Object obj, Context context, Uri uri, Map map, JoinPoint joinPoint, StubPlugin plugin, AroundClosure closure, JoinPoint thisJoinPoint) throws IOException {
		// null unless a non-Boolean answer arrives.
		Object proceed = null;
		CtxPluginAnnotation pluginAnnotation = null;
		CtxInvocationHandler handler = null;
		Method method = null;
		Signature signature = thisJoinPoint.getSignature();
		try {
			// lets the ClassNotFoundException handler below compile
			if (false) {
				throw (ClassNotFoundException) null;
			}
			method = plugin.getMethod(signature);
			pluginAnnotation = plugin.getAnnotation(signature);
			// A null annotation leaves handler null, so the plain call below runs.
			if (pluginAnnotation != null) {
				String pluginClassName = pluginAnnotation.plugin();
				plugin.setHandler(pluginClassName, pluginAnnotation);
				handler = plugin.getHandler(pluginClassName);
			}
		} catch (IncompatibleClassChangeError incompatibleClassChangeError) {
			Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature.toLongString(), incompatibleClassChangeError);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		} catch (ClassNotFoundException e) {
			String msg = "ClassNotFoundException thrown trying to access " + signature.toLongString();
			Log.wtf("MDX-StubPlugin", msg, e);
			// Fallback sets the source with headers after logging.
			setDataSourceFromUriWithHeadersBody(obj, context, uri, map, joinPoint);
			return proceed;
		} catch (Exception ee) {
			String msg = "Exception thrown trying to access plgin = " + signature.toLongString();
			Log.wtf("MDX-StubPlugin", msg, ee);
			setDataSourceFromUriWithHeadersBody(obj, context, uri, map, joinPoint);
			return proceed;
		}

		// No annotation or handler: the source is set outside the try, so its IOException reaches
		// the caller.
		if (handler == null) {
			setDataSourceFromUriWithHeadersBody(obj, context, uri, map, joinPoint);
		} else {
			handler.invoke(CtxInvocationHandler.PHASE_BEFORE, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
			// The answer decides whether the Uri with headers becomes the source.
			proceed = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
			if (proceed instanceof Boolean) {
				if (((Boolean) proceed).booleanValue()) {
					// Set only on Boolean.TRUE.
					setDataSourceFromUriWithHeadersBody(obj, context, uri, map, joinPoint);
				}
				// Cleared so a Boolean is never returned.
				proceed = null;
			}
			handler.invoke(CtxInvocationHandler.PHASE_AFTER, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
		}
		// null, or a non-Boolean handler answer.
		return proceed;
	}

	/**
	 * Real call with a path string.
	 */
	private static final void setDataSourceFromPathBody(Object obj, String path, JoinPoint joinPoint) throws IOException {
		((android.media.MediaPlayer) obj).setDataSource(path);
	}

	/**
	 * Same flow as setAudioStreamTypeAdvice, with setDataSourceFromPathBody as the
	 * plain call.
	 */
	private static final Object setDataSourceFromPathAdvice(Object obj, String path, JoinPoint joinPoint, StubPlugin plugin, AroundClosure closure, JoinPoint thisJoinPoint) throws IOException {
		// null unless a non-Boolean answer arrives.
		Object proceed = null;
		CtxPluginAnnotation pluginAnnotation = null;
		CtxInvocationHandler handler = null;
		Method method = null;
		Signature signature = thisJoinPoint.getSignature();
		try {
			// lets the ClassNotFoundException handler below compile
			if (false) {
				throw (ClassNotFoundException) null;
			}
			method = plugin.getMethod(signature);
			pluginAnnotation = plugin.getAnnotation(signature);
			// A null annotation skips registration, leaving handler null.
			if (pluginAnnotation != null) {
				String pluginClassName = pluginAnnotation.plugin();
				plugin.setHandler(pluginClassName, pluginAnnotation);
				handler = plugin.getHandler(pluginClassName);
			}
		} catch (IncompatibleClassChangeError incompatibleClassChangeError) {
			Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature.toLongString(), incompatibleClassChangeError);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		} catch (ClassNotFoundException e) {
			String msg = "ClassNotFoundException thrown trying to access " + signature.toLongString();
			Log.wtf("MDX-StubPlugin", msg, e);
			// Fallback sets the path source after logging.
			setDataSourceFromPathBody(obj, path, joinPoint);
			return proceed;
		} catch (Exception ee) {
			String msg = "Exception thrown trying to access plgin = " + signature.toLongString();
			Log.wtf("MDX-StubPlugin", msg, ee);
			setDataSourceFromPathBody(obj, path, joinPoint);
			return proceed;
		}

		// No annotation or handler: the path is set outside the try, so IOException reaches the
		// caller.
		if (handler == null) {
			setDataSourceFromPathBody(obj, path, joinPoint);
		} else {
			handler.invoke(CtxInvocationHandler.PHASE_BEFORE, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
			// The answer decides whether the path becomes the data source.
			proceed = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
			if (proceed instanceof Boolean) {
				if (((Boolean) proceed).booleanValue()) {
					// Set only on Boolean.TRUE.
					setDataSourceFromPathBody(obj, path, joinPoint);
				}
				// Cleared so only non-Boolean answers are returned.
				proceed = null;
			}
			handler.invoke(CtxInvocationHandler.PHASE_AFTER, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
		}
		// null, or a non-Boolean handler answer.
		return proceed;
	}

	/**
	 * Real call with a whole file descriptor.
	 */
	private static final void setDataSourceFromDescriptorBody(Object obj, FileDescriptor fileDescriptor, JoinPoint joinPoint) throws IOException {
		((android.media.MediaPlayer) obj).setDataSource(fileDescriptor);
	}

	/**
	 * Same flow as setAudioStreamTypeAdvice, with setDataSourceFromDescriptorBody as the
	 * plain call.
	 */
	private static final Object setDataSourceFromDescriptorAdvice(Object obj, FileDescriptor fileDescriptor, JoinPoint joinPoint, StubPlugin plugin, AroundClosure closure, JoinPoint thisJoinPoint) throws IOException {
		// null unless a non-Boolean answer arrives.
		Object proceed = null;
		CtxPluginAnnotation pluginAnnotation = null;
		CtxInvocationHandler handler = null;
		Method method = null;
		Signature signature = thisJoinPoint.getSignature();
		try {
			// lets the ClassNotFoundException handler below compile
			if (false) {
				throw (ClassNotFoundException) null;
			}
			method = plugin.getMethod(signature);
			pluginAnnotation = plugin.getAnnotation(signature);
			// A null annotation skips registration, leaving handler null.
			if (pluginAnnotation != null) {
				String pluginClassName = pluginAnnotation.plugin();
				plugin.setHandler(pluginClassName, pluginAnnotation);
				handler = plugin.getHandler(pluginClassName);
			}
		} catch (IncompatibleClassChangeError incompatibleClassChangeError) {
			Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature.toLongString(), incompatibleClassChangeError);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		} catch (ClassNotFoundException e) {
			String msg = "ClassNotFoundException thrown trying to access " + signature.toLongString();
			Log.wtf("MDX-StubPlugin", msg, e);
			// Fallback sets the descriptor source after logging.
			setDataSourceFromDescriptorBody(obj, fileDescriptor, joinPoint);
			return proceed;
		} catch (Exception ee) {
			String msg = "Exception thrown trying to access plgin = " + signature.toLongString();
			Log.wtf("MDX-StubPlugin", msg, ee);
			setDataSourceFromDescriptorBody(obj, fileDescriptor, joinPoint);
			return proceed;
		}

		// No annotation or handler: the descriptor is set outside the try, so IOException reaches
		// the caller.
		if (handler == null) {
			setDataSourceFromDescriptorBody(obj, fileDescriptor, joinPoint);
		} else {
			handler.invoke(CtxInvocationHandler.PHASE_BEFORE, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
			// The answer decides whether the descriptor becomes the data source.
			proceed = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
			if (proceed instanceof Boolean) {
				if (((Boolean) proceed).booleanValue()) {
					// Set only on Boolean.TRUE.
					setDataSourceFromDescriptorBody(obj, fileDescriptor, joinPoint);
				}
				// Cleared so only non-Boolean answers are returned.
				proceed = null;
			}
			handler.invoke(CtxInvocationHandler.PHASE_AFTER, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
		}
		// null, or a non-Boolean handler answer.
		return proceed;
	}

	/**
	 * Real call with a descriptor byte range given by offset and length.
	 */
	private static final void setDataSourceFromDescriptorRangeBody(Object obj, FileDescriptor fileDescriptor, long offset, long length, JoinPoint joinPoint) throws IOException {
		((android.media.MediaPlayer) obj).setDataSource(fileDescriptor, offset, length);
	}

	/**
	 * Same flow as setAudioStreamTypeAdvice, with setDataSourceFromDescriptorRangeBody as the
	 * plain call.
	 */
	private static final Object setDataSourceFromDescriptorRangeAdvice(Object obj, FileDescriptor fileDescriptor, long offset, long length, JoinPoint joinPoint, StubPlugin plugin, AroundClosure closure, JoinPoint thisJoinPoint) throws IOException {
		// null unless a non-Boolean answer arrives.
		Object proceed = null;
		CtxPluginAnnotation pluginAnnotation = null;
		CtxInvocationHandler handler = null;
		Method method = null;
		Signature signature = thisJoinPoint.getSignature();
		try {
			// lets the ClassNotFoundException handler below compile
			if (false) {
				throw (ClassNotFoundException) null;
			}
			method = plugin.getMethod(signature);
			pluginAnnotation = plugin.getAnnotation(signature);
			// A null annotation skips registration, leaving handler null.
			if (pluginAnnotation != null) {
				String pluginClassName = pluginAnnotation.plugin();
				plugin.setHandler(pluginClassName, pluginAnnotation);
				handler = plugin.getHandler(pluginClassName);
			}
		} catch (IncompatibleClassChangeError incompatibleClassChangeError) {
			Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature.toLongString(), incompatibleClassChangeError);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		} catch (ClassNotFoundException e) {
			String msg = "ClassNotFoundException thrown trying to access " + signature.toLongString();
			Log.wtf("MDX-StubPlugin", msg, e);
			// Fallback sets the ranged source after logging.
			setDataSourceFromDescriptorRangeBody(obj, fileDescriptor, offset, length, joinPoint);
			return proceed;
		} catch (Exception ee) {
			String msg = "Exception thrown trying to access plgin = " + signature.toLongString();
			Log.wtf("MDX-StubPlugin", msg, ee);
			setDataSourceFromDescriptorRangeBody(obj, fileDescriptor, offset, length, joinPoint);
			return proceed;
		}

		// No annotation or handler: the range is set outside the try, so IOException reaches the
		// caller.
		if (handler == null) {
			setDataSourceFromDescriptorRangeBody(obj, fileDescriptor, offset, length, joinPoint);
		} else {
			handler.invoke(CtxInvocationHandler.PHASE_BEFORE, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
			// The answer decides whether the range becomes the data source.
			proceed = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
			if (proceed instanceof Boolean) {
				if (((Boolean) proceed).booleanValue()) {
					// Uses the primitive offset and length passed to the advice.
					setDataSourceFromDescriptorRangeBody(obj, fileDescriptor, offset, length, joinPoint);
				}
				// Cleared so only non-Boolean answers are returned.
				proceed = null;
			}
			handler.invoke(CtxInvocationHandler.PHASE_AFTER, plugin.wrapperClass, method, thisJoinPoint.getArgs(), plugin.getContext());
		}
		// null, or a non-Boolean handler answer.
		return proceed;
	}

	/**
	 * Real call handing the MediaDataSource to the player.
	 */
	private static final void setDataSourceFromMediaDataSourceBody(Object obj, MediaDataSource mediaDataSource, JoinPoint joinPoint) {
		((android.media.MediaPlayer) obj).setDataSource(mediaDataSource);
	}


    /**
     * Around-advice for setDataSource with a MediaDataSource. joinPoint is handed to the body,
     * while thisJoinPoint supplies the signature and the args array given to each handler phase.
     * aroundClosure is never read.
     */
    private static final Object setDataSourceAdvice(Object player, MediaDataSource dataSource, JoinPoint joinPoint, StubPlugin stubPlugin, AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
        Object result = null;
        // Signature of the MediaDataSource overload, with parameter types Object and
        // MediaDataSource.
        Signature calledSignature = thisJoinPoint.getSignature();
        Method calledMethod;
        CtxInvocationHandler handler;
        try {
            // lets the ClassNotFoundException clause below compile
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // getMethod runs first; any Exception from it falls back to the real call below.
            calledMethod = stubPlugin.getMethod(calledSignature);
            CtxPluginAnnotation annotation = stubPlugin.getAnnotation(calledSignature);

            // No annotation: the data source is set at once and no phase runs.
            if (annotation == null) {
                setDataSourceFromMediaDataSourceBody(player, dataSource, joinPoint);
                return result;
            }

            String plugin = annotation.plugin();

            // Registration by name precedes the lookup on the next line.
            stubPlugin.setHandler(plugin, annotation);

            handler = stubPlugin.getHandler(plugin);
        } catch (IncompatibleClassChangeError ie) {
            Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + calledSignature.toLongString(), ie);
            // A fresh error with a fixed message is thrown; the data source is not set.
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        } catch (ClassNotFoundException cnfe) {
            String message = "ClassNotFoundException thrown trying to access " + calledSignature.toLongString();
            Log.wtf("MDX-StubPlugin", message, cnfe);

            // Fallback sets the data source after logging.
            setDataSourceFromMediaDataSourceBody(player, dataSource, joinPoint);
            return result;
        } catch (Exception e) {
            String message = "Exception thrown trying to access plgin = " + calledSignature.toLongString();
            Log.wtf("MDX-StubPlugin", message, e);

            setDataSourceFromMediaDataSourceBody(player, dataSource, joinPoint);
            return result;
        }

        // The handler check is written positively here, but the outcome matches the sibling advice
        // methods: a present handler runs the phases, and an absent one leads to the plain call.
        if (handler != null) {
            // phase 1 decides: a Boolean tells whether the real call runs, anything else is returned
            handler.invoke(CtxInvocationHandler.PHASE_BEFORE, stubPlugin.wrapperClass, calledMethod, thisJoinPoint.getArgs(), stubPlugin.getContext());
            Object retVal = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, stubPlugin.wrapperClass, calledMethod, thisJoinPoint.getArgs(), stubPlugin.getContext());

            // A Boolean answer gates the call; null and other objects skip it.
            if (retVal instanceof Boolean) {
                if ((Boolean) retVal) {
                    setDataSourceFromMediaDataSourceBody(player, dataSource, joinPoint);
                }
            } else {
                // Non-Boolean answer kept; the void wrapper drops it.
                result = retVal;
            }

            // The after phase runs after either decision.
            handler.invoke(CtxInvocationHandler.PHASE_AFTER, stubPlugin.wrapperClass, calledMethod, thisJoinPoint.getArgs(), stubPlugin.getContext());
        } else {
            // No handler: the data source is set without phases.
            setDataSourceFromMediaDataSourceBody(player, dataSource, joinPoint);
        }

        // null unless a non-Boolean answer was returned.
        return result;
    }

    /**
     * Routes setDisplay(sh), which attaches a SurfaceHolder for video output.
     */
    @InterceptMethod
    public static void setDisplay(Object obj, SurfaceHolder sh) {
        // The same join point serves as both joinPoint and thisJoinPoint. Each phase receives its
        // getArgs() array, holding obj and sh.
        JoinPoint joinPoint = Factory.makeJP(setDisplayJoinPoint, null, null, obj, sh);
        // The advice result is dropped because setDisplay is void.
        setDisplayAdvice(obj, sh, joinPoint, aspectOf(), null, joinPoint);
    }

    /**
     * Real call attaching the SurfaceHolder; a null holder is passed on unchanged.
     */
    private static final void setDisplayBody(Object obj, SurfaceHolder sh, JoinPoint joinPoint) {
        ((android.media.MediaPlayer) obj).setDisplay(sh);
    }

    private static final Object setDisplayAdvice(Object obj, SurfaceHolder sh, JoinPoint joinPoint, StubPlugin stubPlugin, AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
        Object result = null;
        // Signature of the setDisplay wrapper.
        Signature calledSignature = thisJoinPoint.getSignature();
        Method calledMethod;
        CtxInvocationHandler handler;
        try {
            // lets the ClassNotFoundException clause below compile
            if (false) {
                throw (ClassNotFoundException) null;
            }
            calledMethod = stubPlugin.getMethod(calledSignature);
            CtxPluginAnnotation annotation = stubPlugin.getAnnotation(calledSignature);

            // No annotation: the display is set at once.
            if (annotation == null) {
                setDisplayBody(obj, sh, joinPoint);
                return result;
            }

            String plugin = annotation.plugin();

            stubPlugin.setHandler(plugin, annotation);

            // The handler registered for the plugin name, or null.
            handler = stubPlugin.getHandler(plugin);
        } catch (IncompatibleClassChangeError ie) {
            Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + calledSignature.toLongString(), ie);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        } catch (ClassNotFoundException cnfe) {
            String message = "ClassNotFoundException thrown trying to access " + calledSignature.toLongString();
            Log.wtf("MDX-StubPlugin", message, cnfe);

            // Fallback sets the display after logging.
            setDisplayBody(obj, sh, joinPoint);
            return result;
        } catch (Exception e) {
            String message = "Exception thrown trying to access plgin = " + calledSignature.toLongString();
            Log.wtf("MDX-StubPlugin", message, e);

            setDisplayBody(obj, sh, joinPoint);
            return result;
        }

        // A present handler runs all three phases around the decision.
        if (handler != null) {
            handler.invoke(CtxInvocationHandler.PHASE_BEFORE, stubPlugin.wrapperClass, calledMethod, thisJoinPoint.getArgs(), stubPlugin.getContext());
            // The answer decides whether the holder reaches the player.
            Object retVal = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, stubPlugin.wrapperClass, calledMethod, thisJoinPoint.getArgs(), stubPlugin.getContext());

            if (retVal instanceof Boolean) {
                if ((Boolean) retVal) {
                    // Set only on Boolean.TRUE.
                    setDisplayBody(obj, sh, joinPoint);
                }
            } else {
                // Non-Boolean answer: the display is left unchanged.
                result = retVal;
            }

            handler.invoke(CtxInvocationHandler.PHASE_AFTER, stubPlugin.wrapperClass, calledMethod, thisJoinPoint.getArgs(), stubPlugin.getContext());
        } else {
            // No handler: the display is set without phases.
            setDisplayBody(obj, sh, joinPoint);
        }

        // null unless a non-Boolean answer was returned.
        return result;
    }

    /**
     * Routes setLooping(loop) through the handler phases.
     */
    @InterceptMethod
    public static void setLooping(Object obj, boolean loop) {
        // loop is boxed with Conversions.booleanObject, so handlers see a Boolean argument at
        // index 1, separate from the Boolean they may return.
        JoinPoint joinPoint = Factory.makeJP(setLoopingJoinPoint, null, null, obj, Conversions.booleanObject(loop));
        // The advice result is dropped because setLooping is void.
        setLoopingAdvice(obj, loop, joinPoint, aspectOf(), null, joinPoint);
    }

    /**
     * Real call turning looping on or off.
     */
    private static final void setLoopingBody(Object obj, boolean loop, JoinPoint joinPoint) {
        ((android.media.MediaPlayer) obj).setLooping(loop);
    }

    private static final Object setLoopingAdvice(Object obj, boolean loop, JoinPoint joinPoint, StubPlugin stubPlugin, AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
        Object result = null;
        // Signature of the setLooping wrapper.
        Signature calledSignature = thisJoinPoint.getSignature();
        Method calledMethod;
        CtxInvocationHandler handler;
        try {
            // lets the ClassNotFoundException clause below compile
            if (false) {
                throw (ClassNotFoundException) null;
            }
            calledMethod = stubPlugin.getMethod(calledSignature);
            CtxPluginAnnotation annotation = stubPlugin.getAnnotation(calledSignature);

            // No annotation: looping is set at once.
            if (annotation == null) {
                setLoopingBody(obj, loop, joinPoint);
                return result;
            }

            String plugin = annotation.plugin();

            stubPlugin.setHandler(plugin, annotation);

            // The handler stored under the plugin name, or null.
            handler = stubPlugin.getHandler(plugin);
        } catch (IncompatibleClassChangeError ie) {
            Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + calledSignature.toLongString(), ie);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        } catch (ClassNotFoundException cnfe) {
            String message = "ClassNotFoundException thrown trying to access " + calledSignature.toLongString();
            Log.wtf("MDX-StubPlugin", message, cnfe);

            // Fallback sets looping after logging.
            setLoopingBody(obj, loop, joinPoint);
            return result;
        } catch (Exception e) {
            String message = "Exception thrown trying to access plgin = " + calledSignature.toLongString();
            Log.wtf("MDX-StubPlugin", message, e);

            setLoopingBody(obj, loop, joinPoint);
            return result;
        }

        // A present handler runs the three phases.
        if (handler != null) {
            handler.invoke(CtxInvocationHandler.PHASE_BEFORE, stubPlugin.wrapperClass, calledMethod, thisJoinPoint.getArgs(), stubPlugin.getContext());
            // For example, a handler answering Boolean.FALSE keeps the previous looping state even
            // when loop is true.
            Object retVal = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, stubPlugin.wrapperClass, calledMethod, thisJoinPoint.getArgs(), stubPlugin.getContext());

            if (retVal instanceof Boolean) {
                if ((Boolean) retVal) {
                    // Applied only on Boolean.TRUE.
                    setLoopingBody(obj, loop, joinPoint);
                }
            } else {
                // Non-Boolean answer: looping is left as it was.
                result = retVal;
            }

            handler.invoke(CtxInvocationHandler.PHASE_AFTER, stubPlugin.wrapperClass, calledMethod, thisJoinPoint.getArgs(), stubPlugin.getContext());
        } else {
            // No handler: looping is set without phases.
            setLoopingBody(obj, loop, joinPoint);
        }

        return result;
    }

    /**
     * Routes setNextMediaPlayer(next); the next player is typed, while the current player arrives
     * as Object.
     */
    @InterceptMethod
    public static void setNextMediaPlayer(Object obj, android.media.MediaPlayer next) {
        // Both players go into the join point arguments.
        JoinPoint joinPoint = Factory.makeJP(setNextMediaPlayerJoinPoint, null, null, obj, next);
        // The advice result is dropped because the platform method is void.
        setNextMediaPlayerAdvice(obj, next, joinPoint, aspectOf(), null, joinPoint);
    }

    /**
     * Real call chaining next to play after the current player.
     */
    private static final void setNextMediaPlayerBody(Object obj, android.media.MediaPlayer next, JoinPoint joinPoint) {
        ((android.media.MediaPlayer) obj).setNextMediaPlayer(next);
    }

    private static final Object setNextMediaPlayerAdvice(Object obj, android.media.MediaPlayer next, JoinPoint joinPoint, StubPlugin stubPlugin, AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
        Object result = null;
        // Signature of the setNextMediaPlayer wrapper.
        Signature calledSignature = thisJoinPoint.getSignature();
        Method calledMethod;
        CtxInvocationHandler handler;
        try {
            // lets the ClassNotFoundException clause below compile
            if (false) {
                throw (ClassNotFoundException) null;
            }
            calledMethod = stubPlugin.getMethod(calledSignature);
            CtxPluginAnnotation annotation = stubPlugin.getAnnotation(calledSignature);

            // No annotation: the next player is chained at once.
            if (annotation == null) {
                setNextMediaPlayerBody(obj, next, joinPoint);
                return result;
            }

            String plugin = annotation.plugin();

            stubPlugin.setHandler(plugin, annotation);

            // The handler registered under the plugin name, or null.
            handler = stubPlugin.getHandler(plugin);
        } catch (IncompatibleClassChangeError ie) {
            Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + calledSignature.toLongString(), ie);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        } catch (ClassNotFoundException cnfe) {
            String message = "ClassNotFoundException thrown trying to access " + calledSignature.toLongString();
            Log.wtf("MDX-StubPlugin", message, cnfe);

            // Fallback chains the next player after logging.
            setNextMediaPlayerBody(obj, next, joinPoint);
            return result;
        } catch (Exception e) {
            String message = "Exception thrown trying to access plgin = " + calledSignature.toLongString();
            Log.wtf("MDX-StubPlugin", message, e);

            setNextMediaPlayerBody(obj, next, joinPoint);
            return result;
        }

        // A present handler runs the three phases.
        if (handler != null) {
            handler.invoke(CtxInvocationHandler.PHASE_BEFORE, stubPlugin.wrapperClass, calledMethod, thisJoinPoint.getArgs(), stubPlugin.getContext());
            // The answer decides whether the players are chained.
            Object retVal = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, stubPlugin.wrapperClass, calledMethod, thisJoinPoint.getArgs(), stubPlugin.getContext());

            if (retVal instanceof Boolean) {
                if ((Boolean) retVal) {
                    // Chained only on Boolean.TRUE.
                    setNextMediaPlayerBody(obj, next, joinPoint);
                }
            } else {
                // Non-Boolean answer: no chaining.
                result = retVal;
            }

            handler.invoke(CtxInvocationHandler.PHASE_AFTER, stubPlugin.wrapperClass, calledMethod, thisJoinPoint.getArgs(), stubPlugin.getContext());
        } else {
            // No handler: the players are chained without phases.
            setNextMediaPlayerBody(obj, next, joinPoint);
        }

        return result;
    }

    /**
     * Routes setOnBufferingUpdateListener through the handler phases.
     */
    @InterceptMethod
    public static void setOnBufferingUpdateListener(Object obj, android.media.MediaPlayer.OnBufferingUpdateListener listener) {
        // The listener object is passed to handlers as the second argument.
        JoinPoint joinPoint = Factory.makeJP(setOnBufferingUpdateListenerJoinPoint, null, null, obj, listener);
        setOnBufferingUpdateListenerAdvice(obj, listener, joinPoint, aspectOf(), null, joinPoint);
    }

    /**
     * Real call registering the buffering listener.
     */
    private static final void setOnBufferingUpdateListenerBody(Object obj, android.media.MediaPlayer.OnBufferingUpdateListener listener, JoinPoint joinPoint) {
        ((android.media.MediaPlayer) obj).setOnBufferingUpdateListener(listener);
    }

    private static final Object setOnBufferingUpdateListenerAdvice(Object obj, android.media.MediaPlayer.OnBufferingUpdateListener listener, JoinPoint joinPoint, StubPlugin stubPlugin, AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
        Object result = null;
        // Signature of the buffering-listener wrapper.
        Signature calledSignature = thisJoinPoint.getSignature();
        Method calledMethod;
        CtxInvocationHandler handler;
        try {
            // lets the ClassNotFoundException clause below compile
            if (false) {
                throw (ClassNotFoundException) null;
            }
            calledMethod = stubPlugin.getMethod(calledSignature);
            CtxPluginAnnotation annotation = stubPlugin.getAnnotation(calledSignature);

            // No annotation: the listener is registered at once.
            if (annotation == null) {
                setOnBufferingUpdateListenerBody(obj, listener, joinPoint);
                return result;
            }

            String plugin = annotation.plugin();

            stubPlugin.setHandler(plugin, annotation);

            handler = stubPlugin.getHandler(plugin);
        } catch (IncompatibleClassChangeError ie) {
            Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + calledSignature.toLongString(), ie);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        } catch (ClassNotFoundException cnfe) {
            String message = "ClassNotFoundException thrown trying to access " + calledSignature.toLongString();
            Log.wtf("MDX-StubPlugin", message, cnfe);

            // Fallback registers the listener after logging.
            setOnBufferingUpdateListenerBody(obj, listener, joinPoint);
            return result;
        } catch (Exception e) {
            String message = "Exception thrown trying to access plgin = " + calledSignature.toLongString();
            Log.wtf("MDX-StubPlugin", message, e);

            setOnBufferingUpdateListenerBody(obj, listener, joinPoint);
            return result;
        }

        // A present handler runs the three phases.
        if (handler != null) {
            handler.invoke(CtxInvocationHandler.PHASE_BEFORE, stubPlugin.wrapperClass, calledMethod, thisJoinPoint.getArgs(), stubPlugin.getContext());
            // The answer decides whether the platform gets the listener.
            Object retVal = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, stubPlugin.wrapperClass, calledMethod, thisJoinPoint.getArgs(), stubPlugin.getContext());

            if (retVal instanceof Boolean) {
                if ((Boolean) retVal) {
                    // Registered only on Boolean.TRUE.
                    setOnBufferingUpdateListenerBody(obj, listener, joinPoint);
                }
            } else {
                // Non-Boolean answer: the previous listener stays in place.
                result = retVal;
            }

            handler.invoke(CtxInvocationHandler.PHASE_AFTER, stubPlugin.wrapperClass, calledMethod, thisJoinPoint.getArgs(), stubPlugin.getContext());
        } else {
            // No handler: the listener is registered without phases.
            setOnBufferingUpdateListenerBody(obj, listener, joinPoint);
        }

        return result;
    }

    /**
     * Routes setOnCompletionListener through the handler phases.
     */
    @InterceptMethod
    public static void setOnCompletionListener(Object obj, android.media.MediaPlayer.OnCompletionListener listener) {
        // The listener is the second join point argument.
        JoinPoint joinPoint = Factory.makeJP(setOnCompletionListenerJoinPoint, null, null, obj, listener);
        setOnCompletionListenerAdvice(obj, listener, joinPoint, aspectOf(), null, joinPoint);
    }

    /**
     * Real call registering the completion listener.
     */
    private static final void setOnCompletionListenerBody(Object obj, android.media.MediaPlayer.OnCompletionListener listener, JoinPoint joinPoint) {
        ((android.media.MediaPlayer) obj).setOnCompletionListener(listener);
    }

    private static final Object setOnCompletionListenerAdvice(Object obj, android.media.MediaPlayer.OnCompletionListener listener, JoinPoint joinPoint, StubPlugin stubPlugin, AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
        Object result = null;
        // Signature of the completion-listener wrapper.
        Signature calledSignature = thisJoinPoint.getSignature();
        Method calledMethod;
        CtxInvocationHandler handler;
        try {
            // lets the ClassNotFoundException clause below compile
            if (false) {
                throw (ClassNotFoundException) null;
            }
            calledMethod = stubPlugin.getMethod(calledSignature);
            CtxPluginAnnotation annotation = stubPlugin.getAnnotation(calledSignature);

            // No annotation: the listener is registered at once.
            if (annotation == null) {
                setOnCompletionListenerBody(obj, listener, joinPoint);
                return result;
            }

            String plugin = annotation.plugin();

            stubPlugin.setHandler(plugin, annotation);

            handler = stubPlugin.getHandler(plugin);
        } catch (IncompatibleClassChangeError ie) {
            Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + calledSignature.toLongString(), ie);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        } catch (ClassNotFoundException cnfe) {
            String message = "ClassNotFoundException thrown trying to access " + calledSignature.toLongString();
            Log.wtf("MDX-StubPlugin", message, cnfe);

            // Fallback registers the listener after logging.
            setOnCompletionListenerBody(obj, listener, joinPoint);
            return result;
        } catch (Exception e) {
            String message = "Exception thrown trying to access plgin = " + calledSignature.toLongString();
            Log.wtf("MDX-StubPlugin", message, e);

            setOnCompletionListenerBody(obj, listener, joinPoint);
            return result;
        }

        // A present handler runs the three phases.
        if (handler != null) {
            handler.invoke(CtxInvocationHandler.PHASE_BEFORE, stubPlugin.wrapperClass, calledMethod, thisJoinPoint.getArgs(), stubPlugin.getContext());
            // The answer decides whether the completion listener is registered.
            Object retVal = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, stubPlugin.wrapperClass, calledMethod, thisJoinPoint.getArgs(), stubPlugin.getContext());

            if (retVal instanceof Boolean) {
                if ((Boolean) retVal) {
                    // Registered only on Boolean.TRUE.
                    setOnCompletionListenerBody(obj, listener, joinPoint);
                }
            } else {
                // Non-Boolean answer: the listener is not registered.
                result = retVal;
            }

            handler.invoke(CtxInvocationHandler.PHASE_AFTER, stubPlugin.wrapperClass, calledMethod, thisJoinPoint.getArgs(), stubPlugin.getContext());
        } else {
            // No handler: the listener is registered without phases.
            setOnCompletionListenerBody(obj, listener, joinPoint);
        }

        return result;
    }

    /**
     * Routes setOnErrorListener; the listener receives MEDIA_ERROR_* codes such as MEDIA_ERROR_IO.
     */
    @InterceptMethod
    public static void setOnErrorListener(Object obj, android.media.MediaPlayer.OnErrorListener listener) {
        // The listener is the second join point argument.
        JoinPoint joinPoint = Factory.makeJP(setOnErrorListenerJoinPoint, null, null, obj, listener);
        setOnErrorListenerAdvice(obj, listener, joinPoint, aspectOf(), null, joinPoint);
    }

    /**
     * Real call registering the error listener.
     */
    private static final void setOnErrorListenerBody(Object obj, android.media.MediaPlayer.OnErrorListener listener, JoinPoint joinPoint) {
        ((android.media.MediaPlayer) obj).setOnErrorListener(listener);
    }

    private static final Object setOnErrorListenerAdvice(Object obj, android.media.MediaPlayer.OnErrorListener listener, JoinPoint joinPoint, StubPlugin stubPlugin, AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
        Object result = null;
        // Signature of the error-listener wrapper.
        Signature calledSignature = thisJoinPoint.getSignature();
        Method calledMethod;
        CtxInvocationHandler handler;
        try {
            // lets the ClassNotFoundException clause below compile
            if (false) {
                throw (ClassNotFoundException) null;
            }
            calledMethod = stubPlugin.getMethod(calledSignature);
            CtxPluginAnnotation annotation = stubPlugin.getAnnotation(calledSignature);

            // No annotation: the listener is registered at once.
            if (annotation == null) {
                setOnErrorListenerBody(obj, listener, joinPoint);
                return result;
            }

            String plugin = annotation.plugin();

            stubPlugin.setHandler(plugin, annotation);

            handler = stubPlugin.getHandler(plugin);
        } catch (IncompatibleClassChangeError ie) {
            Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + calledSignature.toLongString(), ie);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        } catch (ClassNotFoundException cnfe) {
            String message = "ClassNotFoundException thrown trying to access " + calledSignature.toLongString();
            Log.wtf("MDX-StubPlugin", message, cnfe);

            // Fallback registers the listener after logging.
            setOnErrorListenerBody(obj, listener, joinPoint);
            return result;
        } catch (Exception e) {
            String message = "Exception thrown trying to access plgin = " + calledSignature.toLongString();
            Log.wtf("MDX-StubPlugin", message, e);

            setOnErrorListenerBody(obj, listener, joinPoint);
            return result;
        }

        // A present handler runs the three phases.
        if (handler != null) {
            handler.invoke(CtxInvocationHandler.PHASE_BEFORE, stubPlugin.wrapperClass, calledMethod, thisJoinPoint.getArgs(), stubPlugin.getContext());
            // The answer decides whether the error listener is registered.
            Object retVal = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, stubPlugin.wrapperClass, calledMethod, thisJoinPoint.getArgs(), stubPlugin.getContext());

            if (retVal instanceof Boolean) {
                if ((Boolean) retVal) {
                    // Registered only on Boolean.TRUE.
                    setOnErrorListenerBody(obj, listener, joinPoint);
                }
            } else {
                // Non-Boolean answer: the listener is not registered.
                result = retVal;
            }

            handler.invoke(CtxInvocationHandler.PHASE_AFTER, stubPlugin.wrapperClass, calledMethod, thisJoinPoint.getArgs(), stubPlugin.getContext());
        } else {
            // No handler: the listener is registered without phases.
            setOnErrorListenerBody(obj, listener, joinPoint);
        }

        return result;
    }

    /**
     * Routes setOnInfoListener; the listener receives MEDIA_INFO_* codes such as
     * MEDIA_INFO_BUFFERING_START.
     */
    @InterceptMethod
    public static void setOnInfoListener(Object obj, android.media.MediaPlayer.OnInfoListener listener) {
        // The listener is the second join point argument.
        JoinPoint joinPoint = Factory.makeJP(setOnInfoListenerJoinPoint, null, null, obj, listener);
        setOnInfoListenerAdvice(obj, listener, joinPoint, aspectOf(), null, joinPoint);
    }

/**
 * Same three-phase flow as the other listener advice methods, with setOnInfoListenerBody as the
 * real call.
 */
private static final Object setOnInfoListenerAdvice(Object obj, android.media.MediaPlayer.OnInfoListener listener, JoinPoint joinPoint, StubPlugin stubPlugin, AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
        Object result = null;
        // Signature of the info-listener wrapper.
        Signature calledSignature = thisJoinPoint.getSignature();
        Method calledMethod;
        CtxInvocationHandler handler;
        try {
            // lets the ClassNotFoundException clause below compile
            if (false) {
                throw (ClassNotFoundException) null;
            }
            calledMethod = stubPlugin.getMethod(calledSignature);
            CtxPluginAnnotation annotation = stubPlugin.getAnnotation(calledSignature);

            // No annotation: the listener is registered at once.
            if (annotation == null) {
                setOnInfoListenerBody(obj, listener, joinPoint);
                return result;
            }

            String plugin = annotation.plugin();

            stubPlugin.setHandler(plugin, annotation);

            handler = stubPlugin.getHandler(plugin);
        } catch (IncompatibleClassChangeError ie) {
            Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + calledSignature.toLongString(), ie);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        } catch (ClassNotFoundException cnfe) {
            String message = "ClassNotFoundException thrown trying to access " + calledSignature.toLongString();
            Log.wtf("MDX-StubPlugin", message, cnfe);

            // Fallback registers the listener after logging.
            setOnInfoListenerBody(obj, listener, joinPoint);
            return result;
        } catch (Exception e) {
            String message = "Exception thrown trying to access plgin = " + calledSignature.toLongString();
            Log.wtf("MDX-StubPlugin", message, e);

            setOnInfoListenerBody(obj, listener, joinPoint);
            return result;
        }

        // A present handler runs the three phases.
        if (handler != null) {
            handler.invoke(CtxInvocationHandler.PHASE_BEFORE, stubPlugin.wrapperClass, calledMethod, thisJoinPoint.getArgs(), stubPlugin.getContext());
            // The answer decides whether the info listener is registered.
            Object retVal = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, stubPlugin.wrapperClass, calledMethod, thisJoinPoint.getArgs(), stubPlugin.getContext());

            if (retVal instanceof Boolean) {
                if ((Boolean) retVal) {
                    // Registered only on Boolean.TRUE.
                    setOnInfoListenerBody(obj, listener, joinPoint);
                }
            } else {
                // Non-Boolean answer: the listener is not registered.
                result = retVal;
            }

            handler.invoke(CtxInvocationHandler.PHASE_AFTER, stubPlugin.wrapperClass, calledMethod, thisJoinPoint.getArgs(), stubPlugin.getContext());
        } else {
            // No handler: the listener is registered without phases.
            setOnInfoListenerBody(obj, listener, joinPoint);
        }

        // null unless a non-Boolean answer was returned.
        return result;
    }

    /**
     * Real call registering the info listener.
     */
    private static final void setOnInfoListenerBody(Object obj, android.media.MediaPlayer.OnInfoListener listener, JoinPoint joinPoint) {
        ((android.media.MediaPlayer) obj).setOnInfoListener(listener);
    }

    private static final JoinPoint.StaticPart ajc$tjp_17 = null;
    private static final JoinPoint.StaticPart ajc$tjp_18 = null;
    private static final JoinPoint.StaticPart ajc$tjp_2 = null;
    private static final JoinPoint.StaticPart ajc$tjp_20 = null;
    private static final JoinPoint.StaticPart ajc$tjp_27 = null;
    private static final JoinPoint.StaticPart ajc$tjp_3 = null;
    private static final JoinPoint.StaticPart ajc$tjp_40 = null;

    /**
     * Routes setScreenOnWhilePlaying(screenOn) through the handler phases.
     */
    @InterceptMethod
    public static void setScreenOnWhilePlaying(Object player, boolean screenOn) {
        // screenOn is boxed with Conversions.booleanObject for the argument array.
        JoinPoint point = Factory.makeJP(setScreenOnWhilePlayingJoinPoint, null, null, player, Conversions.booleanObject(screenOn));
        // The advice result is dropped because the platform method is void.
        setScreenOnWhilePlayingAdvice(player, screenOn, point, aspectOf(), null, point);
    }

    /**
     * Real call keeping the screen on during playback when screenOn is true.
     */
    private static final void setScreenOnWhilePlayingBody(Object player, boolean screenOn, JoinPoint joinPoint) {
        ((android.media.MediaPlayer) player).setScreenOnWhilePlaying(screenOn);
    }

    private static final Object setScreenOnWhilePlayingAdvice(Object player, boolean screenOn, JoinPoint joinPoint, StubPlugin plugin, AroundClosure closure, JoinPoint thisJoinPoint) {
        // Assigned inside the try; checked for null after it.
        CtxInvocationHandler handler;
        // Holds the plugin name in the try and is reused for the log message in the catch blocks.
        String pluginName;
        Object result = null;
        // Signature of the setScreenOnWhilePlaying wrapper.
        Signature signature = thisJoinPoint.getSignature();
        Method theMethod;
        try {
            // keeps the ClassNotFoundException handler below legal for the compiler
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // getMethod runs first; its Exceptions fall back to the real call.
            theMethod = plugin.getMethod(signature);

            CtxPluginAnnotation annotation = plugin.getAnnotation(signature);
            // No annotation: the setting is applied at once.
            if (annotation == null) {
                setScreenOnWhilePlayingBody(player, screenOn, joinPoint);
                return result;
            }
            pluginName = annotation.plugin();
            plugin.setHandler(pluginName, annotation);
            // The handler registered under pluginName, or null.
            handler = plugin.getHandler(pluginName);

        } catch (IncompatibleClassChangeError ex){
            Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+signature.toLongString(), ex);
            // A new error with a fixed message replaces the caught one; the setting is not
            // applied.
            IncompatibleClassChangeError ex2 = new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
            throw ex2;

        }
        catch (ClassNotFoundException e) {
            // pluginName now holds the log message, not a plugin name.
            pluginName = "ClassNotFoundException thrown trying to access "+ signature.toLongString();
            Log.wtf("MDX-StubPlugin", pluginName, e);
            setScreenOnWhilePlayingBody(player, screenOn, joinPoint);
            return result;
        }
        catch (Exception e1) {
            // The same reuse for the general Exception case, followed by the fallback call.
            pluginName = "Exception thrown trying to access plgin = " +signature.toLongString();
            Log.wtf("MDX-StubPlugin", pluginName, e1);
            setScreenOnWhilePlayingBody(player, screenOn, joinPoint);
            return result;
        }

        // No handler: the setting is applied without phases.
        if (handler == null) {
            setScreenOnWhilePlayingBody(player, screenOn, joinPoint);
        } else {
            handler.invoke(CtxInvocationHandler.PHASE_BEFORE, plugin.wrapperClass, theMethod, thisJoinPoint.getArgs(), plugin.getContext());
            // The answer decides whether the setting reaches the player.
            Object resultInterceptor = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, plugin.wrapperClass, theMethod, thisJoinPoint.getArgs(), plugin.getContext());
            // A Boolean gates the call; null and other objects skip it.
            if (resultInterceptor instanceof Boolean) {
                if ((Boolean) resultInterceptor) {
                    setScreenOnWhilePlayingBody(player, screenOn, joinPoint);
                }
            } else {
                // Non-Boolean answer: the setting is not applied, and the void wrapper drops the
                // value.
                result = resultInterceptor;
            }

            // The after phase runs after either decision.
            handler.invoke(CtxInvocationHandler.PHASE_AFTER, plugin.wrapperClass, theMethod, thisJoinPoint.getArgs(), plugin.getContext());
        }

        // null unless a non-Boolean answer was returned.
        return result;
    }

    /**
     * Routes setSurface(surface) through the handler phases.
     */
    @InterceptMethod
    public static void setSurface(Object player, Surface surface) {
        // The Surface is the second join point argument.
        JoinPoint point = Factory.makeJP(setSurfaceJoinPoint, null, null, player, surface);
        // The advice result is dropped because setSurface is void.
        setSurfaceAdvice(player, surface, point,
                aspectOf(), null, point);
    }

    /**
     * Sets the Surface to be used as the sink for the video portion of the media.
     */
    private static final void setSurfaceBody(Object player, Surface surface, JoinPoint joinPoint){
        ((android.media.MediaPlayer) player).setSurface(surface);
    }

    /**
     * Same flow as the setScreenOnWhilePlaying advice, with setSurfaceBody as the real
     * call.
     */
    private static final Object setSurfaceAdvice(Object player, Surface surface, JoinPoint joinPoint, StubPlugin plugin, AroundClosure closure, JoinPoint thisJoinPoint) {
        CtxInvocationHandler handler;
        // Holds the plugin name, later reused for log messages in the catch blocks.
        String pluginName;
        Object result = null;
        Signature signature = thisJoinPoint.getSignature();
        Method theMethod;
        try {
            // keeps the ClassNotFoundException handler below legal for the compiler
            if (false) {
                throw (ClassNotFoundException) null;
            }
            theMethod = plugin.getMethod(signature);

            CtxPluginAnnotation annotation = plugin.getAnnotation(signature);
            // No annotation: the surface is set at once.
            if (annotation == null) {
                setSurfaceBody(player, surface, joinPoint);
                return result;
            }
            pluginName = annotation.plugin();
            plugin.setHandler(pluginName, annotation);
            handler = plugin.getHandler(pluginName);

        } catch (IncompatibleClassChangeError ex){
            Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+signature.toLongString(), ex);
            IncompatibleClassChangeError ex2 = new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
            throw ex2;

        }
        catch (ClassNotFoundException e) {
            // The log message reuses pluginName before the fallback call.
            pluginName = "ClassNotFoundException thrown trying to access "+ signature.toLongString();
            Log.wtf("MDX-StubPlugin", pluginName, e);
            setSurfaceBody(player, surface, joinPoint);
            return result;
        }
        catch (Exception e1) {
            pluginName = "Exception thrown trying to access plgin = " +signature.toLongString();
            Log.wtf("MDX-StubPlugin", pluginName, e1);
            setSurfaceBody(player, surface, joinPoint);
            return result;
        }

        // No handler: the surface is set without phases.
        if (handler == null) {
            setSurfaceBody(player, surface, joinPoint);
        } else {
            handler.invoke(CtxInvocationHandler.PHASE_BEFORE, plugin.wrapperClass, theMethod, thisJoinPoint.getArgs(), plugin.getContext());
            // The answer decides whether the surface is attached.
            Object resultInterceptor = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, plugin.wrapperClass, theMethod, thisJoinPoint.getArgs(), plugin.getContext());
            if (resultInterceptor instanceof Boolean) {
                if ((Boolean) resultInterceptor) {
                    // Attached only on Boolean.TRUE.
                    setSurfaceBody(player, surface, joinPoint);
                }
            } else {
                // Non-Boolean answer: the surface is not attached.
                result = resultInterceptor;
            }

            handler.invoke(CtxInvocationHandler.PHASE_AFTER, plugin.wrapperClass, theMethod, thisJoinPoint.getArgs(), plugin.getContext());
        }

        // null unless a non-Boolean answer was returned.
        return result;
    }

    /**
     * Routes setSyncParams(params) through the handler phases.
     */
    @InterceptMethod
    public static void setSyncParams(Object player, SyncParams params) {
        // The SyncParams object is the second join point argument.
        JoinPoint point = Factory.makeJP(setSyncParamsJoinPoint, null, null, player, params);
        // The advice result is dropped because setSyncParams is void.
        setSyncParamsAdvice(player, params, point,
                aspectOf(), null, point);
    }

    /**
     * Method to set the sync params for the media player
     */
    private static final void setSyncParamsBody(Object player, SyncParams params, JoinPoint joinPoint){
        ((android.media.MediaPlayer) player).setSyncParams(params);
    }

    /**
     * Same flow as the setScreenOnWhilePlaying advice, with setSyncParamsBody as the real
     * call.
     */
    private static final Object setSyncParamsAdvice(Object player, SyncParams params, JoinPoint joinPoint, StubPlugin plugin, AroundClosure closure, JoinPoint thisJoinPoint) {
        CtxInvocationHandler handler;
        // Holds the plugin name, later reused for log messages in the catch blocks.
        String pluginName;
        Object result = null;
        Signature signature = thisJoinPoint.getSignature();
        Method theMethod;
        try {
            // keeps the ClassNotFoundException handler below legal for the compiler
            if (false) {
                throw (ClassNotFoundException) null;
            }
            theMethod = plugin.getMethod(signature);

            CtxPluginAnnotation annotation = plugin.getAnnotation(signature);
            // No annotation: the params are applied at once.
            if (annotation == null) {
                setSyncParamsBody(player, params, joinPoint);
                return result;
            }
            pluginName = annotation.plugin();
            plugin.setHandler(pluginName, annotation);
            handler = plugin.getHandler(pluginName);

        } catch (IncompatibleClassChangeError ex){
            Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+signature.toLongString(), ex);
            IncompatibleClassChangeError ex2 = new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
            throw ex2;

        }
        catch (ClassNotFoundException e) {
            // The log message reuses pluginName before the fallback call.
            pluginName = "ClassNotFoundException thrown trying to access "+ signature.toLongString();
            Log.wtf("MDX-StubPlugin", pluginName, e);
            setSyncParamsBody(player, params, joinPoint);
            return result;
        }
        catch (Exception e1) {
            pluginName = "Exception thrown trying to access plgin = " +signature.toLongString();
            Log.wtf("MDX-StubPlugin", pluginName, e1);
            setSyncParamsBody(player, params, joinPoint);
            return result;
        }

        // No handler: the params are applied without phases.
        if (handler == null) {
            setSyncParamsBody(player, params, joinPoint);
        } else {
            handler.invoke(CtxInvocationHandler.PHASE_BEFORE, plugin.wrapperClass, theMethod, thisJoinPoint.getArgs(), plugin.getContext());
            // The answer decides whether the params reach the player.
            Object resultInterceptor = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, plugin.wrapperClass, theMethod, thisJoinPoint.getArgs(), plugin.getContext());
            if (resultInterceptor instanceof Boolean) {
                if ((Boolean) resultInterceptor) {
                    // Applied only on Boolean.TRUE.
                    setSyncParamsBody(player, params, joinPoint);
                }
            } else {
                // Non-Boolean answer: the params are not applied.
                result = resultInterceptor;
            }

            handler.invoke(CtxInvocationHandler.PHASE_AFTER, plugin.wrapperClass, theMethod, thisJoinPoint.getArgs(), plugin.getContext());
        }

        // null unless a non-Boolean answer was returned.
        return result;
    }

    /**
     * Routes setVideoScalingMode(mode), where mode is one of the VIDEO_SCALING_MODE_* constants
     * above.
     */
    @InterceptMethod
    public static void setVideoScalingMode(Object player, int mode) {
        // mode is boxed, so handlers see, for example, Integer 1 for
        // VIDEO_SCALING_MODE_SCALE_TO_FIT.
        JoinPoint point = Factory.makeJP(setVideoScalingModeJoinPoint, null, null, player, Conversions.intObject(mode));
        // The advice result is dropped because the platform method is void.
        setVideoScalingModeAdvice(player, mode, point,
                aspectOf(), null, point);
    }

    /**
     * Method to set the video scaling method for the media player.
     * @param mode - one of the SCALING_MODE_ values
     */
    private static final void setVideoScalingModeBody(Object player, int mode, JoinPoint joinPoint){
        ((android.media.MediaPlayer) player).setVideoScalingMode(mode);
    }

    /**
     * Same flow as the setScreenOnWhilePlaying advice, with setVideoScalingModeBody as the
     * real call.
     */
    private static final Object setVideoScalingModeAdvice(Object player, int mode, JoinPoint joinPoint, StubPlugin plugin, AroundClosure closure, JoinPoint thisJoinPoint) {
        CtxInvocationHandler handler;
        // Holds the plugin name, later reused for log messages in the catch blocks.
        String pluginName;
        Object result = null;
        Signature signature = thisJoinPoint.getSignature();
        Method theMethod;
        try {
            // keeps the ClassNotFoundException handler below legal for the compiler
            if (false) {
                throw (ClassNotFoundException) null;
            }
            theMethod = plugin.getMethod(signature);

            CtxPluginAnnotation annotation = plugin.getAnnotation(signature);
            // No annotation: the mode is applied at once.
            if (annotation == null) {
                setVideoScalingModeBody(player, mode, joinPoint);
                return result;
            }
            pluginName = annotation.plugin();
            plugin.setHandler(pluginName, annotation);
            handler = plugin.getHandler(pluginName);

        } catch (IncompatibleClassChangeError ex){
            Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+signature.toLongString(), ex);
            IncompatibleClassChangeError ex2 = new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
            throw ex2;

        }
        catch (ClassNotFoundException e) {
            pluginName = "ClassNotFoundException thrown trying to access "+ signature.toLongString();
            Log.wtf("MDX-StubPlugin", pluginName, e);
            // Fallback applies the mode after logging.
            setVideoScalingModeBody(player, mode, joinPoint);
            return result;
        }
        catch (Exception e1) {
            pluginName = "Exception thrown trying to access plgin = " +signature.toLongString();
            Log.wtf("MDX-StubPlugin", pluginName, e1);
            setVideoScalingModeBody(player, mode, joinPoint);
            return result;
        }

        // No handler: the mode is applied without phases.
        if (handler == null) {
            setVideoScalingModeBody(player, mode, joinPoint);
        } else {
            handler.invoke(CtxInvocationHandler.PHASE_BEFORE, plugin.wrapperClass, theMethod, thisJoinPoint.getArgs(), plugin.getContext());
            // The answer decides whether the mode reaches the player.
            Object resultInterceptor = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, plugin.wrapperClass, theMethod, thisJoinPoint.getArgs(), plugin.getContext());
            if (resultInterceptor instanceof Boolean) {
                if ((Boolean) resultInterceptor) {
                    // Applied only on Boolean.TRUE.
                    setVideoScalingModeBody(player, mode, joinPoint);
                }
            } else {
                // Non-Boolean answer: the mode is left unchanged.
                result = resultInterceptor;
            }

            handler.invoke(CtxInvocationHandler.PHASE_AFTER, plugin.wrapperClass, theMethod, thisJoinPoint.getArgs(), plugin.getContext());
        }

        // null unless a non-Boolean answer was returned.
        return result;
    }

    /**
     * Routes setVolume(leftVolume, rightVolume) through the handler phases.
     */
    @InterceptMethod
    public static void setVolume(Object player, float leftVolume, float rightVolume) {
        // Three arguments use the array form, with both volumes boxed through
        // Conversions.floatObject.
        JoinPoint point = Factory.makeJP(setVolumeJoinPoint, null, null,
                new Object[]{player, Conversions.floatObject(leftVolume), Conversions.floatObject(rightVolume)});
        // The advice result is dropped because setVolume is void.
        setVolumeAdvice(player, leftVolume, rightVolume, point,
                aspectOf(), null, point);
    }

    /**
     * Sets the volume on this player.
     * @param leftVolume Left volume multiplier
     * @param rightVolume Right volume multiplier
     */
    private static final void setVolumeBody(Object player, float leftVolume, float rightVolume, JoinPoint joinPoint){
        ((android.media.MediaPlayer) player).setVolume(leftVolume, rightVolume);
    }

    /**
     * Same flow as the setScreenOnWhilePlaying advice, with setVolumeBody as the real
     * call. The left and right volumes reach the player only if phase 1 allows it.
     */
    private static final Object setVolumeAdvice(Object player, float leftVolume, float rightVolume, JoinPoint joinPoint, StubPlugin plugin, AroundClosure closure, JoinPoint thisJoinPoint) {
        CtxInvocationHandler handler;
        // Holds the plugin name, later reused for log messages in the catch blocks.
        String pluginName;
        Object result = null;
        Signature signature = thisJoinPoint.getSignature();
        Method theMethod;
        try {
            // keeps the ClassNotFoundException handler below legal for the compiler
            if (false) {
                throw (ClassNotFoundException) null;
            }
            theMethod = plugin.getMethod(signature);

            CtxPluginAnnotation annotation = plugin.getAnnotation(signature);
            // No annotation: both volumes are applied at once.
            if (annotation == null) {
                setVolumeBody(player, leftVolume, rightVolume, joinPoint);
                return result;
            }
            pluginName = annotation.plugin();
            plugin.setHandler(pluginName, annotation);
            handler = plugin.getHandler(pluginName);

        } catch (IncompatibleClassChangeError ex){
            Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+signature.toLongString(), ex);
            IncompatibleClassChangeError ex2 = new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
            throw ex2;

        }
        catch (ClassNotFoundException e) {
            pluginName = "ClassNotFoundException thrown trying to access "+ signature.toLongString();
            Log.wtf("MDX-StubPlugin", pluginName, e);
            // Fallback applies the volumes after logging.
            setVolumeBody(player, leftVolume, rightVolume, joinPoint);
            return result;
        }
        catch (Exception e1) {
            pluginName = "Exception thrown trying to access plgin = " +signature.toLongString();
            Log.wtf("MDX-StubPlugin", pluginName, e1);
            setVolumeBody(player, leftVolume, rightVolume, joinPoint);
            return result;
        }

        // No handler: the volumes are applied without phases.
        if (handler == null) {
            setVolumeBody(player, leftVolume, rightVolume, joinPoint);
        } else {
            handler.invoke(CtxInvocationHandler.PHASE_BEFORE, plugin.wrapperClass, theMethod, thisJoinPoint.getArgs(), plugin.getContext());
            // For example, with leftVolume 0.5 and rightVolume 1.0, Boolean.FALSE keeps the
            // previous volumes.
            Object resultInterceptor = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, plugin.wrapperClass, theMethod, thisJoinPoint.getArgs(), plugin.getContext());
            if (resultInterceptor instanceof Boolean) {
                if ((Boolean) resultInterceptor) {
                    // Applied with the primitive volumes passed to the advice.
                    setVolumeBody(player, leftVolume, rightVolume, joinPoint);
                }
            } else {
                // Non-Boolean answer: the volumes are not applied.
                result = resultInterceptor;
            }

            handler.invoke(CtxInvocationHandler.PHASE_AFTER, plugin.wrapperClass, theMethod, thisJoinPoint.getArgs(), plugin.getContext());
        }

        // null unless a non-Boolean answer was returned.
        return result;
    }

    /**
     * Routes setWakeMode(context, mode) through the handler phases.
     */
    @InterceptMethod
    public static void setWakeMode(Object player, Context context, int mode) {
        // The player, context and boxed mode go into an array for makeJP.
        JoinPoint point = Factory.makeJP(setWakeModeJoinPoint, null, null, new Object[]{player, context, Conversions.intObject(mode)});
        // The advice result is dropped because setWakeMode is void.
        setWakeModeAdvice(player, context, mode, point,
                aspectOf(), null, point);
    }

    /**
     * Set the low-level power management behavior for this MediaPlayer.
     * @param context
     * @param mode a combination of {@link android.os.PowerManager} wake flags
     */
    private static final void setWakeModeBody(Object player, Context context, int mode, JoinPoint joinPoint){
        ((android.media.MediaPlayer) player).setWakeMode(context, mode);
    }

    /**
     * Same flow as the setScreenOnWhilePlaying advice, with setWakeModeBody as the real
     * call.
     */
    private static final Object setWakeModeAdvice(Object player, Context context, int mode, JoinPoint joinPoint, StubPlugin plugin, AroundClosure closure, JoinPoint thisJoinPoint) {
        CtxInvocationHandler handler;
        // Holds the plugin name, later reused for log messages in the catch blocks.
        String pluginName;
        Object result = null;
        Signature signature = thisJoinPoint.getSignature();
        Method theMethod;
        try {
            // keeps the ClassNotFoundException handler below legal for the compiler
            if (false) {
                throw (ClassNotFoundException) null;
            }
            theMethod = plugin.getMethod(signature);

            CtxPluginAnnotation annotation = plugin.getAnnotation(signature);
            // No annotation: the wake mode is applied at once.
            if (annotation == null) {
                setWakeModeBody(player, context, mode, joinPoint);
                return result;
            }
            pluginName = annotation.plugin();
            plugin.setHandler(pluginName, annotation);
            handler = plugin.getHandler(pluginName);

        } catch (IncompatibleClassChangeError ex){
            Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+signature.toLongString(), ex);
            IncompatibleClassChangeError ex2 = new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
            throw ex2;

        }
        catch (ClassNotFoundException e) {
            pluginName = "ClassNotFoundException thrown trying to access "+ signature.toLongString();
            Log.wtf("MDX-StubPlugin", pluginName, e);
            // Fallback applies the wake mode after logging.
            setWakeModeBody(player, context, mode, joinPoint);
            return result;
        }
        catch (Exception e1) {
            pluginName = "Exception thrown trying to access plgin = " +signature.toLongString();
            Log.wtf("MDX-StubPlugin", pluginName, e1);
            setWakeModeBody(player, context, mode, joinPoint);
            return result;
        }

        // No handler: the wake mode is applied without phases.
        if (handler == null) {
            setWakeModeBody(player, context, mode, joinPoint);
        } else {
            handler.invoke(CtxInvocationHandler.PHASE_BEFORE, plugin.wrapperClass, theMethod, thisJoinPoint.getArgs(), plugin.getContext());
            // The answer decides whether the wake mode reaches the player.
            Object resultInterceptor = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, plugin.wrapperClass, theMethod, thisJoinPoint.getArgs(), plugin.getContext());
            if (resultInterceptor instanceof Boolean) {
                if ((Boolean) resultInterceptor) {
                    // Applied only on Boolean.TRUE.
                    setWakeModeBody(player, context, mode, joinPoint);
                }
            } else {
                // Non-Boolean answer: the wake mode is not applied.
                result = resultInterceptor;
            }

            handler.invoke(CtxInvocationHandler.PHASE_AFTER, plugin.wrapperClass, theMethod, thisJoinPoint.getArgs(), plugin.getContext());
        }

        // null unless a non-Boolean answer was returned.
        return result;
    }

    /**
     * Routes start through the handler phases, so a plugin can allow or block playback.
     */
    @InterceptMethod
    public static void start(Object player) {
        // The player is the only join point argument.
        JoinPoint point = Factory.makeJP(startJoinPoint, null, null, player);
        // The advice result is dropped because start is void.
        startAdvice(player, point, aspectOf(), null,
                point);
    }

    /**
     * Starts or resumes playback.
     */
    private static final void startBody(Object player, JoinPoint joinPoint){
        ((android.media.MediaPlayer) player).start();
    }

    /**
     * Same flow as the setScreenOnWhilePlaying advice, with startBody as the real call.
     */
    private static final Object startAdvice(Object player, JoinPoint joinPoint, StubPlugin plugin, AroundClosure closure, JoinPoint thisJoinPoint) {
        CtxInvocationHandler handler;
        // Holds the plugin name, later reused for log messages in the catch blocks.
        String pluginName;
        Object result = null;
        Signature signature = thisJoinPoint.getSignature();
        Method theMethod;
        try {
            // keeps the ClassNotFoundException handler below legal for the compiler
            if (false) {
                throw (ClassNotFoundException) null;
            }
            theMethod = plugin.getMethod(signature);

            CtxPluginAnnotation annotation = plugin.getAnnotation(signature);
            // No annotation: playback starts at once.
            if (annotation == null) {
                startBody(player, joinPoint);
                return result;
            }
            pluginName = annotation.plugin();
            plugin.setHandler(pluginName, annotation);
            handler = plugin.getHandler(pluginName);

        } catch (IncompatibleClassChangeError ex){
            Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+signature.toLongString(), ex);
            IncompatibleClassChangeError ex2 = new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
            throw ex2;

        }
        catch (ClassNotFoundException e) {
            pluginName = "ClassNotFoundException thrown trying to access "+ signature.toLongString();
            Log.wtf("MDX-StubPlugin", pluginName, e);
            // Fallback starts playback after logging.
            startBody(player, joinPoint);
            return result;
        }
        catch (Exception e1) {
            pluginName = "Exception thrown trying to access plgin = " +signature.toLongString();
            Log.wtf("MDX-StubPlugin", pluginName, e1);
            startBody(player, joinPoint);
            return result;
        }

        // No handler: playback starts without phases.
        if (handler == null) {
            startBody(player, joinPoint);
        } else {
            handler.invoke(CtxInvocationHandler.PHASE_BEFORE, plugin.wrapperClass, theMethod, thisJoinPoint.getArgs(), plugin.getContext());
            // The answer decides whether playback starts; Boolean.FALSE keeps the player silent.
            Object resultInterceptor = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, plugin.wrapperClass, theMethod, thisJoinPoint.getArgs(), plugin.getContext());
            if (resultInterceptor instanceof Boolean) {
                if ((Boolean) resultInterceptor) {
                    // Started only on Boolean.TRUE, before PHASE_AFTER runs.
                    startBody(player, joinPoint);
                }
            } else {
                // Non-Boolean answer: playback does not start.
                result = resultInterceptor;
            }

            handler.invoke(CtxInvocationHandler.PHASE_AFTER, plugin.wrapperClass, theMethod, thisJoinPoint.getArgs(), plugin.getContext());
        }

        // null unless a non-Boolean answer was returned.
        return result;
    }

    /**
     * Routes stop through the handler phases.
     */
    @InterceptMethod
    public static void stop(Object player) {
        // The player is the only join point argument.
        JoinPoint point = Factory.makeJP(stopJoinPoint, null, null, player);
        // The advice result is dropped because stop is void.
        stopAdvice(player, point, aspectOf(), null,
                point);
    }

    /**
     * Stops playback.
     */
    private static final void stopBody(Object player, JoinPoint joinPoint){
        ((android.media.MediaPlayer) player).stop();
    }

    /**
     * Same flow as the setScreenOnWhilePlaying advice, with stopBody as the real call.
     */
    private static final Object stopAdvice(Object player, JoinPoint joinPoint, StubPlugin plugin, AroundClosure closure, JoinPoint thisJoinPoint) {
        CtxInvocationHandler handler;
        // Holds the plugin name, later reused for log messages in the catch blocks.
        String pluginName;
        Object result = null;
        Signature signature = thisJoinPoint.getSignature();
        Method theMethod;
        try {
            // keeps the ClassNotFoundException handler below legal for the compiler
            if (false) {
                throw (ClassNotFoundException) null;
            }
            theMethod = plugin.getMethod(signature);

            CtxPluginAnnotation annotation = plugin.getAnnotation(signature);
            // No annotation: playback stops at once.
            if (annotation == null) {
                stopBody(player, joinPoint);
                return result;
            }
            pluginName = annotation.plugin();
            plugin.setHandler(pluginName, annotation);
            handler = plugin.getHandler(pluginName);

        } catch (IncompatibleClassChangeError ex){
            Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+signature.toLongString(), ex);
            IncompatibleClassChangeError ex2 = new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
            throw ex2;

        }
        catch (ClassNotFoundException e) {
            pluginName = "ClassNotFoundException thrown trying to access "+ signature.toLongString();
            Log.wtf("MDX-StubPlugin", pluginName, e);
            // Fallback stops playback after logging.
            stopBody(player, joinPoint);
            return result;
        }
        catch (Exception e1) {
            pluginName = "Exception thrown trying to access plgin = " +signature.toLongString();
            Log.wtf("MDX-StubPlugin", pluginName, e1);
            stopBody(player, joinPoint);
            return result;
        }

        // No handler: playback stops without phases.
        if (handler == null) {
            stopBody(player, joinPoint);
        } else {
            handler.invoke(CtxInvocationHandler.PHASE_BEFORE, plugin.wrapperClass, theMethod, thisJoinPoint.getArgs(), plugin.getContext());
            // The answer decides whether playback stops.
            Object resultInterceptor = handler.invoke(CtxInvocationHandler.PHASE_SHOULD_RUN, plugin.wrapperClass, theMethod, thisJoinPoint.getArgs(), plugin.getContext());
            if (resultInterceptor instanceof Boolean) {
                if ((Boolean) resultInterceptor) {
                    // Stopped only on Boolean.TRUE.
                    stopBody(player, joinPoint);
                }
            } else {
                // Non-Boolean answer: playback continues, and the value is dropped by the wrapper.
                result = resultInterceptor;
            }

            // The after phase runs whether or not playback stopped.
            handler.invoke(CtxInvocationHandler.PHASE_AFTER, plugin.wrapperClass, theMethod, thisJoinPoint.getArgs(), plugin.getContext());
        }

        // null unless a non-Boolean answer was returned.
        return result;
    }
}
