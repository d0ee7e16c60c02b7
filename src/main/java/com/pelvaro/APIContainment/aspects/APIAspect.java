/*
 * Gates calls into wrapper methods that mirror Android APIs for the microphone, media scanning,
 * location, sensors, NFC, view drawing caches, SMS and the camera, using AspectJ around advice
 * matched in two mirrored package trees. Each advice asks PolicyManager.isBlocked with a feature
 * name and a flag. When the feature is allowed, the advice proceeds to the wrapped call. When it
 * is blocked, the call is skipped and the advice returns null, false or -1, or fires the caller's
 * callbacks with empty results so code waiting on them still runs. Location listener registrations
 * are not checked here; their listener is swapped for a dynamic proxy backed by
 * LocationListenerHandler.
 */
package com.pelvaro.APIContainment.aspects;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.LocationListener;
import android.os.Looper;
import android.util.Log;

import com.pelvaro.APIContainment.policies.PolicyManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

/**
 * Aspect for policies:
 * GPS, Microphone, Camera, Gallery, Sensors, SMS, Screenshot, NFC
 */
@Aspect
public class APIAspect
{
    /**
     * Log tag for the aspect's own entry messages, while blocked-feature lines use the literal tag
     * "Blocked feature". It is public and not final, so the three accessors at the end return
     * whatever value it holds when they are called.
     */
    public static String TAG = "APIAspect";

    /**
     * Pointcut for getDeclaredMethods
     */
    @Pointcut("execution(* citrix.java.lang.Class.getDeclaredMethods(..)) || "
            + "execution(* beltaNix.java.lang.Class.getDeclaredMethods(..))")
    private void getDeclaredMethods()
    {
    }

    /**
     * Around Advice for getDeclaredMethods. For draleVel classes, returns the declared methods
     * of their superclass.
     */
    @Around("getDeclaredMethods()")
    public Object aroundGetDeclaredMethods(ProceedingJoinPoint point) throws Throwable
    {
        Object pointcutResult;
        // The first argument is cast to Class because the advised wrappers receive the class being
        // queried as a parameter rather than as the receiver.
        Class clazz = (Class) point.getArgs()[0];
        // getName gives the fully qualified name, so the prefix test only matches classes whose
        // package or top-level name begins with draleVel. For example, a class draleVelA that
        // extends B gets B's declared methods instead of its own. The wrapped call is never made
        // in that branch.
        if (clazz.getName().startsWith("draleVel"))
        {
            pointcutResult = ((Class) point.getArgs()[0]).getSuperclass().getDeclaredMethods();
        }
        else
        {
            // Any other class goes through to the wrapped getDeclaredMethods unchanged.
            pointcutResult = point.proceed();
        }
        return pointcutResult;
    }

    /**
     * Pointcut for Microphone
     */
    @Pointcut("execution(* citrix.android..MediaRecorder.prepare(..)) || "
            + "execution(* citrix.android.media.AudioRecord.startRecording(..)) || "
            + "execution(* citrix.android.media.AudioRecord.setRecordPositionUpdateListener(..)) || "
            + "execution(* beltaNix.android..MediaRecorder.prepare(..)) || "
            + "execution(* beltaNix.android.media.AudioRecord.startRecording(..)) || "
            + "execution(* beltaNix.android.media.AudioRecord.setRecordPositionUpdateListener(..))")
    private void audio()
    {
    }

    /**
     * Around advice for Microphone
     */
    @Around("audio()")
    public Object aroundAudio(ProceedingJoinPoint point) throws Throwable
    {
        Log.d(TAG, "Entering aspect: audio");
        Object pointcutResult = null;
        MethodSignature signature = (MethodSignature) point.getSignature();
        // When blocked, the wrapped call is skipped and null comes back, so a caller of prepare,
        // startRecording or the listener setter sees no exception, only a call that did nothing.
        // This check passes true as the flag, while the MediaRecorder catch-all below passes false
        // for the same feature.
        if (PolicyManager.isBlocked("Microphone", true))
        {
            Log.d("Blocked feature", "Microphone " + signature.getName());
        }
        else
        {
            pointcutResult = point.proceed();
        }
        return pointcutResult;
    }

