/*
 * Stand-in for the management agent app (the other app that manages this one): a content provider
 * that serves the policy document given to it through the agent's two providers, the MDX provider
 * (scheme "citrix", paths appLaunch/appRefresh/vpnDnsServer) and the MAM provider (paths p<code>).
 * A test installs it on the device before the application is created (install(...), from its
 * @BeforeClass: the device's package manager, stub.device.ShadowDevicePackageManager, then resolves
 * its providers), or registers it the way Robolectric registers a provider once the app runs:
 * register(...) below. The agent's logon screen answers a sign-in token request with the
 * token given to it, and a logon request with a successful logon (answer(...)), as the agent does
 * once its user has signed in. A test's call sends the agent's device commands (sendDeviceState):
 * a LOCK or WIPE is in the app info it serves from then on, and a wipe is ordered at once through the
 * app's management service (CtxAppManager's WIPE action), as the agent does.
 */
package stub.mdx;

import android.app.Service;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Base64;

import com.pelvaro.MAM.Android.ManagedAppHelper.Interface.MAMAppInfo;

import org.robolectric.Robolectric;

public class StubAgentProvider extends ContentProvider {
    /** The agent app's package (the default one the app looks for). */
    public static final String AGENT_PACKAGE = "com.pelvaro.Receiver";
    /** MAM provider command version this stand-in speaks. */
    public static final int MAM_VERSION = 14;

    private static volatile String policiesXml;
    private static volatile boolean installed;
    private static volatile String samlToken;
    private static volatile byte[] vaultKey;
    private static volatile MAMAppInfo.DeviceState deviceState = MAMAppInfo.DeviceState.NORMAL;

    /** The app's management service, which the agent addresses in the app's package. */
    private static final String APP_SERVICE = "com.pelvaro.MAM.Android.ManagedApp.CtxAppManager";

    /**
     * The agent's device command for the app from now on (LOCK, WIPE, or NORMAL to lift it): the app
     * reads it with its next app info (coming to the foreground); a wipe the agent also orders at once
     * through the app's service, which the device runs (the installed app's service, as it resolves).
     */
    public static void sendDeviceState(Context app, MAMAppInfo.DeviceState state) throws ClassNotFoundException {
        deviceState = state;
        if (state == MAMAppInfo.DeviceState.WIPE) {
            Intent wipe = new Intent("com.pelvaro.MAM.intent.action.WIPE").setClassName(app.getPackageName(), APP_SERVICE);
            ResolveInfo service = app.getPackageManager().resolveService(wipe, 0);
            Robolectric.buildService(Class.forName(service.serviceInfo.name).asSubclass(Service.class), wipe).create().startCommand(0, 1);
        }
    }

    /** The app's vault key that the agent hands over from now on (null: none). */
    public static void giveVaultKey(byte[] key) {
        vaultKey = key;
    }

    /** The sign-in token the agent hands out from now on (null: none). */
    public static void giveSamlToken(String token) {
        samlToken = token;
    }

    /** The agent's answer to a request the app started (a sign-in token request). */
    public static android.content.Intent answer(android.content.Intent request) {
        android.content.Intent result = new android.content.Intent();
        if (request.getBooleanExtra("GetDataSAMLToken", false) && samlToken != null) {
            result.putExtra("DataSAMLToken", samlToken);
        }
        if ("com.pelvaro.MAM.intent.action.LOGON".equals(request.getAction())) {
            // The agent's user signed in: the logon succeeded, with the agent's app info.
            result.putExtras(appInfo());
            result.putExtra("AuthResult", com.pelvaro.MAM.Android.ManagedAppHelper.Interface.MAMAppInfo.AuthResult.SUCCESSFUL);
        }
        return result;
    }

    /** The agent app is installed on the device, serving policies, before the app starts. */
    public static void install(String policies) {
        policiesXml = policies;
        installed = true;
    }

    /** The installed agent's provider for authority, or null (not installed, or not its authority). */
    public static android.content.pm.ProviderInfo resolve(String authority) {
        if (!installed || !(AGENT_PACKAGE + ".mdxprovider").equals(authority) && !(AGENT_PACKAGE + ".mamprovider").equals(authority)) {
            return null;
        }
        android.content.pm.ProviderInfo info = new android.content.pm.ProviderInfo();
        info.authority = authority;
        info.name = StubAgentProvider.class.getName();
        info.packageName = AGENT_PACKAGE;
        info.exported = true;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = AGENT_PACKAGE;
        return info;
    }

    /** Serves policiesXml from now on and registers the agent's two providers. */
    public static void register(String policies) {
        policiesXml = policies;
        Robolectric.setupContentProvider(StubAgentProvider.class, AGENT_PACKAGE + ".mdxprovider");
        Robolectric.setupContentProvider(StubAgentProvider.class, AGENT_PACKAGE + ".mamprovider");
    }

    private static String encode(Bundle bundle) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(bundle);
            return Base64.encodeToString(parcel.marshall(), Base64.DEFAULT);
        } finally {
            parcel.recycle();
        }
    }

    private static Bundle appInfo() {
        Bundle bundle = new Bundle();
        if (policiesXml != null) {
            bundle.putString("Policies", policiesXml);
        }
        bundle.putBoolean("accountConfigured", true);
        bundle.putSerializable("DeviceState", deviceState);
        // The policies are in force from now (the agent's clock, as the app reads it).
        bundle.putLong("PolicyTime", System.currentTimeMillis());
        if (vaultKey != null) {
            bundle.putByteArray("Mam_Encryption_Key", vaultKey);
        }
        return bundle;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String path = uri.getLastPathSegment();
        if (path == null) {
            return null;
        }
        if ("appLaunch".equals(path) || "appRefresh".equals(path)) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"AppInfoBundle"});
            cursor.addRow(new Object[]{encode(appInfo())});
            return cursor;
        }
        if ("vpnDnsServer".equals(path)) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"vpnDnsServerIp"});
            cursor.addRow(new Object[]{0});
            return cursor;
        }
        if (path.startsWith("p")) {
            int code;
            try {
                code = Integer.parseInt(path.substring(1));
            } catch (NumberFormatException e) {
                return null;
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{"0"});
            switch (code) {
                case 0: // provider version
                    cursor.addRow(new Object[]{MAM_VERSION});
                    return cursor;
                case 1: // server info
                case 2: // policies
                    Bundle info = appInfo();
                    cursor.addRow(new Object[]{encode(info)});
                    return cursor;
                default:
                    return null;
            }
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
