/*
 * Obtains the current location in the background, then on the UI thread turns its state into error
 * codes before passing the Bundle on to a Handler. checkGeofence asks MamProviderClient for the
 * location. handleGeofenceResult reads GeofenceState and adds or removes ErrorCodeManager entries,
 * using error values held by the PolicyManager singleton.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Arrays;

import com.pelvaro.mdx.managers.ErrorCodeManager;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.worx.sdk.CtxLog;

public class GeofenceCheckTask extends AsyncTask {

    private final Handler resultHandler;
    private int messageWhat;
    Context context;

    public GeofenceCheckTask(Context context, Handler responseHandler, int messageWhat) {
        resultHandler = responseHandler;
        this.messageWhat = messageWhat;
        this.context = context;
    }

    protected Bundle checkGeofence(Bundle... params) {
        CtxLog.Info("MDX-Geofence", " doInbackgorund");
        return MamProviderClient.getCurrentLocation(context);
    }

    protected void handleGeofenceResult(Bundle result) {
        CtxLog.Info("MDX-Geofence", "GeofenceCheck onPostExecute");
        // A null result skips every error-code update, but the message below is still sent, with
        // null data.
        if (result != null) {
            CtxLog.Debug1("MDX-Geofence", "result in async: latitude = " + result.get("GeofenceCurrentLatitude") + " longitude = " + result.get("GeofenceCurrentLongitude"));
            // Going by the log text, 6 means location services are off and 8 means no location is
            // available. 7 means coordinates are present to test against the geofence.
            switch (result.getInt("GeofenceState")) {
                case 6:
                    CtxLog.Warning("MDX-Geofence", "Location services is disabled.");
                    ErrorCodeManager.addErrorCode(PolicyManager.getInstance().locationDisabledError);
                    break;

                // Only this branch removes an error code: being inside the fence clears the breach
                // error. Location errors added by states 6 and 8 stay in place.
                case 7:
                    Location currentLocation = new Location("CurrentLocation");
                    currentLocation.setLatitude(result.getDouble("GeofenceCurrentLatitude"));
                    currentLocation.setLongitude(result.getDouble("GeofenceCurrentLongitude"));
                    if (PolicyManager.isOutsideGeofence(currentLocation)) {
                        CtxLog.Warning("MDX-Geofence", "Geofence is breached.");
                        ErrorCodeManager.addErrorCode(PolicyManager.getInstance().geofenceBreachedError);
                    } else {
                        ErrorCodeManager.removeErrorCode(PolicyManager.getInstance().geofenceBreachedError);
                        CtxLog.Info("MDX-Geofence", "Geofence is not breached.");
                    }
                    break;

                case 8:
                    CtxLog.Warning("MDX-Geofence", "Location is not available.");
                    ErrorCodeManager.addErrorCode(PolicyManager.getInstance().locationUnavailableError);
                    break;

                default:
                    CtxLog.Error("MDX-Geofence", "Cannot handle unknown geofence error state, " + result.getInt("GeofenceState"));
                    break;
            }
        }
        // Reached for every outcome, including null and unknown states, so the receiver always
        // gets a reply with the configured what code.
        Message msg = Message.obtain(resultHandler, messageWhat);
        msg.setData(result);
        resultHandler.sendMessage(msg);
    }

    //------------------------------------------------------------
    // Untyped AsyncTask callbacks forwarding to the typed methods above.
    //------------------------------------------------------------
    @Override
    protected Object doInBackground(Object[] params) {
        // A null parameter array is passed on as null instead of being copied.
        return checkGeofence(params == null ? null : Arrays.copyOf(params, params.length, Bundle[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        handleGeofenceResult((Bundle) result);
    }
}