    /**
     * Pointcut for Gallery
     */
    @Pointcut("execution(* citrix.android.media.MediaScannerConnection.scanFile(..)) || "
            + "execution(* beltaNix.android.media.MediaScannerConnection.scanFile(..))")
    private void gallery()
    {
    }

    /**
     * Around Advice for Gallery
     */
    @Around("gallery()")
    public void aroundGallery(ProceedingJoinPoint point) throws Throwable
    {
        Log.d(TAG, "Entering aspect: gallery");

        // The advice is void, so the result of proceed is dropped. When Gallery is blocked, the
        // media scan request is skipped silently after logging the method name.
        if (PolicyManager.isBlocked("Gallery", true))
        {
            Log.d("Blocked feature", "Gallery " + ((MethodSignature) point.getSignature()).getName());
        }
        else
        {
            point.proceed();
        }
    }

    /**
     * Pointcut for Location
     */
    @Pointcut("execution(* citrix.android.location.LocationManager.getLastKnownLocation(..)) || "
            + "execution(* citrix.com.google.android.gms.maps.GoogleMap.setMyLocationEnabled(..)) || "
            + "execution(* citrix.android.location.LocationManager.requestLocationUpdates(.., android.app.PendingIntent)) || "
            + "execution(* citrix.android.location.LocationManager.requestSingleUpdate(..)) || "
            + "execution(* citrix.android.location.LocationManager.addGpsStatusListener(..)) || "
            + "execution(* citrix.android.location.LocationManager.addNmeaListener(..)) || "
            + "execution(* citrix.android.location.LocationManager.addProximityAlert(..)) || "
            + "execution(* citrix.android.telephony.cdma.CdmaCellLocation.requestLocationUpdate(..)) || "
            + "execution(* citrix.android.telephony.cdma.CdmaCellLocation.getNetworkId(..)) || "
            + "execution(* citrix.android.telephony.cdma.CdmaCellLocation.getBaseStationId(..)) || "
            + "execution(* citrix.android.telephony.cdma.CdmaCellLocation.getBaseStationLatitude(..)) || "
            + "execution(* citrix.android.telephony.cdma.CdmaCellLocation.getBaseStationLongitude(..)) || "
            + "execution(* citrix.android.telephony.gsm.GsmCellLocation.requestLocationUpdate(..)) || "
            + "execution(* citrix.android.telephony.gsm.GsmCellLocation.getLac(..)) || "
            + "execution(* citrix.android.telephony.gsm.GsmCellLocation.getCid(..)) || "
            + "execution(* citrix.android.telephony.gsm.GsmCellLocation.getPsc(..)) || "
            + "execution(* citrix.android.net.wifi.WifiManager.getScanResults(..)) || "
            + "execution(* beltaNix.android.location.LocationManager.getLastKnownLocation(..)) || "
            + "execution(* beltaNix.com.google.android.gms.maps.GoogleMap.setMyLocationEnabled(..)) || "
            + "execution(* beltaNix.android.location.LocationManager.requestLocationUpdates(.., android.app.PendingIntent)) || "
            + "execution(* beltaNix.android.location.LocationManager.requestSingleUpdate(..)) || "
            + "execution(* beltaNix.android.location.LocationManager.addGpsStatusListener(..)) || "
            + "execution(* beltaNix.android.location.LocationManager.addNmeaListener(..)) || "
            + "execution(* beltaNix.android.location.LocationManager.addProximityAlert(..)) || "
            + "execution(* beltaNix.android.telephony.cdma.CdmaCellLocation.requestLocationUpdate(..)) || "
            + "execution(* beltaNix.android.telephony.cdma.CdmaCellLocation.getNetworkId(..)) || "
            + "execution(* beltaNix.android.telephony.cdma.CdmaCellLocation.getBaseStationId(..)) || "
            + "execution(* beltaNix.android.telephony.cdma.CdmaCellLocation.getBaseStationLatitude(..)) || "
            + "execution(* beltaNix.android.telephony.cdma.CdmaCellLocation.getBaseStationLongitude(..)) || "
            + "execution(* beltaNix.android.telephony.gsm.GsmCellLocation.requestLocationUpdate(..)) || "
            + "execution(* beltaNix.android.telephony.gsm.GsmCellLocation.getLac(..)) || "
            + "execution(* beltaNix.android.telephony.gsm.GsmCellLocation.getCid(..)) || "
            + "execution(* beltaNix.android.telephony.gsm.GsmCellLocation.getPsc(..)) || "
            + "execution(* beltaNix.android.net.wifi.WifiManager.getScanResults(..))")
    private void location()
    {
    }

