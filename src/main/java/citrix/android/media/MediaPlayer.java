package citrix.android.media;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import citrix.CtxPluginAnnotation;
import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.StubPlugin;
import com.pelvaro.APIContainment.helper.CtxInvocationHandler;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxMediaMonitor")

public class MediaPlayer{


    /**
     * These carry the platform MediaPlayer's values, so codes from the wrapped player compare
     * equal to them. MEDIA_ERROR_UNKNOWN and MEDIA_INFO_UNKNOWN are both 1, so tell them apart by
     * which listener delivered the code.
     */
    public static final int MEDIA_ERROR_IO = -1004;
    public static final int MEDIA_ERROR_MALFORMED = -1007;
    public static final String MEDIA_MIMETYPE_TEXT_SUBRIP = "application/x-subrip";
    public static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;
    public static final int MEDIA_ERROR_SERVER_DIED = 100;
    public static final int MEDIA_ERROR_TIMED_OUT = -110;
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
    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT = 1;
    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING = 2;

    // Join point static parts, filled in by initCallSites()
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

    private static transient StubPlugin aspectInstance;

	static {
		// The call sites must be set before any interceptor builds a JoinPoint from them, so this
		// runs first.
		initCallSites();
		aspectInstance = StubPlugin.createAspectInstance("citrix.android.media.MediaPlayer");
	} 

	@InterceptMethod
	public static void addTimedTextSource(Object thisCalleeObject, Context context, Uri uri, String mimeType) throws IOException {
		// The same JoinPoint is passed as both joinPoint and thisJP. Its args, which the handler
		// receives, hold the callee first, then the call's own arguments. The advice result is
		// discarded because the platform method returns void.
		JoinPoint jp = Factory.makeJP(callSite47, null, null, new Object[]{thisCalleeObject, context, uri, mimeType});
		addTimedTextSourceByUriAdvice(thisCalleeObject, context, uri, mimeType, jp, MediaPlayer.localAspectOf(), null, jp);
	}

	@InterceptMethod
	public static void addTimedTextSource(Object thisCalleeObject, FileDescriptor fd51,long offset51,long length51,String mime51) {
		// offset and length are boxed to Long so the args array handed to the handler holds only
		// objects.
		JoinPoint jp = Factory.makeJP(callSite49, null, null, new Object[]{thisCalleeObject, fd51, Conversions.longObject(offset51), Conversions.longObject(length51), mime51});
		addTimedTextSourceByDescriptorRangeAdvice(thisCalleeObject, fd51, offset51, length51, mime51, jp, MediaPlayer.localAspectOf(), null, jp);
	}

	@InterceptMethod
	public static void addTimedTextSource(Object thisCalleeObject, FileDescriptor fd52,String mimeType52) {
		JoinPoint call = Factory.makeJP(callSite48, null, null, new Object[]{thisCalleeObject, fd52, mimeType52});
		addTimedTextSourceByDescriptorAdvice(thisCalleeObject, fd52, mimeType52, call, MediaPlayer.localAspectOf(), null, call);
	}

	@InterceptMethod
	public static void addTimedTextSource(Object thisCalleeObject, String path2,String mime2) throws IOException {
		JoinPoint jp = Factory.makeJP(callSite46, null, null, new Object[]{thisCalleeObject, path2, mime2});
		addTimedTextSourceByPathAdvice(thisCalleeObject, path2, mime2, jp, MediaPlayer.localAspectOf(), null, jp);
	}

	/**
	 * The cast throws ClassCastException if the callee is not a platform MediaPlayer. IOException
	 * from the platform call propagates to the caller.
	 */
	private static final void invokeAddTimedTextSourceByPath(Object ctx2,String path, String mimeType,JoinPoint joinPoint) throws IOException {
		((android.media.MediaPlayer) ctx2).addTimedTextSource(path, mimeType);
	}

