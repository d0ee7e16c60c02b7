package citrix.android.media;

import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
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

@CtxPluginAnnotation(
    plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxMediaMonitor"
)
public class MediaPlayer {
   private static final JoinPoint.StaticPart createObjectJp = null;
   private static final JoinPoint.StaticPart createUriJp = null;
   private static final JoinPoint.StaticPart attachAuxEffectJp = null;
   private static final JoinPoint.StaticPart createUriHolderJp = null;
   private static final JoinPoint.StaticPart deselectTrackJp = null;
   private static final JoinPoint.StaticPart createFullJp = null;
   private static final JoinPoint.StaticPart createResIdJp = null;
   private static final JoinPoint.StaticPart createAttrJp = null;

   @InterceptMethod
   public static void attachAuxEffect(Object player, int effectId) {
      // The int is boxed so the join point's argument array holds only objects. getArgs() then
      // hands the plugin [player, Integer effectId].
      JoinPoint point = Factory.makeJP(attachAuxEffectJp, (Object)null, (Object)null, player, Conversions.intObject(effectId));
      // The join point is passed twice: once as the body's argument and once as thisJoinPoint,
      // from which the signature and arguments are read. The closure is always null.
      attachAuxEffectAdvice(player, effectId, point, stubPluginAspectOf(), (AroundClosure)null, point);
   }

   private static final void attachAuxEffectBody(Object player, int effectId, JoinPoint point) {
      ((android.media.MediaPlayer)player).attachAuxEffect(effectId);
   }

