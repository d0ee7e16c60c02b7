/*
 * Acts as a process-wide singleton that starts the app's screens from whichever activity was last
 * passed to setActivity, and resets state when the user logs out or ends a session. The first
 * getInstance call loads the trusted certificate store into the static keyStore field and copies
 * the stored password into the settings. Each start method builds its Intent from the current
 * activity, so setActivity must run before any navigation call. logout clears in-memory session,
 * host and navigation data but keeps preferences, while endSession also wipes preferences, the
 * file cache and the database; both finish by starting the login launcher in a fresh task.
 */
package com.seltaren.airtop.controllers;

import android.content.Intent;
import android.os.Build;

import citrix.android.app.Activity;
import citrix.android.app.Application;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.ShareConnectLauncher;
import com.seltaren.airtop.model.AirtopSettings;
import com.seltaren.airtop.model.NavigationModel;
import com.seltaren.airtop.model.ReportProblemModel;
import com.seltaren.airtop.rest.KeyStoreLoader;
import com.seltaren.airtop.utils.AppPreferences;
import com.seltaren.airtop.utils.ErrorMessages;
import com.seltaren.airtop.utils.InternalFileCache;
import com.seltaren.airtop.views.AuthenticatingActivity;
import com.seltaren.airtop.views.DashBoardActivity;
import com.seltaren.airtop.views.FilesSavedOnDeviceActivity;
import com.seltaren.airtop.views.G2PBaseActivity;
import com.seltaren.airtop.views.GoToMyPCActivity;
import com.seltaren.airtop.views.NavigationDrawerActivity;
import com.seltaren.airtop.views.ShareFileSyncFileActivity;
import com.seltaren.airtop.views.TnpsActivity;
import com.seltaren.airtop.views.WakeOnLanActivity;
import com.seltaren.log.Log2;
import com.seltaren.worxdesktop.R;

import java.security.KeyStore;
import java.util.Locale;

/**
 * G2PController: acts as a controller to navigate between the activities.
 */
public class G2PController {
    // Trusted certificate store loaded from the bundled cacerts resource.
    public static KeyStore keyStore;

    // This is the log statement prefix.
    private String logPrefix = "G2PController: ";
    /**
     * Created lazily by getInstance and never cleared in this class, so the keystore load and
     * password copy happen once per process.
     */
    private static G2PController instance = null;
    /**
     * Current activity used as the Intent context and launcher for every start method; null until
     * setActivity is called and replaced on each later call.
     */
    private G2PBaseActivity activity = null;

    private G2PController() {
    }

    public static G2PController getInstance() {
        if (instance == null) {
            instance = new G2PController();
            // Runs only on first creation, so a failed keystore load is not retried by later
            // getInstance calls.
            instance.initKeyStore();
        }
        return instance;
    }

    /**
     * Load the KeyStore from the raw resource file.
     */
    private void initKeyStore() {
        try {
            // Uses the application context rather than the current activity, so the bundled
            // certificate resource can be read before setActivity has been called.
            keyStore = KeyStoreLoader.loadKeyStore(Application.getApplicationContext(GoToMyPCApplication.getInstance()),
                    R.raw.cacerts,
                    "changeit");
        } catch (Exception e) {
            Log2.fatal(logPrefix + "init: TrustedKeystore loading failed. " + ErrorMessages.getStackTraceString(e));
            // On any loading failure the field is cleared, so getKeyStore returns null and callers
            // must cope with a missing store.
            keyStore = null;
        }
        // Runs whether or not the keystore loaded, seeding the in-memory settings with the
        // password kept in preferences; logout later sets that in-memory value back to null.
        AirtopSettings.getInstance().setUserPassword(AppPreferences.getUserPassword());
    }

    /**
     * Fills the problem report with four default entries: app display version, display language of
     * the default locale, device model, and the SDK level as text (SDK level 30 is stored as
     * "30"). All four additions share one try block, so an exception stops the remaining entries
     * and is only logged at info level.
     */
    public void initProblemReportData() {

        /**
         * Default device specific data for the problem report.
         ***/

        try {
            ReportProblemModel.getInstance().addData(ReportProblemModel.appVersionKey, GoToMyPCApplication.getInstance().getDisplayVersion());
            ReportProblemModel.getInstance().addData(ReportProblemModel.deviceLocaleKey, Locale.getDefault().getDisplayLanguage());
            ReportProblemModel.getInstance().addData(ReportProblemModel.deviceModelKey, GoToMyPCApplication.getInstance().getDeviceModel());
            ReportProblemModel.getInstance().addData(ReportProblemModel.androidVersionKey, new Integer(Build.VERSION.SDK_INT).toString());
        } catch (Exception e) {
            Log2.info(logPrefix + "initializeProblemReportData : exception in initial data filling");
        }
    }

    /**
     * Return the KeyStore object.
     *
     * @return KeyStore object with the trusted certificate store.
     */
    public KeyStore getKeyStore() {
        // Returns the shared static field, so every caller sees the same store, or null after a
        // failed load.
        return keyStore;
    }

    /**
     * Must be called with the activity in front before any start method; the controller keeps a
     * plain reference to it until the next call replaces it.
     */
    public void setActivity(G2PBaseActivity activity) {
        this.activity = activity;
    }

    private void checkBrowserLaunch() {
        String mac = AirtopSettings.getInstance().getServerAddress();
        if (mac != null && mac.contains("BRLaunch")) {
            Log2.info(logPrefix + "Request from Browser to connect to Host");
            AirtopSettings.getInstance().setFullScreen(true);
            connectToHost();
        }
    }

