package com.seltaren.airtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.seltaren.airtop.controllers.HostController;
import com.seltaren.airtop.controllers.LoginController;
import com.seltaren.airtop.controllers.SharePresenter;
import com.seltaren.airtop.model.AirtopSettings;
import com.seltaren.airtop.model.FileEntry;
import com.seltaren.airtop.model.FileGroup;
import com.seltaren.airtop.model.LicenseModel;
import com.seltaren.airtop.utils.AppPreferences;
import com.seltaren.airtop.utils.FileSyncStore;
import com.seltaren.airtop.utils.ScreenTypes;
import com.seltaren.airtop.views.DoNotDisturbInfoActivity;
import com.seltaren.airtop.views.FilesSavedOnDeviceActivity;
import com.seltaren.airtop.views.HomePageListener;
import com.seltaren.airtop.views.NavigationDrawerActivity;
import com.seltaren.airtop.views.SettingsActivity;
import com.seltaren.airtop.views.ShareFileLoginFragment;
import com.seltaren.airtop.views.SignUpFragment;
import com.seltaren.airtop.views.TnpsActivity;
import com.seltaren.airtop.views.WakeOnLanActivity;
import com.seltaren.worxdesktop.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.broker.StubBroker;

/**
 * The account jobs of the app, each from the launcher or the screen the app opens for it, against
 * the broker stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private StubBroker broker;

    @Before
    public void setUp() throws Exception {
        broker = AppTestSupport.broker();
    }

    @After
    public void tearDown() {
        AppTestSupport.forgetSingletons();
    }

    private static String dialogText() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog is shown", dialog);
        return AppTestSupport.texts(dialog.getWindow().getDecorView()).toString();
    }

    // Job 1: the splash, then the web sign-in page.
    @Test
    public void splashThenSignInPage() {
        ShareConnectLauncher launcher = Robolectric.buildActivity(ShareConnectLauncher.class).setup().get();
        // Started through the management layer, with no management agent on the device: unmanaged.
        assertEquals(com.pelvaro.mdx.managers.ManagementState.Unmanaged, com.pelvaro.mdx.managers.AppStateManager.getManagementState());
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.splashScreen).getVisibility());
        AppTestSupport.passSplash();
        assertEquals(View.GONE, launcher.findViewById(R.id.splashScreen).getVisibility());
        assertTrue(launcher.getSupportFragmentManager().findFragmentByTag(
                ShareFileLoginFragment.class.getSimpleName()) instanceof ShareFileLoginFragment);
        String url = shadowOf(AppTestSupport.signInWebView(launcher)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://127.0.0.1:" + StubBroker.DEFAULT_PORT + "/oauth/authorize?"));
        assertTrue(url, url.contains("client_id=local-client"));
    }

    // Job 1, offline: the files saved on the device instead of the sign-in page.
    @Test
    public void offlineStartOpensSavedFiles() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        AppTestSupport.launcher();
        assertNotNull(AppTestSupport.awaitStarted(FilesSavedOnDeviceActivity.class, 2000));
    }

    // Job 2: the web sign-in, through the token exchange, the session refresh and the combined
    // data, to the drawer of computers.
    @Test
    public void webSignInOpensComputers() throws Exception {
        Intent drawer = AppTestSupport.signIn(broker, AppTestSupport.ALICE, AppTestSupport.ALICE_PASSWORD);
        assertNotNull(drawer);
        assertTrue(AppPreferences.isShareFileLogin());
        assertEquals(AppTestSupport.ALICE, AirtopSettings.getInstance().getHostName());
        assertEquals("Office PC", MyComputers.names().get(0));
        assertEquals(java.util.Arrays.asList(1001L), AppPreferences.getMembershipIds());
    }

    /** The computers the app holds after a sign-in. */
    static final class MyComputers {
        static List<String> names() {
            List<String> names = new ArrayList<String>();
            for (VersionInfo v : HostController.getInstance().getComputers()) {
                names.add(v.getName());
            }
            return names;
        }
    }

    // Job 2, refused: a wrong password gets no code from the sign-in page, and a made-up code is
    // refused at the token exchange with the sign-in error.
    @Test
    public void wrongPasswordIsRefused() throws Exception {
        ShareConnectLauncher launcher = AppTestSupport.launcher().get();
        String redirect = launcher.getString(R.string.sharefile_redirect_live_server);
        assertNull(AppTestSupport.signInPage(broker, AppTestSupport.ALICE, "wrong", redirect));
        WebView webView = AppTestSupport.signInWebView(launcher);
        AppTestSupport.followRedirect(webView, shadowOf(webView).getLastLoadedUrl(),
                redirect + "?code=made-up&subdomain=127.0.0.1&appcp=127.0.0.1:" + broker.getPort());
        AppTestSupport.await(() -> ShadowDialog.getLatestDialog() != null, 10000);
        assertTrue(dialogText(), dialogText().contains(launcher.getString(R.string.signup_error_title)));
        assertFalse(AppPreferences.isShareFileLogin());
        assertNull(AirtopSettings.getInstance().getBrokerSessionId());
    }

    // Job 2, a sign-in page behind HTTP auth: a touch outside the credentials dialog closes it as
    // its Cancel does, so the request is cancelled and the next page closes the sign-in.
    @Test
    public void authDialogClosedByOutsideTouchCancelsRequest() throws Exception {
        ShareConnectLauncher launcher = AppTestSupport.launcher().get();
        WebView webView = AppTestSupport.signInWebView(launcher);
        final boolean[] cancelled = { false };
        android.webkit.HttpAuthHandler handler = new android.webkit.HttpAuthHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        };
        android.webkit.WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onReceivedHttpAuthRequest(webView, handler, "127.0.0.1", "sign-in");
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getWindow().getDecorView().dispatchTouchEvent(
                android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_OUTSIDE, -10, -10, 0));
        assertFalse(dialog.isShowing());
        assertTrue(cancelled[0]);
        String page = shadowOf(webView).getLastLoadedUrl();
        client.onPageStarted(webView, page, null);
        client.onPageFinished(webView, page);
        assertTrue(launcher.isFinishing());
    }

    // Job 2, the e-mail sign-in of LoginController: an access the broker does not know is refused.
    @Test
    public void loginControllerRefusesUnknownAccess() throws Exception {
        final int[] error = { -1 };
        LoginController.getInstance().addListener(new SharePresenter.ShareView() {
            @Override
            public void onError(int code, String message) {
                error[0] = code;
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onResult(String[] result) {
            }
        });
        LoginController.getInstance().login(AppTestSupport.ALICE, "wrong", "not-a-token");
        AppTestSupport.await(() -> error[0] != -1, 10000);
        assertEquals(1002, error[0]);
    }

    // Job 2b: a refused sign-in is reported with its code to each registered listener.
    @Test
    public void loginControllerReportsRefusalToEachListener() throws Exception {
        final int[] error = { -1, -1 };
        for (int i = 0; i < 2; i++) {
            final int n = i;
            LoginController.getInstance().addListener(new SharePresenter.ShareView() {
                @Override
                public void onError(int code, String message) {
                    error[n] = code;
                }

                @Override
                public void onStarted() {
                }

                @Override
                public void onResult(String[] result) {
                }
            });
        }
        LoginController.getInstance().login(AppTestSupport.ALICE, "wrong", "not-a-token");
        AppTestSupport.await(() -> error[0] != -1 && error[1] != -1, 10000);
        assertEquals(1002, error[0]);
        assertEquals(1002, error[1]);
    }

    // Job 3: sign up; the new account goes on to the sign-in page, a second sign-up with the same
    // e-mail is refused.
    @Test
    public void signUpCreatesAccountOnce() throws Exception {
        ShareConnectLauncher launcher = AppTestSupport.launcher().get();
        launcher.handleViewEvent(HomePageListener.ViewEvent.CHANGE_VIEW, ScreenTypes.ScreenType.SCREEN_SIGNUP.name());
        AppTestSupport.await(() -> launcher.getSupportFragmentManager().findFragmentByTag("SignUpFragment") != null, 2000);
        SignUpFragment form = (SignUpFragment) launcher.getSupportFragmentManager().findFragmentByTag("SignUpFragment");
        fill(form.getView(), "Carol", "Clark", "carol@example.com", "carol-pw");
        AppTestSupport.await(() -> broker.account("carol@example.com") != null, 10000);
        AppTestSupport.await(() -> launcher.getSupportFragmentManager()
                .findFragmentByTag(ShareFileLoginFragment.class.getSimpleName()) != null, 10000);

        launcher.handleViewEvent(HomePageListener.ViewEvent.CHANGE_VIEW, ScreenTypes.ScreenType.SCREEN_SIGNUP.name());
        AppTestSupport.await(() -> launcher.getSupportFragmentManager().findFragmentByTag("SignUpFragment") != null, 2000);
        SignUpFragment again = (SignUpFragment) launcher.getSupportFragmentManager().findFragmentByTag("SignUpFragment");
        fill(again.getView(), "Carol", "Clark", "carol@example.com", "other");
        AppTestSupport.await(() -> ShadowDialog.getLatestDialog() != null, 10000);
        assertTrue(dialogText(), dialogText().contains(launcher.getString(R.string.member_exists)));

        // The new account is on a trial that ends 30 days after the sign-up.
        AppTestSupport.signIn(broker, "carol@example.com", "carol-pw");
        AppTestSupport.await(() -> LicenseModel.getInstance().isLoaded(), 10000);
        assertTrue(LicenseModel.getInstance().isTrialPlan());
        int days = LicenseModel.getInstance().getDaysRemaining();
        assertTrue("days left: " + days, days == 29 || days == 30);
    }

    private static void fill(View form, String first, String last, String email, String password) {
        android.view.ViewGroup g = (android.view.ViewGroup) form;
        ((TextView) g.getChildAt(0)).setText(first);
        ((TextView) g.getChildAt(1)).setText(last);
        ((TextView) g.getChildAt(2)).setText(email);
        ((TextView) g.getChildAt(3)).setText(password);
        g.getChildAt(4).performClick();
    }

    /** The broker's accounts file with one more line: a later line of an account is the one it keeps. */
    private void loadAccountsWith(String line) throws Exception {
        File file = File.createTempFile("accounts", ".txt");
        file.deleteOnExit();
        List<String> lines = new ArrayList<String>(Files.readAllLines(AppTestSupport.findFile("stubs/broker/accounts.txt").toPath()));
        lines.add(line);
        Files.write(file.toPath(), lines);
        broker.load(file);
    }

    // Job 4: the drawer lists the computers, with the trial banner of the plan, also when the list
    // it asks for comes back before it is started. A trial lasts its 30 days, whatever end the
    // accounts file names.
    @Test
    public void drawerListsComputersWithPlan() throws Exception {
        loadAccountsWith("account alice@example.com alice-pw-1 Alice Adams single trial 2099-06-30T00:00:00Z 1001");
        Intent intent = AppTestSupport.signIn(broker, AppTestSupport.ALICE, AppTestSupport.ALICE_PASSWORD);
        List<VersionInfo> before = HostController.getInstance().getComputers();
        ActivityController<NavigationDrawerActivity> made = Robolectric.buildActivity(NavigationDrawerActivity.class, intent).create();
        AppTestSupport.await(() -> HostController.getInstance().getComputers() != before, 10000);
        NavigationDrawerActivity drawer = made.start().postCreate(null).resume().visible().get();
        AppTestSupport.await(() -> {
            ExpandableListView list = (ExpandableListView) drawer.findViewById(R.id.computers_list);
            return list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1;
        }, 10000);
        AppTestSupport.await(() -> LicenseModel.getInstance().isLoaded(), 10000);
        assertTrue(LicenseModel.getInstance().isTrialPlan());
        int days = LicenseModel.getInstance().getDaysRemaining();
        assertTrue("days left: " + days, days == 29 || days == 30);
        ExpandableListView list = (ExpandableListView) drawer.findViewById(R.id.computers_list);
        assertEquals("Office PC", ((VersionInfo) list.getExpandableListAdapter().getGroup(0)).getName());
        // A later list changes the rows on screen only once the UI thread takes it.
        broker.computer(501).name = "Home PC";
        HostController.getInstance().refreshComputers();
        for (int i = 0; i < 500 && !"Home PC".equals(HostController.getInstance().getComputers().get(0).getName()); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
        assertEquals("Office PC", ((VersionInfo) list.getExpandableListAdapter().getGroup(0)).getName());
        AppTestSupport.await(() -> "Home PC".equals(((VersionInfo) list.getExpandableListAdapter().getGroup(0)).getName()), 10000);
    }

    private static NavigationDrawerActivity drawerWithPlan(StubBroker broker, String email, String password)
            throws Exception {
        AppTestSupport.signIn(broker, email, password);
        AppTestSupport.await(() -> LicenseModel.getInstance().isLoaded(), 10000);
        NavigationDrawerActivity drawer = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        AppTestSupport.await(() -> ((ExpandableListView) drawer.findViewById(R.id.computers_list))
                .getExpandableListAdapter() != null, 10000);
        return drawer;
    }

    // Job 4, plan rules: a free account with two computers is told of the plan it needs (also when
    // the accounts file names a paid plan: only a test's own setPaid makes one); an ended trial
    // says so instead of counting days.
    @Test
    public void planLimitsApply() throws Exception {
        loadAccountsWith("account dave@example.com dave-pw-4 Dave Davis single paid 2099-12-31T00:00:00Z 1004");
        NavigationDrawerActivity free = drawerWithPlan(broker, "dave@example.com", "dave-pw-4");
        assertEquals(View.VISIBLE, free.findViewById(R.id.plan_msg_view).getVisibility());
        assertEquals(free.getString(R.string.newPlanTitle), ((TextView) free.findViewById(R.id.plan_title)).getText().toString());
        assertEquals(free.getString(R.string.freemiumUser), ((TextView) free.findViewById(R.id.plan_msg)).getText().toString());
    }

    @Test
    public void endedTrialIsShown() throws Exception {
        NavigationDrawerActivity drawer = drawerWithPlan(broker, "erin@example.com", "erin-pw-5");
        assertTrue(LicenseModel.getInstance().isExpiredPlan());
        assertEquals(drawer.getString(R.string.trialExpiryTitle),
                ((TextView) drawer.findViewById(R.id.plan_trial_period)).getText().toString());
        assertEquals(View.GONE, drawer.findViewById(R.id.plan_trial_days).getVisibility());
    }

    // Job 5: rename, refuse a duplicate name, remove; and mail the installer link.
    @Test
    public void renameRemoveAndMailInstaller() throws Exception {
        broker.setPaid("bob@example.com");
        AppTestSupport.signIn(broker, "bob@example.com", "bob-pw-2");
        Robolectric.buildActivity(NavigationDrawerActivity.class).setup();
        VersionInfo desk = HostController.getInstance().getComputers().get(0);
        HostController.getInstance().renameHost(desk, "Studio");
        AppTestSupport.await(() -> "Studio".equals(broker.computer(601).name), 10000);
        HostController.getInstance().renameHost(desk, "Bob Laptop");
        AppTestSupport.await(() -> java.util.Collections.frequency(broker.requests, "/rest/machinename put") == 2, 10000);
        assertEquals("Studio", broker.computer(601).name);
        AppTestSupport.await(() -> RuntimeEnvironment.getApplication().getString(R.string.computerRenameFailedDuplicate)
                .equals(ShadowToast.getTextOfLatestToast()), 10000);
        // A paid plan with two computers is at its limit: settings offer no more computers.
        AppTestSupport.await(() -> LicenseModel.getInstance().isPaidPlan(), 10000);
        SettingsActivity full = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.GONE, full.findViewById(R.id.add_computers).getVisibility());

        HostController.getInstance().deleteHost(desk);
        AppTestSupport.await(() -> broker.computer(601) == null
                && HostController.getInstance().getComputers().size() == 1, 10000);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.add_computers).getVisibility());
        settings.findViewById(R.id.add_computers).performClick();
        AppTestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.await(() -> !broker.mails.isEmpty(), 10000);
        assertTrue(broker.mails.get(0).startsWith("bob@example.com "));
        AppTestSupport.await(() -> settings.getString(R.string.email_sent_dialog).equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    // Job 5: a name with an ampersand reaches the broker whole.
    @Test
    public void renameKeepsAmpersand() throws Exception {
        AppTestSupport.signIn(broker, "bob@example.com", "bob-pw-2");
        Robolectric.buildActivity(NavigationDrawerActivity.class).setup();
        VersionInfo desk = HostController.getInstance().getComputers().get(0);
        HostController.getInstance().renameHost(desk, "Bob & Ann");
        AppTestSupport.await(() -> "Bob & Ann".equals(broker.computer(601).name), 10000);
    }

    // Job 6: the access schedule of a computer with restricted hours, and waking a computer.
    @Test
    public void accessScheduleAndWakeUp() throws Exception {
        AppTestSupport.signIn(broker, "bob@example.com", "bob-pw-2");
        Intent dnd = new Intent(RuntimeEnvironment.getApplication(), DoNotDisturbInfoActivity.class)
                .putExtra("hostItemName", "Bob Laptop").putExtra("hostMachineKey", "602")
                .putExtra("ownerEmail", "bob@example.com");
        DoNotDisturbInfoActivity schedule = Robolectric.buildActivity(DoNotDisturbInfoActivity.class, dnd).setup().get();
        AppTestSupport.await(() -> ((TextView) schedule.findViewById(R.id.schedule_view)).getText().toString()
                .contains("Monday: 09:00-17:00"), 10000);

        broker.computer(601).status = 6;
        AirtopSettings.getInstance().setHostId(601L);
        // The name is recorded with the id, as picking the computer in the drawer records it.
        AirtopSettings.getInstance().setHostName("Bob Desk");
        // Created only: its glow animation restarts itself for as long as the screen shows.
        WakeOnLanActivity wake = Robolectric.buildActivity(WakeOnLanActivity.class).create().get();
        assertEquals("Bob Desk", ((TextView) wake.findViewById(R.id.wakingHostName)).getText().toString());
        AppTestSupport.await(() -> broker.computer(601).status == 2, 10000);
    }

    // Job 7: settings, the FAQ and the account page.
    @Test
    public void settingsPages() throws Exception {
        AppTestSupport.signIn(broker, AppTestSupport.ALICE, AppTestSupport.ALICE_PASSWORD);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.faq).performClick();
        AppTestSupport.await(() -> {
            WebView web = (WebView) settings.findViewById(R.id.g2pWebView);
            return web != null && settings.getString(R.string.faq_url).equals(shadowOf(web).getLastLoadedUrl());
        }, 5000);
        settings.findViewById(R.id.my_account).performClick();
        AppTestSupport.await(() -> settings.findViewById(R.id.email_id_value) != null, 5000);
        assertEquals(AppTestSupport.ALICE, ((TextView) settings.findViewById(R.id.email_id_value)).getText().toString());
    }

    // Job 7: About, with its privacy and terms pages.
    @Test
    public void aboutPages() throws Exception {
        AppTestSupport.signIn(broker, AppTestSupport.ALICE, AppTestSupport.ALICE_PASSWORD);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.about).performClick();
        AppTestSupport.await(() -> AppTestSupport.texts(AppTestSupport.content(settings)).contains("Privacy policy"), 5000);
        assertEquals(View.GONE, settings.findViewById(R.id.options_parent).getVisibility());
        ViewGroup section = (ViewGroup) ((ViewGroup) settings.getSupportFragmentManager()
                .findFragmentByTag("SettingsFragment").getView()).getChildAt(0);
        section.getChildAt(1).performClick();
        assertTrue(AppTestSupport.texts(AppTestSupport.content(settings))
                .contains("[web page " + settings.getString(R.string.privacy_URL) + "]"));
        settings.onBackPressed();
        section.getChildAt(2).performClick();
        assertTrue(AppTestSupport.texts(AppTestSupport.content(settings))
                .contains("[web page " + settings.getString(R.string.terms_conditions) + "]"));
    }

    // Job 8: feedback reaches the broker with its score and comment.
    @Test
    public void feedbackIsSent() throws Exception {
        AppTestSupport.signIn(broker, AppTestSupport.ALICE, AppTestSupport.ALICE_PASSWORD);
        AppPreferences.setFeedbackSessionId("77");
        TnpsActivity tnps = Robolectric.buildActivity(TnpsActivity.class).setup().get();
        tnps.send(9, "works", AppTestSupport.ALICE, false);
        AppTestSupport.await(() -> !broker.feedback.isEmpty(), 10000);
        assertEquals("9", broker.feedback.get(0).get("feedbackScore"));
        assertEquals("works", broker.feedback.get(0).get("feedbackComment"));
        assertEquals(tnps.getString(R.string.tnps_Submitted_Thank_You_Toast), ShadowToast.getTextOfLatestToast());
    }

    // Job 8: a problem report uploads the logs, then files the report with the broker.
    @Test
    public void problemReportIsFiled() throws Exception {
        AppTestSupport.signIn(broker, AppTestSupport.ALICE, AppTestSupport.ALICE_PASSWORD);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.report_a_problem).performClick();
        AppTestSupport.await(() -> settings.findViewById(R.id.problem_description) != null, 5000);
        ((TextView) settings.findViewById(R.id.problem_description)).setText("Screen stays black");
        shadowOf(settings).clickMenuItem(R.id.sendButton);
        AppTestSupport.await(() -> !broker.issues.isEmpty(), 20000);
        assertEquals("Screen stays black", broker.issues.get(0).get("issueDesc"));
        assertEquals(1, broker.uploads.size());
    }

    // Job 8: a description with an ampersand reaches the broker whole.
    @Test
    public void problemReportKeepsAmpersand() throws Exception {
        AppTestSupport.signIn(broker, AppTestSupport.ALICE, AppTestSupport.ALICE_PASSWORD);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.report_a_problem).performClick();
        AppTestSupport.await(() -> settings.findViewById(R.id.problem_description) != null, 5000);
        ((TextView) settings.findViewById(R.id.problem_description)).setText("Black & white screen");
        shadowOf(settings).clickMenuItem(R.id.sendButton);
        AppTestSupport.await(() -> !broker.issues.isEmpty(), 20000);
        assertEquals("Black & white screen", broker.issues.get(0).get("issueDesc"));
    }

    // Job 9: the drawer opens the files saved on the device, listed under their computer.
    @Test
    public void savedFilesAreListed() throws Exception {
        AppTestSupport.signIn(broker, AppTestSupport.ALICE, AppTestSupport.ALICE_PASSWORD);
        FileSyncStore.getInstance().insertHost(new FileGroup(501L, "Office PC", "/files/501/"));
        FileSyncStore.getInstance().insertFile(new FileEntry(501L, AppTestSupport.ALICE, "report.docx",
                "/files/501/report.docx", "2024/01/02 03:04:05 PM", 1234));
        NavigationDrawerActivity drawer = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        drawer.findViewById(R.id.saved_on_device).performClick();
        Intent intent = AppTestSupport.awaitStarted(FilesSavedOnDeviceActivity.class, 5000);
        FilesSavedOnDeviceActivity saved = Robolectric.buildActivity(FilesSavedOnDeviceActivity.class, intent).setup().get();
        List<String> texts = AppTestSupport.texts(saved.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Office PC"));
        assertTrue(texts.toString(), texts.contains("report.docx"));
    }

    // Job 10: signing out ends the broker session and goes back to the launcher.
    @Test
    public void signOutEndsSession() throws Exception {
        AppTestSupport.signIn(broker, AppTestSupport.ALICE, AppTestSupport.ALICE_PASSWORD);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.my_account).performClick();
        AppTestSupport.await(() -> settings.findViewById(R.id.sign_out) != null, 5000);
        settings.findViewById(R.id.sign_out).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.awaitStarted(ShareConnectLauncher.class, 5000);
        AppTestSupport.await(() -> broker.requests.contains("/rest/authenticate DELETE"), 10000);
        assertNull(AirtopSettings.getInstance().getBrokerSessionId());
    }

    // The account info a file-server session keeps sealed under AES reads differently each time it
    // is sealed, and opens again to the same text.
    @Test
    public void aesSealedAccountInfoDiffersEachTimeAndOpensAgain() throws Exception {
        byte[] key = "0123456789abcdef".getBytes();
        byte[] clear = "alice@example.test alice@example.test".getBytes();
        String sealed = com.seltaren.airtop.utils.CryptoHelper.aesEncrypt(key, clear);
        assertFalse(sealed.equals(com.seltaren.airtop.utils.CryptoHelper.aesEncrypt(key, clear)));
        assertEquals(new String(clear), com.seltaren.airtop.utils.CryptoHelper.aesDecrypt(key, sealed));
    }

    // Job 4, waiting for a computer: while the drawer's own refresh of a computer that is not yet
    // available is due, a pull to refresh asks the broker for no second list.
    @Test
    public void pullWhileRefreshIsDueAsksNoSecondList() throws Exception {
        broker.computer(501).status = 6;
        AppTestSupport.signIn(broker, AppTestSupport.ALICE, AppTestSupport.ALICE_PASSWORD);
        NavigationDrawerActivity drawer = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        AppTestSupport.await(() -> ((ExpandableListView) drawer.findViewById(R.id.computers_list))
                .getExpandableListAdapter().getGroupCount() == 1, 10000);
        long lists = broker.requests.stream().filter(r -> r.startsWith("/rest/hostlist")).count();
        HostController.getInstance().refreshComputers();
        Thread.sleep(1500);
        assertEquals(lists, broker.requests.stream().filter(r -> r.startsWith("/rest/hostlist")).count());
    }

    // Job 1, "always finish activities" on: the screen that says so is turned (re-created) while
    // its dialog shows; Cancel on the dialog then closes the screen the user sees.
    @Test
    public void dontKeepDialogAnswersTheTurnedScreen() throws Exception {
        android.provider.Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Global.ALWAYS_FINISH_ACTIVITIES, 1);
        Robolectric.buildActivity(ShareConnectLauncher.class).setup();
        ActivityController<com.seltaren.airtop.views.DontKeepActivity> screen = Robolectric.buildActivity(
                com.seltaren.airtop.views.DontKeepActivity.class,
                AppTestSupport.awaitStarted(com.seltaren.airtop.views.DontKeepActivity.class, 5000)).setup();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        screen.recreate();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(screen.get().isFinishing());
    }
}