    /**
     * Around advice for Location
     */
    @Around("location()")
    public Object aroundLocation(ProceedingJoinPoint point) throws Throwable
    {
        Log.d(TAG, "Entering aspect: location");
        Object pointcutResult = null;
        MethodSignature signature = (MethodSignature) point.getSignature();
        // Every matched method gets null when Location is blocked. That covers last-known fixes,
        // PendingIntent-based update requests, cell identifiers and Wi-Fi scan results.
        // requestLocationUpdates overloads that end in a LocationListener do not match here
        // because of the last-parameter type; they go to the listener advice further down.
        if (PolicyManager.isBlocked("Location", true))
        {
            Log.d("Blocked feature", "Location " + signature.getName());
        }
        else
        {
            pointcutResult = point.proceed();
        }
        return pointcutResult;
    }

    /**
     * Pointcut for Sensors
     */
    @Pointcut("execution(* citrix.android.hardware.SensorManager.registerListener(..)) || "
            + "execution(* beltaNix.android.hardware.SensorManager.registerListener(..))")
    private void sensor()
    {
    }

    /**
     * Around advice for Sensors
     */
    @Around("sensor()")
    public Object aroundSensor(ProceedingJoinPoint point) throws Throwable
    {
        Log.d(TAG, "Entering aspect: sensor");
        Object pointcutResult = null;
        MethodSignature signature = (MethodSignature) point.getSignature();
        // When Sensor is blocked, registerListener is skipped and null is returned, so the
        // listener never receives events.
        if (PolicyManager.isBlocked("Sensor", true))
        {
            Log.d("Blocked feature", "Sensor " + signature.getName());
        }        
        else
        {
            pointcutResult = point.proceed();
        }
        return pointcutResult;
    }

    /**
     * Pointcut for miscellaneous calls to MediaRecorder.
     */
    @Pointcut("execution(public * citrix.android..MediaRecorder.st*(..)) || "
            + "execution(public * citrix.android..MediaRecorder.set*(..)) || "
            + "execution(public * citrix.android..MediaRecorder.re*(..)) || "
            + "execution(public * beltaNix.android..MediaRecorder.st*(..)) || "
            + "execution(public * beltaNix.android..MediaRecorder.set*(..)) || "
            + "execution(public * beltaNix.android..MediaRecorder.re*(..))")
    private void miscaudiomethods()
    {
    }

    /**
     * Around advice for miscellaneous calls to MediaRecorder.
     */
    @Around("miscaudiomethods()")
    public Object aroundMiscAudio(ProceedingJoinPoint point) throws Throwable
    {
        Log.d(TAG, "Entering aspect: misc audio methods");
        Object pointcutResult = null;
        MethodSignature signature = (MethodSignature) point.getSignature();
        // The pattern matches public MediaRecorder methods starting with st, set or re, such as
        // start, stop, reset and release. Nothing is logged when they are blocked. setCamera is
        // also matched by camera() below, so that call only reaches the real method if both the
        // Camera check and this Microphone check let it through.
        if (!PolicyManager.isBlocked("Microphone", false))
        {
            pointcutResult = point.proceed();
        }
        return pointcutResult;
    }

    /**
     * Aspect for NFC API Calls
     */
    @Pointcut("execution(void citrix.android.nfc.NfcAdapter.*(..))")
    private void nfcapi()
    {
    }

    /**
     * Around Advice for NFC API Calls
     */
    @Around("nfcapi()")
    public Object aroundNfc(ProceedingJoinPoint point) throws Throwable
    {
        Object pointcutResult = null;

        // Only void NfcAdapter methods under the first prefix are matched. When NFC is blocked,
        // they are skipped and logged under TAG with a fixed message that does not name the
        // method.
        if (PolicyManager.isBlocked("NFC", true))
        {
            Log.d(TAG, "nfc method called");
        }
        else
        {
            pointcutResult = point.proceed();
        }
        return pointcutResult;
    }

