package citrix.android.media;
import android.media.MediaTimestamp;
import android.media.PlaybackParams;
import android.media.SyncParams;
import android.util.Log;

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

@CtxPluginAnnotation(plugin         = "com.pelvaro.MAM.Android.ManagedApp.CtxMediaMonitor")
public class MediaPlayer {

	private static final JoinPoint.StaticPart getPlaybackParamsJoinPoint = null;
	private static final JoinPoint.StaticPart getSyncParamsJoinPoint = null;
	private static final JoinPoint.StaticPart getTimestampJoinPoint = null;
	private static final JoinPoint.StaticPart getCurrentPositionJoinPoint = null;
	private static final JoinPoint.StaticPart getDurationJoinPoint = null;
	private static final JoinPoint.StaticPart getAudioSessionIdJoinPoint = null;
	private static final JoinPoint.StaticPart getSelectedTrackJoinPoint = null;

	@InterceptMethod
	public static int getAudioSessionId(Object obj) {
		// With null this and target, the joinpoint's only argument is the player itself, so
		// getArgs() hands the handler a one-element array holding obj.
		JoinPoint jp = Factory.makeJP(getAudioSessionIdJoinPoint, null, null, obj);
		// A Boolean.FALSE from the handler leaves the advice result null, and Conversions.intValue
		// turns null into 0, so the caller then sees 0 rather than the player's value. Any other
		// result that is not a Number throws ClassCastException here.
		return Conversions.intValue(getAudioSessionIdAdvice(obj,jp,stubPluginAspectOf(),null, jp));
	}

	@InterceptMethod
	public static int getCurrentPosition(Object obj) {
		JoinPoint jp = Factory.makeJP(getCurrentPositionJoinPoint, null, null, obj);
		return Conversions.intValue(getCurrentPositionAdvice(obj,jp,stubPluginAspectOf(),null, jp));
	}

	@InterceptMethod
	public static int getDuration(Object obj) {
		JoinPoint jp = Factory.makeJP(getDurationJoinPoint, null, null, obj);
		return Conversions.intValue(getDurationAdvice(obj,jp,stubPluginAspectOf(),null, jp));
	}

	@InterceptMethod
	public static PlaybackParams getPlaybackParams(Object obj) {
		JoinPoint jp = Factory.makeJP(getPlaybackParamsJoinPoint, null, null, obj);
		// A handler result that is neither a PlaybackParams nor null throws ClassCastException at
		// this cast. A Boolean.FALSE from the handler yields null.
		return (PlaybackParams)getPlaybackParamsAdvice(obj,jp,stubPluginAspectOf(), null,jp);
    }

	@InterceptMethod
	public static int getSelectedTrack(Object obj, int trackType) {
		// Here getArgs() holds two elements: the player, then trackType boxed as an Integer.
		JoinPoint jp = Factory.makeJP(getSelectedTrackJoinPoint, null, null, obj, Conversions.intObject(trackType));
		return Conversions.intValue(getSelectedTrackAdvice(obj, trackType,jp,stubPluginAspectOf(),null, jp));
	}
	@InterceptMethod
	public static SyncParams getSyncParams(Object obj) {
		JoinPoint jp = Factory.makeJP(getSyncParamsJoinPoint, null, null, obj);
		// A handler result that is neither a SyncParams nor null throws ClassCastException here. A
		// Boolean.FALSE yields null.
		return (SyncParams)getSyncParamsAdvice(obj, jp,stubPluginAspectOf(),null, jp);
	}

	@InterceptMethod
	public static MediaTimestamp getTimestamp(Object obj) {
		JoinPoint jp = Factory.makeJP(getTimestampJoinPoint, null, null, obj);
		// A result that is neither a MediaTimestamp nor null throws ClassCastException at this
		// cast.
		return (MediaTimestamp)getTimestampAdvice(obj, jp,stubPluginAspectOf(),null, jp);
	}