    public void connectToHost() {
        // The Intent is built from the stored activity, so this depends on setActivity having been
        // called first.
        Intent intent = new Intent(activity,
                AuthenticatingActivity.class);
        // In full-screen mode NEW_TASK with CLEAR_TOP launches into a new task and removes
        // activities above an existing instance; the no-animation flag below is added in every
        // case.
        if (AirtopSettings.getInstance().isFullScreen()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Started for a result with request code 503, so the calling activity's result handler
        // receives that code when the authenticating screen finishes.
        Activity.startActivityForResult(activity, intent,
                503);
        Log2.debug(logPrefix + "connectToHost" + ": BrokerSessionID=" + AirtopSettings.getInstance().getBrokerSessionId()
                + " Launch from Browser=" + AirtopSettings.getInstance().isFullScreen()
                + " Is MAC Machine =" + AirtopSettings.getInstance().isMacHost());
    }

    /**
     * Start the wake on lan activity.
     */
    private void startWakeOnLanActivity() {
        Log2.debug(logPrefix + "startWakeOnLanActivity");
        Intent intent = new Intent(activity, WakeOnLanActivity.class);
        Activity.startActivity(activity, intent);
    }

    /**
     * Start the sharing activity.
     */
    public void startShareFileSyncFileActivity() {
        Log2.debug(logPrefix + "startShareFileSyncFileActivity");
        Intent intent = new Intent(activity, ShareFileSyncFileActivity.class);
        Activity.startActivity(activity, intent);
    }

    /**
     * Start the goto MyPC activity.
     */
    public void startGoToMyPCActivity() {
        Log2.debug(logPrefix + "startGotoMyPCActivity");
        Intent intent = new Intent(activity, GoToMyPCActivity.class);
        Activity.startActivity(activity, intent);
    }

    /**
     * Start the DashBoardActivity.
     */
    public void startDashBoardActivity(int dashBoardExpEpoch) {
        Log2.debug(logPrefix + "startDashBoardActivity");
        Intent intent = new Intent(activity, DashBoardActivity.class);
        // The epoch is passed under the extra key dbEpochId, so the dashboard screen must read it
        // by that exact key.
        intent.putExtra("dbEpochId", dashBoardExpEpoch);
        Activity.startActivity(activity, intent);
    }

    /**
     * Start the ShareFile Login activity.
     */
    public void startShareFileLoginActivity() {
        Log2.debug(logPrefix + "startShareFileLoginActity");
        Intent intent = new Intent(activity, ShareConnectLauncher.class);
        // NEW_TASK with CLEAR_TASK empties the existing task, so the login launcher becomes its
        // only activity and Back cannot return to screens of the previous session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The boolean extra isLaunchFromApp is always true on this path.
        intent.putExtra("isLaunchFromApp", true);
        Activity.startActivity(activity, intent);
    }

    public void startPostInsessionActivity() {
        Log2.debug(logPrefix + "startPostInsessionActivity");
        Intent intent = new Intent(activity, TnpsActivity.class);
        Activity.startActivity(activity, intent);
    }

    /**
     * Clears session, host list, navigation and user password but keeps stored preferences. State is
     * reset before the login screen is started, so that screen sees the reset values.
     */
    public void logout() {
        LoginController.getInstance().refreshSession();
        HostController.getInstance().clearComputers();
        NavigationModel.getInstance().reset();
        // Only the in-memory password is dropped here; stored preferences stay as they are, unlike
        // endSession, which clears them.
        AirtopSettings.getInstance().setUserPassword(null);
        AirtopSettings.getInstance().setFullScreen(false);
        startShareFileLoginActivity();
    }

    /**
     * method to logout from the GotoPc Session
     */
    public void endSession() {
        /**
         * clearing the DashBoard caching Data..
         */
        DashBoardController.getInstance().clearAllData();
        // Dashboard cache is cleared before the dashboard exits, then navigation, session,
        // settings, preferences, file cache and database are reset in turn; the login screen
        // starts last so it sees none of the old session's state.
        DashBoardController.getInstance().exitDashBoard();
        NavigationController.getInstance().reset();
        LoginController.getInstance().refreshSession();
        AirtopSettings.getInstance().reset();
        // Unlike logout, the stored preferences are cleared as well.
        AppPreferences.clearAll();
        InternalFileCache.clearCache();
        GoToMyPCApplication.getInstance().clearDatabase();
        startShareFileLoginActivity();
    }

    /**
     * Kill the app.
     */
    public void killApp() {
        // Ends the current process at once by its own process ID.
        android.os.Process.killProcess(android.os.Process.myPid());
        AirtopSettings.getInstance().setFullScreen(false);
    }

    public void startFilesSavedOnDeviceActivity() {
        Log2.debug(logPrefix + "startFilesSavedOnDeviceActivity");
        Intent intent = new Intent(activity, FilesSavedOnDeviceActivity.class);
        Activity.startActivity(activity, intent);
    }

    /**
     * Method used to navigate to the Navigation Drawer Screen
     */

    public void startNavigationDrawerActivity() {
        Log2.debug(logPrefix + "startNavigationDrawerActivity");
        Intent intent = new Intent(activity,
                NavigationDrawerActivity.class);
        Activity.startActivity(activity, intent);
        // Has to follow startActivity directly so the platform applies the slide-up enter and exit
        // animations to this transition.
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }
}