    /**
     * Aspect for NFC get default adapter API Calls
     */
    @Pointcut("execution(android.nfc.NfcAdapter citrix.android.nfc.NfcAdapter.getDefaultAdapter(..)) || "
            + "execution(android.nfc.NfcAdapter beltaNix.android.nfc.NfcAdapter.getDefaultAdapter(..))")
    private void nfcgetDefaultAdapter()
    {
    }

    /**
     * Around Advice for NFC get default adapter API Calls
     */
    @Around("nfcgetDefaultAdapter()")
    public Object aroundNfcGetDefaultAdapter(ProceedingJoinPoint point) throws Throwable
    {
        Object pointcutResult = null;

        // When NFC is blocked, callers get a null adapter, which is what getDefaultAdapter also
        // returns on devices without NFC. Code that already handles a missing adapter therefore
        // treats the feature as absent.
        if (!PolicyManager.isBlocked("NFC", false))
        {
            pointcutResult = point.proceed();
        }
        return pointcutResult;
    }

    /**
     * Aspect for NFC system hardware calls
     */
    @Pointcut("execution(boolean citrix.android.content.pm.PackageManager.hasSystemFeature(..)) || "
            + "execution(boolean beltaNix.android.content.pm.PackageManager.hasSystemFeature(..))")
    private void nfchasSystemFeature()
    {
    }

    /**
     * Around Advice for NFC system hardware calls
     */
    @Around("nfchasSystemFeature()")
    public Object aroundNfcHasSystemFeature(ProceedingJoinPoint point) throws Throwable
    {
        Object pointcutResult = null;
        // While NFC is blocked, only queries for the NFC feature answer false; other features
        // are passed through. The wrappers take the package manager first, then the feature name.
        if (PackageManager.FEATURE_NFC.equals(point.getArgs()[1]) && PolicyManager.isBlocked("NFC", false))
        {
            // A boxed false is returned in place of the real answer. Because the feature test
            // comes first, isBlocked is only consulted for NFC queries. For example, a query for
            // PackageManager.FEATURE_CAMERA always proceeds without a policy lookup.
            pointcutResult = false;
        }
        else
        {
            pointcutResult = point.proceed();
        }
        return pointcutResult;
    }

    /**
     * Aspect for Screenshot
     */
    @Pointcut("execution(* citrix.android.view.View.getDrawingCache(..)) || "
            + "execution(* beltaNix.android.view.View.getDrawingCache(..))")
    private void screenshot()
    {
    }

    /**
     * Around Advice for Screenshot
     */
    @Around("screenshot()")
    public Object aroundScreenshot(ProceedingJoinPoint point) throws Throwable
    {
        Object pointcutResult = null;
        // When ScreenCapture is blocked, getDrawingCache returns null and nothing is logged.
        // Callers therefore see the same value as a view with no cache.
        if (PolicyManager.isBlocked("ScreenCapture", false))
        {
            // nothing to do
        }
        else
        {
            pointcutResult = point.proceed();
        }
        return pointcutResult;
    }

    /**
     * Pointcut for SMS
     */
    @Pointcut("execution(* citrix.android..SmsManager.sendTextMessage(.., android.app.PendingIntent, android.app.PendingIntent)) || "
            + "execution(* citrix.android..SmsManager.sendDataMessage(.., android.app.PendingIntent, android.app.PendingIntent)) || "
            + "execution(* beltaNix.android..SmsManager.sendTextMessage(.., android.app.PendingIntent, android.app.PendingIntent)) || "
            + "execution(* beltaNix.android..SmsManager.sendDataMessage(.., android.app.PendingIntent, android.app.PendingIntent))")
    private void send()
    {
    }

