package com.seltaren.airtop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.seltaren.airtop.model.AirtopSettings;
import com.seltaren.airtop.views.ShareFileLoginFragment;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stub.broker.StubBroker;

/**
 * What the tests and the start command share: the device set up as the app expects it (TLS 1.0
 * allowed, as for an app that targets SDK 28, and the stand-in broker's certificate trusted the way
 * raw/cacerts trusts it), the broker stand-in with fresh accounts, and waiting for the app's
 * background work.
 */
public final class AppTestSupport {
    public static final String ALICE = "alice@example.com";
    public static final String ALICE_PASSWORD = "alice-pw-1";

    private AppTestSupport() {
    }

    /** Starts (or resets) the broker stand-in and sets up the device's TLS. */
    public static StubBroker broker() throws Exception {
        // The platform allows TLS 1.0 for apps that target SDK 28.
        java.security.Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt != null) {
            Class<?> platform = conscrypt.getClass().getClassLoader().loadClass("org.conscrypt.Platform");
            java.lang.reflect.Method setup = platform.getDeclaredMethod("setup", boolean.class, boolean.class);
            setup.setAccessible(true);
            setup.invoke(null, true, true);
        }
        // Every device has an ANDROID_ID; the emulated one gets a fixed value.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5eed0f0ca11ab1e5");
        // On Wi-Fi, as a device at a desk is.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED);
        org.robolectric.util.ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // The device trusts the stand-in services' certificate, as it trusts the real ones'.
        HttpsURLConnection.setDefaultSSLSocketFactory(trusting().getSocketFactory());
        // Read once per process at class load; each test's application is a new process.
        setStatic("utils.ServerConfig", "appContext", RuntimeEnvironment.getApplication());
        StubBroker broker = StubBroker.shared();
        broker.load(findFile("stubs/broker/accounts.txt"));
        return broker;
    }

    /** The app's singletons, forgotten between tests as a new process would forget them. */
    private static final String[] SINGLETONS = {
        "controllers.SettingsController", "controllers.LoginFlow", "controllers.SignUpController",
        "controllers.InSessionController", "controllers.SystemCredController", "controllers.SearchController",
        "controllers.PhotoUploadController", "controllers.ConnectionStateMonitor", "controllers.G2PController",
        "controllers.FilePreviewController", "controllers.NativeController", "controllers.SessionController",
        "controllers.SessionTimeoutController", "controllers.DashBoardFilesController",
        "controllers.FilesSavedOnDeviceController", "controllers.LoginController", "controllers.AppsController",
        "controllers.CreateFileController", "controllers.NavigationController", "controllers.HostController",
        "controllers.SharedFileController", "controllers.DashBoardController", "model.LicenseModel",
        "model.AppInfoModel", "model.NavigationModel", "model.UserListModel", "model.SessionState",
        "model.ShareFileLoginModel", "model.FileListModel", "model.MyComputersModel", "model.AirtopSettings",
        "model.ReportProblemModel", "utils.HostBackgroundUtils", "utils.ActivityTracker", "utils.FileSyncStore",
        "utils.KochavaTracker", "utils.SessionConfig", "utils.TransferQueue", "utils.AnalyticsTracker",
    };

    private static void setStatic(String cls, String field, Object value) {
        try {
            java.lang.reflect.Field f = Class.forName(cls.startsWith("com.") ? cls : "com.seltaren.airtop." + cls).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void forgetSingletons() {
        setStatic("utils.AppPreferences", "preferences", null);
        setStatic("utils.AppPreferences", "appContext", null);
        // The managed layer starts the next process's application afresh.
        setStatic("com.pelvaro.MAM.Android.ManagedApp.CtxProxyApp", "bCopied", false);
        for (String name : SINGLETONS) {
            try {
                java.lang.reflect.Field f = Class.forName("com.seltaren.airtop." + name).getDeclaredField("instance");
                f.setAccessible(true);
                f.set(null, null);
            } catch (ReflectiveOperationException e) {
                // not a singleton in this build
            }
        }
    }

    public static File findFile(String relative) {
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null) {
            File f = new File(dir, relative);
            if (f.exists()) {
                return f;
            }
            dir = dir.getParentFile();
        }
        throw new IllegalStateException("not found: " + relative);
    }

    /**
     * Runs the main looper until the condition holds, letting background threads finish. A condition
     * that reads what a background thread has not set up yet (a null) counts as not holding yet.
     */
    public static void await(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (true) {
            ShadowLooper.idleMainLooper();
            boolean holds;
            try {
                holds = condition.getAsBoolean();
            } catch (NullPointerException notYet) {
                holds = false;
            }
            if (holds) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not reached in " + timeoutMs + " ms");
            }
            Thread.sleep(20);
        }
    }

    /** Lets the 2 s splash of the launcher pass. */
    public static void passSplash() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100));
    }

    public static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity of the given class and returns its intent. */
    public static Intent awaitStarted(final Class<?> activity, long timeoutMs) throws InterruptedException {
        final Intent[] found = new Intent[1];
        await(() -> {
            Intent i;
            while ((i = nextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(activity.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        }, timeoutMs);
        return found[0];
    }

    /** Signs in as a browser would: the stand-in's sign-in page with e-mail and password. */
    public static String signInPage(StubBroker broker, String email, String password, String redirect)
            throws Exception {
        HttpsURLConnection conn = (HttpsURLConnection) new URL("https://127.0.0.1:" + broker.getPort()
                + "/oauth/authorize").openConnection();
        conn.setSSLSocketFactory(trusting().getSocketFactory());
        conn.setInstanceFollowRedirects(false);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        String body = "email=" + URLEncoder.encode(email, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")
                + "&redirect_uri=" + URLEncoder.encode(redirect, "UTF-8");
        conn.getOutputStream().write(body.getBytes("UTF-8"));
        int status = conn.getResponseCode();
        String location = conn.getHeaderField("Location");
        conn.disconnect();
        return (status == HttpURLConnection.HTTP_MOVED_TEMP) ? location : null;
    }

    /** A TLS context that trusts what the app's raw/cacerts trusts. */
    public static SSLContext trusting() throws Exception {
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = RuntimeEnvironment.getApplication().getResources()
                .openRawResource(com.seltaren.worxdesktop.R.raw.cacerts)) {
            ks.load(in, "changeit".toCharArray());
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, tmf.getTrustManagers(), null);
        return ctx;
    }

    /** The launcher, past its splash, showing the web sign-in page. */
    public static ActivityController<ShareConnectLauncher> launcher() {
        ActivityController<ShareConnectLauncher> controller = Robolectric.buildActivity(ShareConnectLauncher.class).setup();
        passSplash();
        return controller;
    }

    /** A managed start: the launcher asks the management agent for a sign-in token, and the agent stand-in answers. */
    public static void answerAgent(Activity launcher) throws InterruptedException {
        final Intent[] request = new Intent[1];
        await(() -> {
            Intent i = nextStartedActivity();
            if (i != null && "com.pelvaro.MAM.intent.action.LOGON".equals(i.getAction())) {
                request[0] = i;
            }
            return request[0] != null;
        }, 10000);
        shadowOf(launcher).receiveResult(request[0], Activity.RESULT_OK, stub.mdx.StubAgentProvider.answer(request[0]));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static WebView signInWebView(ShareConnectLauncher launcher) {
        ShareFileLoginFragment fragment = (ShareFileLoginFragment) launcher.getSupportFragmentManager()
                .findFragmentByTag(ShareFileLoginFragment.class.getSimpleName());
        return (WebView) fragment.getView().findViewById(com.seltaren.worxdesktop.R.id.web_view);
    }

    /**
     * The whole web sign-in through the app: the sign-in page sends the WebView to the redirect
     * address with a code, and the launcher goes on from there. Returns when the drawer of
     * computers is started.
     */
    public static Intent signIn(StubBroker broker, String email, String password) throws Exception {
        ShareConnectLauncher launcher = launcher().get();
        WebView webView = signInWebView(launcher);
        String loginUrl = shadowOf(webView).getLastLoadedUrl();
        String redirect = launcher.getString(com.seltaren.worxdesktop.R.string.sharefile_redirect_live_server);
        String location = signInPage(broker, email, password, redirect);
        if (location == null) {
            throw new AssertionError("sign-in page refused " + email);
        }
        followRedirect(webView, loginUrl, location);
        Intent drawer = awaitStarted(com.seltaren.airtop.views.NavigationDrawerActivity.class, 20000);
        await(() -> AirtopSettings.getInstance().getBrokerSessionId() != null, 10000);
        return drawer;
    }

    /** What the WebView reports while it goes from the sign-in page to the redirect address. */
    public static void followRedirect(WebView webView, String loginUrl, String location) {
        android.webkit.WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, loginUrl, null);
        client.onPageFinished(webView, loginUrl);
        client.onPageStarted(webView, location, null);
        client.onPageFinished(webView, location);
    }

    /** Every shown text on the screen, top to bottom. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof WebView) {
            String url = shadowOf((WebView) v).getLastLoadedUrl();
            if (url != null) {
                out.add("[web page " + url + "]");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    public static View content(Activity activity) {
        return activity.getWindow().getDecorView();
    }
}