	private static final Object deselectTrackAdvice(Object obj, int index, JoinPoint jp, StubPlugin target, AroundClosure adviceClosure, JoinPoint thisJoinPoints) 
	{
		Signature signature = thisJoinPoints.getSignature();
		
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

			method = target.getMethod(signature);
			
			CtxPluginAnnotation pluginAnnotation = target.getAnnotation(signature);
			
			if (pluginAnnotation == null)
			{
				// With no annotation the player call runs and the method returns null.
				deselectTrackBody(obj,index,(JoinPoint)jp);
				return retObj;
			}
			
			String pluginClassName = pluginAnnotation.plugin();
			
			target.setHandler(pluginClassName, pluginAnnotation);
			
			handler = target.getHandler(pluginClassName);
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

		if (handler == null)
		{
			//do the normal behavior			
			deselectTrackBody(obj,index,(JoinPoint)jp);
		}
		else
		{
			//give control to Interceptor
			handler.invoke(0, target.obj, method, thisJoinPoints.getArgs(), target.getContext());
			
			// This result is read the same way as in getCurrentPositionAdvice, but with no player
			// value to return, only a non-Boolean handler result ends up in retObj.
			Object handlerResult = handler.invoke(1, target.obj, method, thisJoinPoints.getArgs(), target.getContext());
			
			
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
				retObj = handlerResult;
			}

			handler.invoke(2, target.obj, method, thisJoinPoints.getArgs(), target.getContext());

		}
		return retObj;
	}

	/**
	 * Throws ClassCastException when obj is not an android.media.MediaPlayer. When reached from
	 * inside the advice's try, the fallback casts again and that second exception goes to the
	 * caller.
	 */
	private static final int getCurrentPositionBody(Object obj, JoinPoint jp) {
		return  ((android.media.MediaPlayer)obj).getCurrentPosition();
	}
	
	/**
	 * Routes getCurrentPosition through the plugin handler named by the method's annotation.
	 * Without an annotation, or when the lookup throws an Exception, the player is queried
	 * directly. With a handler, it is invoked in three phases, 0, 1 and 2, and only phase 1's
	 * result decides what is returned. The other advice methods below repeat this flow.
	 */
	private static final Object getCurrentPositionAdvice(Object obj, JoinPoint jp, StubPlugin target, AroundClosure adviceClosure, JoinPoint thisJoinPoints) 
	{
		Signature signature = thisJoinPoints.getSignature();
		
		Method method = null;
		
		Object retObj = null;

		CtxInvocationHandler handler = null;

		try
		{
			// lets the ClassNotFoundException handler below compile
			if (false)
			{
				// This throw can only go if the ClassNotFoundException catch goes too. A catch of
				// a checked exception that the try cannot throw does not compile.
				throw (ClassNotFoundException) null;
			}

			method = target.getMethod(signature);
			
			CtxPluginAnnotation pluginAnnotation = target.getAnnotation(signature);
			
			if (pluginAnnotation == null)
			{
				// An exception thrown by the player call here is caught by the Exception handler
				// below, which calls the player a second time. Only that second failure reaches
				// the caller.
				return Conversions.intObject(getCurrentPositionBody(obj,(JoinPoint)jp));
			}
			
			String pluginClassName = pluginAnnotation.plugin();
			
			// getHandler is only reached after setHandler has run for the same plugin class name.
			target.setHandler(pluginClassName, pluginAnnotation);
			
			handler = target.getHandler(pluginClassName);
		}
		catch (IncompatibleClassChangeError icc)
		{
			Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+signature.toLongString(), icc);
			// This is the only lookup failure that does not fall back to the player call. The
			// original error goes to the log only, and the rethrown one carries no cause.
			throw new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		catch (ClassNotFoundException cnfe)
		{
			// fall back to the original call
			Log.wtf("MDX-StubPlugin", "ClassNotFoundException thrown trying to access " + signature.toLongString(), cnfe);
			return Conversions.intObject(getCurrentPositionBody(obj,(JoinPoint)jp));
		}
		catch (Exception e)
		{
			//catch any other exceptions
			Log.wtf("MDX-StubPlugin", "Exception thrown trying to access plgin = " + signature.toLongString(), e);
			return Conversions.intObject(getCurrentPositionBody(obj,(JoinPoint)jp));
		}

		if (handler == null)
		{
			//do the normal behavior			
			retObj = Conversions.intObject(getCurrentPositionBody(obj,(JoinPoint)jp));
		}
		else
		{
			//give control to Interceptor
			handler.invoke(0, target.obj, method, thisJoinPoints.getArgs(), target.getContext());
			
			// The three invoke calls sit outside the try, so any exception they throw reaches the
			// caller with no fallback to the player call.
			Object handlerResult = handler.invoke(1, target.obj, method, thisJoinPoints.getArgs(), target.getContext());
			
			
			// A Boolean result is a decision, not a value: TRUE queries the player and FALSE
			// leaves retObj null. Any other result, including null, is returned as the method's
			// value.
			if (handlerResult instanceof Boolean)
			{	
				// If they return Boolean.TRUE then call our original implementation				
				if ((Boolean) handlerResult == true)
				{
					retObj = Conversions.intObject(getCurrentPositionBody(obj,(JoinPoint)jp));
				}
			}
			else
			{
				retObj = handlerResult;
			}

			// Phase 2 runs after the player call and after retObj is fixed, and its return value
			// is ignored.
			handler.invoke(2, target.obj, method, thisJoinPoints.getArgs(), target.getContext());

		}
		return retObj;
	}

	private static final int getDurationBody(Object obj, JoinPoint jp) {
		return  ((android.media.MediaPlayer)obj).getDuration();
	}
	
	/**
	 * Same flow as getCurrentPositionAdvice, for getDuration. A Boolean.FALSE from the handler
	 * ends up as 0 in the int wrapper.
	 */
	private static final Object getDurationAdvice(Object obj, JoinPoint jp, StubPlugin target, AroundClosure adviceClosure, JoinPoint thisJoinPoints) 
	{
		Signature signature = thisJoinPoints.getSignature();
		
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

			method = target.getMethod(signature);
			
			CtxPluginAnnotation pluginAnnotation = target.getAnnotation(signature);
			
			if (pluginAnnotation == null)
			{
				return Conversions.intObject(getDurationBody(obj,(JoinPoint)jp));
			}
			
			String pluginClassName = pluginAnnotation.plugin();
			
			target.setHandler(pluginClassName, pluginAnnotation);
			
			handler = target.getHandler(pluginClassName);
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
			return Conversions.intObject(getDurationBody(obj,(JoinPoint)jp));
		}
		catch (Exception e)
		{
			//catch any other exceptions
			Log.wtf("MDX-StubPlugin", "Exception thrown trying to access plgin = " + signature.toLongString(), e);
			return Conversions.intObject(getDurationBody(obj,(JoinPoint)jp));
		}

		if (handler == null)
		{
			//do the normal behavior			
			retObj = Conversions.intObject(getDurationBody(obj,(JoinPoint)jp));
		}
		else
		{
			//give control to Interceptor
			handler.invoke(0, target.obj, method, thisJoinPoints.getArgs(), target.getContext());
			
			Object handlerResult = handler.invoke(1, target.obj, method, thisJoinPoints.getArgs(), target.getContext());
			
			
			if (handlerResult instanceof Boolean)
			{	
				// If they return Boolean.TRUE then call our original implementation				
				if ((Boolean) handlerResult == true)
				{
					retObj = Conversions.intObject(getDurationBody(obj,(JoinPoint)jp));
				}
			}
			else
			{
				retObj = handlerResult;
			}

			handler.invoke(2, target.obj, method, thisJoinPoints.getArgs(), target.getContext());

		}
		return retObj;
	}

	private static final int getSelectedTrackBody(Object obj, int trackType, JoinPoint jp) {
		return  ((android.media.MediaPlayer)obj).getSelectedTrack(trackType);
	}

	/**
	 * Same flow as getCurrentPositionAdvice, with trackType passed to the player unchanged. The
	 * handler sees trackType in the joinpoint arguments, not as a separate parameter.
	 */
	private static final Object getSelectedTrackAdvice(Object obj, int trackType, JoinPoint jp, StubPlugin target, AroundClosure adviceClosure, JoinPoint thisJoinPoints) 
	{
		Signature signature = thisJoinPoints.getSignature();
		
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

			method = target.getMethod(signature);
			
			CtxPluginAnnotation pluginAnnotation = target.getAnnotation(signature);
			
			if (pluginAnnotation == null)
			{
				return Conversions.intObject(getSelectedTrackBody(obj,trackType,(JoinPoint)jp));
			}
			
			String pluginClassName = pluginAnnotation.plugin();
			
			target.setHandler(pluginClassName, pluginAnnotation);
			
			handler = target.getHandler(pluginClassName);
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
			return Conversions.intObject(getSelectedTrackBody(obj,trackType,(JoinPoint)jp));
		}
		catch (Exception e)
		{
			//catch any other exceptions
			Log.wtf("MDX-StubPlugin", "Exception thrown trying to access plgin = " + signature.toLongString(), e);
			return Conversions.intObject(getSelectedTrackBody(obj,trackType,(JoinPoint)jp));
		}

		if (handler == null)
		{
			//do the normal behavior			
			retObj = Conversions.intObject(getSelectedTrackBody(obj,trackType,(JoinPoint)jp));
		}
		else
		{
			//give control to Interceptor
			handler.invoke(0, target.obj, method, thisJoinPoints.getArgs(), target.getContext());
			
			Object handlerResult = handler.invoke(1, target.obj, method, thisJoinPoints.getArgs(), target.getContext());
			
			
			if (handlerResult instanceof Boolean)
			{	
				// If they return Boolean.TRUE then call our original implementation				
				if ((Boolean) handlerResult == true)
				{
					retObj = Conversions.intObject(getSelectedTrackBody(obj,trackType,(JoinPoint)jp));
				}
			}
			else
			{
				retObj = handlerResult;
			}

			handler.invoke(2, target.obj, method, thisJoinPoints.getArgs(), target.getContext());

		}
		return retObj;
	}

	private static final PlaybackParams getPlaybackParamsBody(Object obj, JoinPoint jp){
		return (PlaybackParams) ((android.media.MediaPlayer)obj).getPlaybackParams();
	}

	/**
	 * Same flow as getCurrentPositionAdvice, but the player's PlaybackParams is returned as is,
	 * without boxing. A null from the player and a Boolean.FALSE from the handler both give the
	 * caller null.
	 */
	private static final Object getPlaybackParamsAdvice(Object obj, JoinPoint jp, StubPlugin target, AroundClosure adviceClosure, JoinPoint thisJoinPoints) 
	{
		Signature signature = thisJoinPoints.getSignature();
		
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

			method = target.getMethod(signature);
			
			CtxPluginAnnotation pluginAnnotation = target.getAnnotation(signature);
			
			if (pluginAnnotation == null)
			{
				// No boxing is needed here, since the object result is returned directly as the
				// advice result.
				return getPlaybackParamsBody(obj,(JoinPoint)jp);
			}
			
			String pluginClassName = pluginAnnotation.plugin();
			
			target.setHandler(pluginClassName, pluginAnnotation);
			
			handler = target.getHandler(pluginClassName);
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
			return getPlaybackParamsBody(obj,(JoinPoint)jp);
		}

		if (handler == null)
		{
			//do the normal behavior			
			retObj = getPlaybackParamsBody(obj,(JoinPoint)jp);
		}
		else
		{
			//give control to Interceptor
			handler.invoke(0, target.obj, method, thisJoinPoints.getArgs(), target.getContext());
			
			Object handlerResult = handler.invoke(1, target.obj, method, thisJoinPoints.getArgs(), target.getContext());
			
			
			if (handlerResult instanceof Boolean)
			{	
				// If they return Boolean.TRUE then call our original implementation				
				if ((Boolean) handlerResult == true)
				{
					retObj = getPlaybackParamsBody(obj,(JoinPoint)jp);
				}
			}
			else
			{
				retObj = handlerResult;
			}

			handler.invoke(2, target.obj, method, thisJoinPoints.getArgs(), target.getContext());

		}
		return retObj;
	}

	private static final SyncParams getSyncParamsBody(Object obj, JoinPoint jp){
		return (SyncParams) ((android.media.MediaPlayer)obj).getSyncParams();
	}

	/**
	 * Same flow as getPlaybackParamsAdvice, for getSyncParams.
	 */
	private static final Object getSyncParamsAdvice(Object obj, JoinPoint jp, StubPlugin target, AroundClosure adviceClosure, JoinPoint thisJoinPoints) 
	{
		Signature signature = thisJoinPoints.getSignature();
		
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

			method = target.getMethod(signature);
			
			CtxPluginAnnotation pluginAnnotation = target.getAnnotation(signature);
			
			if (pluginAnnotation == null)
			{
				return getSyncParamsBody(obj,(JoinPoint)jp);
			}
			
			String pluginClassName = pluginAnnotation.plugin();
			
			target.setHandler(pluginClassName, pluginAnnotation);
			
			handler = target.getHandler(pluginClassName);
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
			handler.invoke(0, target.obj, method, thisJoinPoints.getArgs(), target.getContext());
			
			Object handlerResult = handler.invoke(1, target.obj, method, thisJoinPoints.getArgs(), target.getContext());
			
			
			if (handlerResult instanceof Boolean)
			{	
				// If they return Boolean.TRUE then call our original implementation				
				if ((Boolean) handlerResult == true)
				{
					retObj = getSyncParamsBody(obj,(JoinPoint)jp);
				}
			}
			else
			{
				retObj = handlerResult;
			}

			handler.invoke(2, target.obj, method, thisJoinPoints.getArgs(), target.getContext());

		}
		return retObj;
	}

	private static final MediaTimestamp getTimestampBody(Object obj, JoinPoint jp){
		return (MediaTimestamp) ((android.media.MediaPlayer)obj).getTimestamp();
	}
	
	private static final int getAudioSessionIdBody(Object obj, JoinPoint jp) {
		return  ((android.media.MediaPlayer)obj).getAudioSessionId();
	}
	
	/**
	 * Same flow as getCurrentPositionAdvice, for getAudioSessionId. A Boolean.FALSE from the
	 * handler becomes a session id of 0 in the int wrapper.
	 */
	private static final Object getAudioSessionIdAdvice(Object obj, JoinPoint jp, StubPlugin target, AroundClosure adviceClosure, JoinPoint thisJoinPoints) 
	{
		Signature signature = thisJoinPoints.getSignature();
		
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

			method = target.getMethod(signature);
			
			CtxPluginAnnotation pluginAnnotation = target.getAnnotation(signature);
			
			if (pluginAnnotation == null)
			{
				return Conversions.intObject(getAudioSessionIdBody(obj,(JoinPoint)jp));
			}
			
			String pluginClassName = pluginAnnotation.plugin();
			
			target.setHandler(pluginClassName, pluginAnnotation);
			
			handler = target.getHandler(pluginClassName);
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
			return Conversions.intObject(getAudioSessionIdBody(obj,(JoinPoint)jp));
		}
		catch (Exception e)
		{
			//catch any other exceptions
			Log.wtf("MDX-StubPlugin", "Exception thrown trying to access plgin = " + signature.toLongString(), e);
			return Conversions.intObject(getAudioSessionIdBody(obj,(JoinPoint)jp));
		}

		if (handler == null)
		{
			//do the normal behavior			
			retObj = Conversions.intObject(getAudioSessionIdBody(obj,(JoinPoint)jp));
		}
		else
		{
			//give control to Interceptor
			handler.invoke(0, target.obj, method, thisJoinPoints.getArgs(), target.getContext());
			
			Object handlerResult = handler.invoke(1, target.obj, method, thisJoinPoints.getArgs(), target.getContext());
			
			
			if (handlerResult instanceof Boolean)
			{	
				// If they return Boolean.TRUE then call our original implementation				
				if ((Boolean) handlerResult == true)
				{
					retObj = Conversions.intObject(getAudioSessionIdBody(obj,(JoinPoint)jp));
				}
			}
			else
			{
				retObj = handlerResult;
			}

			handler.invoke(2, target.obj, method, thisJoinPoints.getArgs(), target.getContext());

		}
		return retObj;
	}
}