    /**
     * Around advice for SMS
     */
    @Around("(send() && args(.., s, d))")
    public Object aroundSend(PendingIntent s, PendingIntent d, ProceedingJoinPoint point) throws Throwable
    {
        Log.d(TAG, "Entering aspect: send");
        Object pointcutResult = null;
        // args(.., s, d) binds the last two parameters, the sent and delivery PendingIntents,
        // whatever the earlier parameters are. When SMS is allowed, they are passed through
        // untouched by proceed.
        if (!PolicyManager.isBlocked("Sms", true))
        {
            pointcutResult = point.proceed();
        }
        else
        {
            Log.d("Blocked feature", "Sms");

            // When blocked, only the sent intent is fired, with RESULT_OK, so the app's
            // send-status receiver reports success although nothing was sent. The delivery intent
            // is never fired, and a null sent intent is simply skipped.
            if (s != null)
            {
                try
                {
                    // A cancelled PendingIntent raises CanceledException, which is swallowed so
                    // the blocked call still returns null normally.
                    s.send(Activity.RESULT_OK);
                }
                catch (PendingIntent.CanceledException e)
                {
                    // Ignore
                }
            }
        }
        return pointcutResult;
    }

    /**
     * Pointcut for SMS
     */
    @Pointcut("execution(* citrix.android..SmsManager.sendMultipartTextMessage(.., java.util.ArrayList<android.app.PendingIntent>, java.util.ArrayList<android.app.PendingIntent>)) || "
            + "execution(* beltaNix.android..SmsManager.sendMultipartTextMessage(.., java.util.ArrayList<android.app.PendingIntent>, java.util.ArrayList<android.app.PendingIntent>))")
    private void sendMultipartTextMessage()
    {
    }

    /**
     * Around Advice for SMS
     */
    @Around("(sendMultipartTextMessage() && args(.., s, d))")
    public Object aroundSendMultipartTextMessage(ArrayList<PendingIntent> s, ArrayList<PendingIntent> d,
             ProceedingJoinPoint point) throws Throwable
    {
        Log.d(TAG, "Entering aspect: sendmultipart");
        Object pointcutResult = null;
        if (!PolicyManager.isBlocked("Sms", true))
        {
            pointcutResult = point.proceed();
        }
        else
        {
            Log.d("Blocked feature", "Sms");
            // One try wraps the whole loop, so the first failure ends it. For example, with three
            // sent intents where the second is cancelled or null, the first is fired, the second
            // throws, and the third is never fired. The delivery list is ignored.
            try
            {
                if (s != null)
                {
                    for (PendingIntent pendingIntent : s)
                    {
                        pendingIntent.send(Activity.RESULT_OK);
                    }
                }
            }
            catch (Exception e)
            {
                // ignore
            }
        }

        return pointcutResult;
    }

    /**
     * Pointcut for SMS
     */
    @Pointcut("execution(* citrix.android..SmsManager.*send*(..)) || "
            + "execution(* beltaNix.android..SmsManager.*send*(..))")
    private void sms()
    {
    }

    /**
     * Pointcut for LocationListener
     */
    @Pointcut("execution(* citrix.android.location.LocationManager.requestLocationUpdates(.., android.location.LocationListener)) || "
            + "execution(* beltaNix.android.location.LocationManager.requestLocationUpdates(.., android.location.LocationListener))")
    private void locationlistenerapi()
    {
    }

    /**
     * Around advice for LocationListener
     */
    @Around("(locationlistenerapi() && args(.., listener))")
    public Object aroundLocationListener(ProceedingJoinPoint point, LocationListener listener) throws Throwable
    {
        Object pointcutResult;
        // A null listener is passed through as is, since a proxy around it would have nothing to
        // forward to.
        if (listener != null)
        {
            // Every LocationListener method called on the proxy is routed by
            // java.lang.reflect.Proxy to this handler's invoke, which holds the caller's original
            // listener.
            LocationListenerHandler pih = new LocationListenerHandler(listener);

            LocationListener ph = (LocationListener) Proxy.newProxyInstance(
                    LocationListener.class.getClassLoader(), new Class[] { LocationListener.class }, pih);

            // The proxy is handed to proceed in place of the listener, so location callbacks reach
            // the caller through LocationListenerHandler rather than directly. The registration
            // itself is not checked against any policy here.
            pointcutResult = point.proceed(new Object[] { ph });
        }
        else
        {
            pointcutResult = point.proceed(new Object[] { listener });
        }
        return pointcutResult;
    }