   /**
    * Dispatch rule shared by every advice method below. If there is no annotation, or the lookup
    * throws an Exception, the real call runs directly. If there is no handler, the real call runs
    * as well. Otherwise the handler runs in three phases: 0 first, then 1, whose result decides
    * what happens, then 2 last.
    */
   private static final Object attachAuxEffectAdvice(Object player, int effectId, JoinPoint point, StubPlugin plugin, AroundClosure closure, JoinPoint thisJoinPoint) {
      Object result = null;
      Signature signature = thisJoinPoint.getSignature();
      // value first holds the signature. The catch blocks cast it back before they reuse it for
      // the log message, so that cast must come before any reassignment.
      Object value = signature;
      Method method;
      CtxInvocationHandler handler;
      String message;

      try {
         // lets the ClassNotFoundException handler below compile
         if (false) {
            throw (ClassNotFoundException)null;
         }
         // method is read before the annotation is checked, so it is set on every path that
         // reaches the handler calls.
         method = plugin.getMethod(signature);
         CtxPluginAnnotation annotation = plugin.getAnnotation(signature);
         if (annotation == null) {
            attachAuxEffectBody(player, effectId, point);
            return result;
         }

         String pluginName = annotation.plugin();
         // The handler is registered under the plugin name and then read back. If the read returns
         // null, the real call still runs.
         plugin.setHandler(pluginName, annotation);
         handler = plugin.getHandler(pluginName);
      } catch (IncompatibleClassChangeError e) {
         Log.wtf("MDX-StubPlugin", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ((Signature)value).toLongString(), e);
         throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
      } catch (ClassNotFoundException e) {
         message = "ClassNotFoundException thrown trying to access " + ((Signature)value).toLongString();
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

      if (handler == null) {
         attachAuxEffectBody(player, effectId, point);
      } else {
         // These handler calls sit outside the try. Anything they throw reaches the caller. There
         // is no finally, so phase 2 is skipped if phase 1 or the real call throws.
         handler.invoke(0, plugin.obj, method, thisJoinPoint.getArgs(), plugin.getContext());
         value = handler.invoke(1, plugin.obj, method, thisJoinPoint.getArgs(), plugin.getContext());
         // Boolean true runs the real call. Boolean false skips it, and result stays null. For a
         // void call like this one, any non-Boolean result is discarded by the wrapper.
         if (value instanceof Boolean) {
            if (((Boolean)value).booleanValue()) {
               attachAuxEffectBody(player, effectId, point);
            }
         } else {
            result = value;
         }

         handler.invoke(2, plugin.obj, method, thisJoinPoint.getArgs(), plugin.getContext());
      }

      return result;
   }

   @InterceptMethod
   public static android.media.MediaPlayer create(Context context, int resId) {
      JoinPoint point = Factory.makeJP(createResIdJp, (Object)null, (Object)null, context, Conversions.intObject(resId));
      return (android.media.MediaPlayer)createResIdAdvice(context, resId, point, stubPluginAspectOf(), (AroundClosure)null, point);
   }

   @InterceptMethod
   public static android.media.MediaPlayer create(Context context, int resId, AudioAttributes attributes, int sessionId) {
      // With more than two arguments, the Object[] form of makeJP is used. getArgs() yields four
      // elements here: context, Integer resId, attributes and Integer sessionId.
      JoinPoint point = Factory.makeJP(createAttrJp, (Object)null, (Object)null, new Object[]{context, Conversions.intObject(resId), attributes, Conversions.intObject(sessionId)});
      return (android.media.MediaPlayer)createAttrAdvice(context, resId, attributes, sessionId, point, stubPluginAspectOf(), (AroundClosure)null, point);
   }

   @InterceptMethod
   public static android.media.MediaPlayer create(Context context, Uri uri) {
      JoinPoint point = Factory.makeJP(createUriJp, (Object)null, (Object)null, context, uri);
      return (android.media.MediaPlayer)createUriAdvice(context, uri, point, stubPluginAspectOf(), (AroundClosure)null, point);
   }

   @InterceptMethod
   public static android.media.MediaPlayer create(Context context, Uri uri, SurfaceHolder holder) {
      JoinPoint point = Factory.makeJP(createUriHolderJp, (Object)null, (Object)null, new Object[]{context, uri, holder});
      return (android.media.MediaPlayer)createUriHolderAdvice(context, uri, holder, point, stubPluginAspectOf(), (AroundClosure)null, point);
   }

   @InterceptMethod
   public static android.media.MediaPlayer create(Context context, Uri uri, SurfaceHolder holder, AudioAttributes attributes, int sessionId) {
      JoinPoint point = Factory.makeJP(createFullJp, (Object)null, (Object)null, new Object[]{context, uri, holder, attributes, Conversions.intObject(sessionId)});
      return (android.media.MediaPlayer)createFullAdvice(context, uri, holder, attributes, sessionId, point, stubPluginAspectOf(), (AroundClosure)null, point);
   }

   @InterceptMethod
   public static android.media.MediaPlayer createObject() {
      JoinPoint point = Factory.makeJP(createObjectJp, (Object)null, (Object)null);
      return (android.media.MediaPlayer)createObjectAdvice(point, stubPluginAspectOf(), (AroundClosure)null, point);
   }

   private static final android.media.MediaPlayer createObjectBody(JoinPoint point) {
      return new android.media.MediaPlayer();
   }

   /**
    * Same dispatch as attachAuxEffectAdvice. Here the value returned is the player itself: either
    * the new instance from the body, or whatever non-Boolean object phase 1 returned.
    */
   private static final Object createObjectAdvice(JoinPoint point, StubPlugin plugin, AroundClosure closure, JoinPoint thisJoinPoint) {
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
         if (annotation == null) {
            // Without an annotation the plugin is never consulted, and no handler phase runs.
            return createObjectBody(point);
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
         return createObjectBody(point);
      } catch (Exception e) {
         message = "Exception thrown trying to access plgin = " + ((Signature)value).toLongString();
         value = message;
         Log.wtf("MDX-StubPlugin", message, e);
         return createObjectBody(point);
      }

      if (handler == null) {
         // Without a handler, the direct result is returned just as if the plugin were absent.
         result = createObjectBody(point);
      } else {
         handler.invoke(0, plugin.obj, method, thisJoinPoint.getArgs(), plugin.getContext());
         value = handler.invoke(1, plugin.obj, method, thisJoinPoint.getArgs(), plugin.getContext());
         // A Boolean false from phase 1 leaves result null. createObject then returns null instead
         // of a player.
         if (value instanceof Boolean) {
            if (((Boolean)value).booleanValue()) {
               value = createObjectBody(point);
               result = value;
            }
         } else {
            result = value;
         }

         handler.invoke(2, plugin.obj, method, thisJoinPoint.getArgs(), plugin.getContext());
      }

      return result;
   }

   /**
    * The body methods are the only places the platform call happens. Each advice path that does
    * not veto the call reaches exactly one of them.
    */
   private static final android.media.MediaPlayer createUriHolderBody(Context context, Uri uri, SurfaceHolder holder, JoinPoint point) {
      return android.media.MediaPlayer.create(context, uri, holder);
   }

   /**
    * Same dispatch rule. android.media.MediaPlayer.create may itself return null, which is passed
    * through unchanged.
    */
   private static final Object createUriHolderAdvice(Context context, Uri uri, SurfaceHolder holder, JoinPoint point, StubPlugin plugin, AroundClosure closure, JoinPoint thisJoinPoint) {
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
         if (annotation == null) {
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
         return createUriHolderBody(context, uri, holder, point);
      } catch (Exception e) {
         message = "Exception thrown trying to access plgin = " + ((Signature)value).toLongString();
         value = message;
         Log.wtf("MDX-StubPlugin", message, e);
         return createUriHolderBody(context, uri, holder, point);
      }

      if (handler == null) {
         result = createUriHolderBody(context, uri, holder, point);
      } else {
         handler.invoke(0, plugin.obj, method, thisJoinPoint.getArgs(), plugin.getContext());
         value = handler.invoke(1, plugin.obj, method, thisJoinPoint.getArgs(), plugin.getContext());
         if (value instanceof Boolean) {
            if (((Boolean)value).booleanValue()) {
               value = createUriHolderBody(context, uri, holder, point);
               result = value;
            }
         } else {
            // A replacement object from phase 1 is returned in place of a platform-created player,
            // and the real create is not run.
            result = value;
         }

         handler.invoke(2, plugin.obj, method, thisJoinPoint.getArgs(), plugin.getContext());
      }

      return result;
   }

   private static final android.media.MediaPlayer createFullBody(Context context, Uri uri, SurfaceHolder holder, AudioAttributes attributes, int sessionId, JoinPoint point) {
      return android.media.MediaPlayer.create(context, uri, holder, attributes, sessionId);
   }

   /**
    * Same dispatch rule, covering the five-argument create. Its arguments reach the handler as
    * [context, uri, holder, attributes, Integer sessionId].
    */
   private static final Object createFullAdvice(Context context, Uri uri, SurfaceHolder holder, AudioAttributes attributes, int sessionId, JoinPoint point, StubPlugin plugin, AroundClosure closure, JoinPoint thisJoinPoint) {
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
         if (annotation == null) {
            return createFullBody(context, uri, holder, attributes, sessionId, point);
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
         return createFullBody(context, uri, holder, attributes, sessionId, point);
      } catch (Exception e) {
         message = "Exception thrown trying to access plgin = " + ((Signature)value).toLongString();
         value = message;
         Log.wtf("MDX-StubPlugin", message, e);
         return createFullBody(context, uri, holder, attributes, sessionId, point);
      }

      if (handler == null) {
         result = createFullBody(context, uri, holder, attributes, sessionId, point);
      } else {
         handler.invoke(0, plugin.obj, method, thisJoinPoint.getArgs(), plugin.getContext());
         value = handler.invoke(1, plugin.obj, method, thisJoinPoint.getArgs(), plugin.getContext());
         if (value instanceof Boolean) {
            if (((Boolean)value).booleanValue()) {
               value = createFullBody(context, uri, holder, attributes, sessionId, point);
               result = value;
            }
         } else {
            result = value;
         }

         handler.invoke(2, plugin.obj, method, thisJoinPoint.getArgs(), plugin.getContext());
      }

      return result;
   }

   private static final android.media.MediaPlayer createResIdBody(Context context, int resId, JoinPoint point) {
      return android.media.MediaPlayer.create(context, resId);
   }

   /**
    * Same dispatch rule, covering create by resource id.
    */
   private static final Object createResIdAdvice(Context context, int resId, JoinPoint point, StubPlugin plugin, AroundClosure closure, JoinPoint thisJoinPoint) {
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
         if (annotation == null) {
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
         return createResIdBody(context, resId, point);
      } catch (Exception e) {
         message = "Exception thrown trying to access plgin = " + ((Signature)value).toLongString();
         value = message;
         Log.wtf("MDX-StubPlugin", message, e);
         return createResIdBody(context, resId, point);
      }

      if (handler == null) {
         result = createResIdBody(context, resId, point);
      } else {
         handler.invoke(0, plugin.obj, method, thisJoinPoint.getArgs(), plugin.getContext());
         value = handler.invoke(1, plugin.obj, method, thisJoinPoint.getArgs(), plugin.getContext());
         // Only a Boolean from phase 1 lets the real create run. Any other value, including null,
         // becomes the returned player.
         if (value instanceof Boolean) {
            if (((Boolean)value).booleanValue()) {
               value = createResIdBody(context, resId, point);
               result = value;
            }
         } else {
            result = value;
         }

         handler.invoke(2, plugin.obj, method, thisJoinPoint.getArgs(), plugin.getContext());
      }

      return result;
   }

   private static final android.media.MediaPlayer createAttrBody(Context context, int resId, AudioAttributes attributes, int sessionId, JoinPoint point) {
      return android.media.MediaPlayer.create(context, resId, attributes, sessionId);
   }

   /**
    * Same dispatch rule, covering create by resource id with audio attributes and session id.
    */
   private static final Object createAttrAdvice(Context context, int resId, AudioAttributes attributes, int sessionId, JoinPoint point, StubPlugin plugin, AroundClosure closure, JoinPoint thisJoinPoint) {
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
         if (annotation == null) {
            return createAttrBody(context, resId, attributes, sessionId, point);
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
         return createAttrBody(context, resId, attributes, sessionId, point);
      } catch (Exception e) {
         message = "Exception thrown trying to access plgin = " + ((Signature)value).toLongString();
         value = message;
         Log.wtf("MDX-StubPlugin", message, e);
         return createAttrBody(context, resId, attributes, sessionId, point);
      }

      if (handler == null) {
         result = createAttrBody(context, resId, attributes, sessionId, point);
      } else {
         handler.invoke(0, plugin.obj, method, thisJoinPoint.getArgs(), plugin.getContext());
         value = handler.invoke(1, plugin.obj, method, thisJoinPoint.getArgs(), plugin.getContext());
         if (value instanceof Boolean) {
            if (((Boolean)value).booleanValue()) {
               value = createAttrBody(context, resId, attributes, sessionId, point);
               result = value;
            }
         } else {
            result = value;
         }

         handler.invoke(2, plugin.obj, method, thisJoinPoint.getArgs(), plugin.getContext());
      }

      return result;
   }

   private static final android.media.MediaPlayer createUriBody(Context context, Uri uri, JoinPoint point) {
      return android.media.MediaPlayer.create(context, uri);
   }

   /**
    * Same dispatch rule, covering create by Uri.
    */
   private static final Object createUriAdvice(Context context, Uri uri, JoinPoint point, StubPlugin plugin, AroundClosure closure, JoinPoint thisJoinPoint) {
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
         if (annotation == null) {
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
         return createUriBody(context, uri, point);
      } catch (Exception e) {
         message = "Exception thrown trying to access plgin = " + ((Signature)value).toLongString();
         value = message;
         Log.wtf("MDX-StubPlugin", message, e);
         return createUriBody(context, uri, point);
      }

      if (handler == null) {
         result = createUriBody(context, uri, point);
      } else {
         handler.invoke(0, plugin.obj, method, thisJoinPoint.getArgs(), plugin.getContext());
         value = handler.invoke(1, plugin.obj, method, thisJoinPoint.getArgs(), plugin.getContext());
         if (value instanceof Boolean) {
            if (((Boolean)value).booleanValue()) {
               value = createUriBody(context, uri, point);
               result = value;
            }
         } else {
            result = value;
         }

         handler.invoke(2, plugin.obj, method, thisJoinPoint.getArgs(), plugin.getContext());
      }

      return result;
   }

   @InterceptMethod
   public static void deselectTrack(Object player, int index) {
      // index is boxed so getArgs() yields [player, Integer index].
      JoinPoint point = Factory.makeJP(deselectTrackJp, (Object)null, (Object)null, player, Conversions.intObject(index));
      deselectTrackAdvice(player, index, point, stubPluginAspectOf(), (AroundClosure)null, point);
   }

   /**
    * Performs the real deselectTrack on the player passed in.
    */
   private static final void deselectTrackBody(Object player, int index, JoinPoint point) {
      ((android.media.MediaPlayer)player).deselectTrack(index);
   }
}