	// Runs the call through the plugin's handler; falls back to the platform call when no handler is available.
	private static final Object addTimedTextSourceByPathAdvice(Object ctx2,String path2,String mime2,JoinPoint joinPoint,StubPlugin plugin,AroundClosure closure, JoinPoint thisJP) throws IOException {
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
			CtxPluginAnnotation annotation = plugin.getAnnotation(sign);
			
			// No annotation for this signature means the platform call runs directly and no
			// handler phase is invoked.
			if (annotation==null) {
                invokeAddTimedTextSourceByPath(ctx2, path2, mime2, joinPoint);
                return result;
            }
            else {
                // The plugin name is the key under which the handler is stored and then looked up.
                String pluginName = annotation.plugin();
                // The handler is registered on every call before it is fetched, so getHandler sees
                // an entry for this plugin name.
                plugin.setHandler(pluginName, annotation);
                ctxPlugin = plugin.getHandler(pluginName);
            }

		} catch (IncompatibleClassChangeError icce) {
			// Only IncompatibleClassChangeError is rethrown. The new error carries no cause, so
			// the original stack trace survives only in this log entry. Other Errors are not
			// caught here and pass through unlogged.
			Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sign.toLongString(), icce);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");

		} catch (ClassNotFoundException cnfe) {
			Log.wtf("MDX-StubPlugin", "ClassNotFoundException thrown trying to access " + sign.toLongString(), cnfe);
			invokeAddTimedTextSourceByPath(ctx2, path2, mime2, joinPoint);
			return result;
		} catch (Exception e) {
			// Any other Exception from the lookup is logged, and the platform call then runs
			// unwrapped instead of failing the caller.
			Log.wtf("MDX-StubPlugin", "Exception thrown trying to access plgin = " + sign.toLongString(), e);
			invokeAddTimedTextSourceByPath(ctx2,path2, mime2, joinPoint);
			return result;
		}

		// A null handler also falls back to the direct platform call, with a null result.
		if (ctxPlugin == null) {
			invokeAddTimedTextSourceByPath(ctx2, path2, mime2, joinPoint);
			return result;
		} else {
			// Handler phases run in order: 0 before the decision, 1 decides, 2 after. A Boolean
			// from phase 1 says whether the platform call goes ahead (true) or is skipped (false).
			// Any other value, null included, skips the platform call and becomes the result.
			// There is no finally, so phase 2 does not run if phase 0 or 1 throws.
			ctxPlugin.invoke(0, plugin.obj, method, thisJP.getArgs(), plugin.getContext());
			Object invokeResult = ctxPlugin.invoke(1, plugin.obj, method, thisJP.getArgs(), plugin.getContext());
			if(invokeResult instanceof Boolean){
                if((Boolean) invokeResult){
                    invokeAddTimedTextSourceByPath(ctx2, path2, mime2, joinPoint);
                }
			} else {
				result = invokeResult;
			}
			ctxPlugin.invoke(2, plugin.obj, method, thisJP.getArgs(), plugin.getContext());
		}

		return result;
	}

	private static final void invokeAddTimedTextSourceByUri(Object ctx1,Context context,Uri uri, String mimeType,JoinPoint joinPoint) throws IOException {
		((android.media.MediaPlayer) ctx1).addTimedTextSource(context,uri, mimeType);
	}

	/**
	 * Same flow as the path advice, for the Context and Uri overload.
	 */
	private static final Object addTimedTextSourceByUriAdvice(Object ctx1,Context context,Uri uri,String mimeType,JoinPoint joinPoint,StubPlugin plugin,AroundClosure closure, JoinPoint thisJP) throws IOException {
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
			CtxPluginAnnotation annotation = plugin.getAnnotation(sign);
			
			if (annotation==null) {
                invokeAddTimedTextSourceByUri(ctx1, context, uri, mimeType, joinPoint);
                return result;
            }
            else {
                String pluginName = annotation.plugin();
                plugin.setHandler(pluginName, annotation);
                ctxPlugin = plugin.getHandler(pluginName);
            }

		} catch (IncompatibleClassChangeError icce) {
			Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sign.toLongString(), icce);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");

		} catch (ClassNotFoundException cnfe) {
			Log.wtf("MDX-StubPlugin", "ClassNotFoundException thrown trying to access " + sign.toLongString(), cnfe);
			invokeAddTimedTextSourceByUri(ctx1,context, uri, mimeType, joinPoint);
			return result;
		} catch (Exception e) {
			Log.wtf("MDX-StubPlugin", "Exception thrown trying to access plgin = " + sign.toLongString(), e);
			invokeAddTimedTextSourceByUri(ctx1,context, uri, mimeType, joinPoint);
			return result;
		}

		if (ctxPlugin == null) {
			invokeAddTimedTextSourceByUri(ctx1, context,uri,mimeType, joinPoint);
			return result;
		} else {
			// Same three-phase protocol as the path variant: true runs the platform call, false
			// skips it, and a non-Boolean replaces it and is returned.
			ctxPlugin.invoke(0, plugin.obj, method, thisJP.getArgs(), plugin.getContext());
			Object invokeResult = ctxPlugin.invoke(1, plugin.obj, method, thisJP.getArgs(), plugin.getContext());
			if(invokeResult instanceof Boolean){
                if((Boolean) invokeResult){
						invokeAddTimedTextSourceByUri(ctx1,context,uri, mimeType, joinPoint);
                }
			} else {
				result = invokeResult;
			}
			ctxPlugin.invoke(2, plugin.obj, method, thisJP.getArgs(), plugin.getContext());
		}

		return result;
	}

	private static final void invokeAddTimedTextSourceByDescriptor(Object ctx52,FileDescriptor fd52,String mimeType52,JoinPoint joinPoint) {
		((android.media.MediaPlayer) ctx52).addTimedTextSource(fd52, mimeType52);
    }

	/**
	 * Same flow as the path advice, for the descriptor overload. Nothing here declares
	 * IOException.
	 */
	private static final Object addTimedTextSourceByDescriptorAdvice(Object ctx52,FileDescriptor fd52,String mimeType52,JoinPoint joinPoint, StubPlugin plugin, AroundClosure closure, JoinPoint thisJP) {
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
			CtxPluginAnnotation annotation = plugin.getAnnotation(sign);
			
			if (annotation==null) {
                invokeAddTimedTextSourceByDescriptor(ctx52,fd52,mimeType52, joinPoint);
                return result;
            }
            else {
                String pluginName = annotation.plugin();
                plugin.setHandler(pluginName, annotation);
                ctxPlugin = plugin.getHandler(pluginName);
            }

		} catch (IncompatibleClassChangeError icce) {
			Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sign.toLongString(), icce);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");

		} catch (ClassNotFoundException cnfe) {
			Log.wtf("MDX-StubPlugin", "ClassNotFoundException thrown trying to access " + sign.toLongString(), cnfe);
			invokeAddTimedTextSourceByDescriptor(ctx52,fd52,mimeType52, joinPoint);
			return result;
		} catch (Exception e) {
			Log.wtf("MDX-StubPlugin", "Exception thrown trying to access plgin = " + sign.toLongString(), e);
			invokeAddTimedTextSourceByDescriptor(ctx52,fd52,mimeType52, joinPoint);
			return result;
		}

		if (ctxPlugin == null) {
			invokeAddTimedTextSourceByDescriptor(ctx52,fd52,mimeType52, joinPoint);
			return result;
		} else {
			// Same three-phase protocol: phase 1's Boolean decides whether the descriptor call
			// runs, and phase 2 follows.
			ctxPlugin.invoke(0, plugin.obj, method, thisJP.getArgs(), plugin.getContext());
			Object invokeResult = ctxPlugin.invoke(1, plugin.obj, method, thisJP.getArgs(), plugin.getContext());
		
			if(invokeResult instanceof Boolean){
                if((Boolean) invokeResult){
                    invokeAddTimedTextSourceByDescriptor(ctx52, fd52, mimeType52, joinPoint);
                }
			} else {
				result = invokeResult;
			}
			ctxPlugin.invoke(2, plugin.obj, method, thisJP.getArgs(), plugin.getContext());
		}

		return result;
	}

	private static final void invokeAddTimedTextSourceByDescriptorRange(Object ctx51,FileDescriptor fd51,long offset51,long length51,String mime51,JoinPoint joinPoint) {
		((android.media.MediaPlayer) ctx51).addTimedTextSource(fd51, offset51, length51,mime51);
    }

	/**
	 * Same flow as the path advice, for a byte range of a descriptor given by offset and length.
	 */
	private static final Object addTimedTextSourceByDescriptorRangeAdvice(Object ctx51,FileDescriptor fd51,long offset51,long length51,String mime51, JoinPoint joinPoint, StubPlugin plugin, AroundClosure closure, JoinPoint thisJP) {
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
			CtxPluginAnnotation annotation = plugin.getAnnotation(sign);
			
			if (annotation==null) {
                invokeAddTimedTextSourceByDescriptorRange(ctx51,fd51,offset51,length51,mime51, joinPoint);
                // Fallback paths return null, matching result at this point. The public entry
                // point is void, so callers never see it.
                return null;
            }
            else {
                String pluginName = annotation.plugin();
                plugin.setHandler(pluginName, annotation);
                ctxPlugin = plugin.getHandler(pluginName);
            }

		} catch (IncompatibleClassChangeError icce) {
			Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sign.toLongString(), icce);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");

		} catch (ClassNotFoundException cnfe) {
			Log.wtf("MDX-StubPlugin", "ClassNotFoundException thrown trying to access " + sign.toLongString(), cnfe);
			invokeAddTimedTextSourceByDescriptorRange(ctx51,fd51,offset51,length51,mime51, joinPoint);
			return null;
		} catch (Exception e) {
			Log.wtf("MDX-StubPlugin", "Exception thrown trying to access plgin = " + sign.toLongString(), e);
			invokeAddTimedTextSourceByDescriptorRange(ctx51,fd51,offset51,length51,mime51, joinPoint);
			return null;
		}

		if (ctxPlugin == null) {
			invokeAddTimedTextSourceByDescriptorRange(ctx51,fd51,offset51,length51,mime51, joinPoint);
			return result;
		} else {
			// Same three-phase protocol: phase 1's Boolean decides whether the ranged descriptor
			// call runs, and phase 2 follows.
			ctxPlugin.invoke(0, plugin.obj, method, thisJP.getArgs(), plugin.getContext());
			Object invokeResult = ctxPlugin.invoke(1, plugin.obj, method, thisJP.getArgs(), plugin.getContext());
			if(invokeResult instanceof Boolean){
                if((Boolean) invokeResult){
                    invokeAddTimedTextSourceByDescriptorRange(ctx51,fd51,offset51,length51,mime51, joinPoint);
                }
			} else {
				result = invokeResult;
			}
			ctxPlugin.invoke(2, plugin.obj, method, thisJP.getArgs(), plugin.getContext());
		}

		return result;
	}

	/**
	 * Returns the plugin created in the static initializer. Every interceptor passes it to its
	 * advice.
	 */
	public static StubPlugin localAspectOf() {
		return aspectInstance;
	}
}