    /**
     * Pointcut for LocationListener
     */
    @Pointcut("execution(* citrix.android.location.LocationManager.requestLocationUpdates(.., android.location.LocationListener, android.os.Looper)) || "
            + "execution(* beltaNix.android.location.LocationManager.requestLocationUpdates(.., android.location.LocationListener, android.os.Looper))")
    private void locationlistenerlooperapi()
    {
    }

    /**
     * Around advice for LocationListener that accepts a thread to receive results on
     */
    @Around("(locationlistenerlooperapi() && args(.., listener, looper))")
    public Object aroundLocationListenerLooper(ProceedingJoinPoint point, LocationListener listener, Looper looper)
            throws Throwable
    {
        Object pointcutResult;
        // Same as the listener advice above, for the overloads whose last two parameters are a
        // listener and a Looper. The Looper, even when null, goes through unchanged next to the
        // proxy.
        if (listener != null)
        {
            LocationListenerHandler pih = new LocationListenerHandler(listener);

            LocationListener ph = (LocationListener) Proxy.newProxyInstance(
                    LocationListener.class.getClassLoader(), new Class[] { LocationListener.class }, pih);

            pointcutResult = point.proceed(new Object[] { ph, looper });
        }
        else
        {
            pointcutResult = point.proceed(new Object[] { listener, looper });
        }
        return pointcutResult;
    }

    /**
     * Pointcut for Camera
     */
    @Pointcut("execution(* citrix.android.hardware.Camera.takePicture(..)) || "
            + "execution(* beltaNix.android.hardware.Camera.takePicture(..))")
    private void takePicturecamera()
    {
    }

    /**
     * Around advice for Camera with a postview callback
     */
    @Around("(takePicturecamera() && args(o, shutter, raw, postview, jpeg))")
    public Object aroundTakePictureWithPostview(ProceedingJoinPoint point, Object o, Camera.ShutterCallback shutter,
            Camera.PictureCallback raw, Camera.PictureCallback postview, Camera.PictureCallback jpeg) throws Throwable
    {
        Log.d(TAG, "Entering aspect: takePicturecamera");

        Object pointcutResult = null;
        MethodSignature signature = (MethodSignature) point.getSignature();

        // args(o, shutter, raw, postview, jpeg) only matches join points with exactly five
        // arguments: the Camera receiver passed first plus four callbacks. This advice therefore
        // handles only the postview overload.
        if (PolicyManager.isBlocked("Camera", true))
        {
            Log.d("Blocked feature", "Camera " + signature.getName());

            // send fake callbacks
            if (shutter != null)
            {
                // When blocked, the callbacks run synchronously on the calling thread in shutter,
                // raw, postview, jpeg order. Each picture callback gets null data and the camera
                // cast from o, so callbacks must accept a null byte array. Null callbacks are
                // skipped.
                shutter.onShutter();
            }

            if (raw != null)
            {
                raw.onPictureTaken(null, (Camera) o);
            }

            if (postview != null)
            {
                postview.onPictureTaken(null, (Camera) o);
            }

            if (jpeg != null)
            {
                jpeg.onPictureTaken(null, (Camera) o);
            }
        }
        else
        {
            // The bound arguments are passed back in the same order in which they were bound.
            pointcutResult = point.proceed(new Object[] { o, shutter, raw, postview, jpeg });
        }
        return pointcutResult;
    }

    /**
     * Around advice for Camera without postview callback
     */
    @Around("(takePicturecamera() && args(o, shutter, raw, jpeg))")
    public Object aroundTakePicture(ProceedingJoinPoint point, Object o, Camera.ShutterCallback shutter,
            Camera.PictureCallback raw, Camera.PictureCallback jpeg) throws Throwable
    {
        Log.d(TAG, "Entering aspect: takePicturecamera");

        Object pointcutResult = null;
        MethodSignature signature = (MethodSignature) point.getSignature();

        // args(o, shutter, raw, jpeg) matches only four-argument join points, so a wrapper for
        // takePicture(shutter, raw, jpeg), which receives the camera first, lands here and never
        // in the five-argument advice above. The fake callbacks follow the same rules, without
        // postview.
        if (PolicyManager.isBlocked("Camera", true))
        {
            Log.d("Blocked feature", "Camera " + signature.getName());

            // send fake callbacks
            if (shutter != null)
            {
                shutter.onShutter();
            }

            if (raw != null)
            {
                raw.onPictureTaken(null, (Camera) o);
            }

            if (jpeg != null)
            {
                jpeg.onPictureTaken(null, (Camera) o);
            }
        }
        else
        {
            pointcutResult = point.proceed(new Object[] { o, shutter, raw, jpeg });
        }
        return pointcutResult;
    }

    /**
     * Pointcut for camera2
     */
    @Pointcut("execution(* citrix.android.hardware.camera2.CameraCaptureSession.*(..)) || "
            + "execution(* beltaNix.android.hardware.camera2.CameraCaptureSession.*(..))")
    private void camera2Capture()
    {
    }

    /**
     * Around Advice for camera2
     */
    @Around("camera2Capture()")
    public Object aroundCamera2Capture(ProceedingJoinPoint point) throws Throwable
    {
        Object pointcutResult = null;
        Log.d(TAG, "Entering aspect: camera2capture");

        MethodSignature signature = (MethodSignature) point.getSignature();
        // Every CameraCaptureSession method is matched, not just the capture calls.
        if (PolicyManager.isBlocked("Camera", true))
        {
            Log.d("Blocked feature", "Camera " + signature.getName());
            // A boxed -1 is returned for any matched method while Camera is blocked, whatever that
            // method's declared return type.
            pointcutResult = -1;
        }
        else
        {
            pointcutResult = point.proceed();
        }
        return pointcutResult;
    }

    /**
     * Pointcut for camera preview callbacks and for passing a camera to a media recorder.
     */
    @Pointcut("execution(* citrix.android.media.MediaRecorder.setCamera(..)) || "
            + "execution(* citrix.android.hardware.Camera.set*PreviewCallback*(..)) || "
            + "execution(* beltaNix.android.media.MediaRecorder.setCamera(..)) || "
            + "execution(* beltaNix.android.hardware.Camera.set*PreviewCallback*(..))")
    private void camera()
    {
    }

    /**
     * Around advice for miscellaneous camera calls.
     */
    @Around("camera()")
    public Object aroundCamera(ProceedingJoinPoint point) throws Throwable
    {
        Object pointcutResult;
        Log.d(TAG, "Entering aspect: camera");

        MethodSignature signature = (MethodSignature) point.getSignature();
        // Setting preview callbacks or attaching a camera to a MediaRecorder is skipped when
        // blocked, so no preview frames are delivered. null is returned.
        if (PolicyManager.isBlocked("Camera", true))
        {
            Log.d("Blocked feature", "Camera " + signature.getName());

            pointcutResult = null;
        }
        else
        {
            pointcutResult = point.proceed();
        }
        return pointcutResult;
    }

    // ---- aspect instance and the accessors the woven wrappers call ----
    public static APIAspect ajc$perSingletonInstance = null;
    /**
     * Holds whatever the constructor threw, so aspectOf can report why no instance exists.
     */
    private static Throwable ajc$initFailureCause;

    static {
        // The constructor runs inside a try so that a failure leaves the instance null instead of
        // failing the class's static initialisation.
        try {
            ajc$perSingletonInstance = new APIAspect();
        } catch (Throwable t) {
            ajc$initFailureCause = t;
        }
    }

    public static APIAspect aspectOf() {
        // A null instance only happens when construction failed. The NoAspectBoundException
        // carries the aspect's name string and the recorded cause.
        if (ajc$perSingletonInstance == null) {
            throw new org.aspectj.lang.NoAspectBoundException("com_pelvaro_APIContainment_aspects_APIAspect", ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    public static boolean hasAspect() {
        // True only when the static initializer built the instance.
        return ajc$perSingletonInstance != null;
    }

    public static String ajc$inlineAccessFieldGet$com_pelvaro_APIContainment_aspects_APIAspect$com_pelvaro_APIContainment_aspects_APIAspect$TAG() {
        // Returns the current TAG value.
        return TAG;
    }

    public static String getTag() {
        // Returns the current TAG value, like the other two accessors.
        return TAG;
    }

    public static String accessTag() {
        // Returns the current TAG value.
        return TAG;
    }
}
