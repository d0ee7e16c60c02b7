package com.pelvaro.MAM.Android.ManagedApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelvaro.APIContainment.policies.PolicyProviderConstants;
import com.pelvaro.APIContainment.policies.PolicyProviderInterface;
import com.pelvaro.MAM.Android.ManagedAppHelper.Interface.MAMAppInfo;
import com.pelvaro.mdx.lib.MDXProvider;
import com.pelvaro.mdx.managers.AppStateManager;
import com.pelvaro.mdx.managers.ErrorCodeManager;
import com.pelvaro.mdx.managers.ManagementState;
import com.pelvaro.mdx.managers.PolicyManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.seltaren.airtop.AppTestSupport;
import com.seltaren.airtop.ShareConnectLauncher;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.mdx.StubAgentProvider;

@RunWith(RobolectricTestRunner.class)
public class ManagedStartTest {

    @BeforeClass
    public static void agent() {
        // The agent app is on the device before the app starts.
        StubAgentProvider.install("<Policies><CutAndCopy>Blocked</CutAndCopy><DisableCamera>true</DisableCamera>"
                + "<MaxOfflinePeriod>1</MaxOfflinePeriod></Policies>");
    }

    @After
    public void tearDown() throws Exception {
        StubAgentProvider.sendDeviceState(RuntimeEnvironment.getApplication(), MAMAppInfo.DeviceState.NORMAL);
        // The next test's app is a new process: the state its layer shares through its provider starts empty.
        java.lang.reflect.Field state = AppStateContentProvider.class.getDeclaredField("encodedState");
        state.setAccessible(true);
        state.set(null, null);
        AppTestSupport.forgetSingletons();
    }

    @Test
    public void startReadsThePoliciesFromTheAgentAndRunsManaged() {
        // The app's own start (the manifest's CtxProxyApp, then CtxInitComponent) read the agent's policies.
        Context base = RuntimeEnvironment.getApplication();
        assertEquals(CtxProxyApp.class, base.getClass());
        assertEquals("com.seltaren.airtop.GoToMyPCApplication", CtxProxyApp.getRealApplication().getClass().getName());
        assertEquals(ManagementState.Managed, AppStateManager.getManagementState());
        assertEquals("Blocked", PolicyManager.getPolicyValue("CutAndCopy"));
        // The containment layer sees the agent's policies through the app's info provider.
        com.pelvaro.APIContainment.policies.PolicyManager.initialize(base);
        assertEquals(PolicyProviderConstants.ClipboardPolicyValues.BLOCKED, PolicyProviderInterface.getCutAndCopyPolicy());
        assertEquals(true, com.pelvaro.APIContainment.policies.PolicyManager.isBlocked("Camera"));

        // A policy refresh takes the agent's new policies into force.
        StubAgentProvider.register("<Policies><CutAndCopy>Unrestricted</CutAndCopy></Policies>");
        CtxManagedApplication.refreshPolicies(base);
        assertEquals("Unrestricted", PolicyManager.getPolicyValue("CutAndCopy"));
        assertEquals(PolicyProviderConstants.ClipboardPolicyValues.UNRESTRICTED, PolicyProviderInterface.getCutAndCopyPolicy());
        assertEquals(false, com.pelvaro.APIContainment.policies.PolicyManager.isBlocked("Camera"));
    }

    @Test
    public void anOfflinePeriodOverLocksTheAppForTheAgentsLogon() throws Exception {
        ActivityController<ShareConnectLauncher> launcher = Robolectric.buildActivity(ShareConnectLauncher.class).setup();
        // Half an hour before the policy's offline period (an hour) ends, the app warns ...
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(30));
        Intent warn = AppTestSupport.awaitStarted(CtxAppLocked.class, 5000);
        launcher.pause();
        ActivityController<CtxAppLocked> warning = Robolectric.buildActivity(CtxAppLocked.class, warn).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(warning.get().getString(RHelper.CITRIX_MAM_OfflineLeaseWarningAlertMsg()),
                Shadows.shadowOf(dialog).getMessage().toString());
        // ... and the user logs on later: the warning goes and the app comes back.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(warning.get().isFinishing());
        warning.pause();
        launcher.resume();
        warning.stop().destroy();
        // The period runs out while the app is in front: the app locks. (The app counts it on the wall
        // clock, which stands still here, from its last check, the warning: an hour on.)
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(61));
        Intent lock = AppTestSupport.awaitStarted(CtxAppLocked.class, 5000);
        ActivityController<CtxAppLocked> lockScreen = Robolectric.buildActivity(CtxAppLocked.class, lock).setup();
        CtxAppLocked locked = lockScreen.get();
        // The lock screen has the agent log the user on, for the offline period.
        ShadowActivity.IntentForResult logon = Shadows.shadowOf(locked).getNextStartedActivityForResult();
        assertEquals("com.pelvaro.MAM.intent.action.LOGON", logon.intent.getAction());
        // ... rather than an unexpected error to quit on.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The user logs on at the agent: the lock screen goes and the app is unlocked.
        lockScreen.pause();
        Shadows.shadowOf(locked).receiveResult(logon.intent, Activity.RESULT_OK, StubAgentProvider.answer(logon.intent));
        lockScreen.resume();
        assertTrue(locked.isFinishing());
        assertEquals(0, ErrorCodeManager.getErrorCodes().length);
        // The app comes back unlocked (nothing started since the logon).
        while (AppTestSupport.nextStartedActivity() != null) {
            // the logon request, started before
        }
        launcher.pause().resume();
        assertNull(AppTestSupport.nextStartedActivity());
    }

    @Test
    public void theAgentsLockLocksTheAppWhenItComesBack() throws Exception {
        ActivityController<ShareConnectLauncher> launcher = Robolectric.buildActivity(ShareConnectLauncher.class).setup();
        StubAgentProvider.sendDeviceState(launcher.get(), MAMAppInfo.DeviceState.LOCK);
        // The user leaves the app for a while and comes back: the app reads the agent's lock.
        launcher.pause();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        launcher.resume();
        CtxAppLocked locked = Robolectric.buildActivity(CtxAppLocked.class, AppTestSupport.awaitStarted(CtxAppLocked.class, 5000)).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(locked.getString(RHelper.CITRIX_MAM_GlobalLockAlertMsg()), Shadows.shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void theAgentsWipeWipesTheAppsFilesAndItsOkQuits() throws Exception {
        ActivityController<ShareConnectLauncher> launcher = Robolectric.buildActivity(ShareConnectLauncher.class).setup();
        File saved = new File(launcher.get().getFilesDir(), "saved.txt");
        Files.write(saved.toPath(), "a file of the app".getBytes(StandardCharsets.UTF_8));
        // The agent orders a wipe: the app's files go, and the app shows the wipe when it comes back.
        StubAgentProvider.sendDeviceState(launcher.get(), MAMAppInfo.DeviceState.WIPE);
        assertFalse(saved.exists());
        launcher.pause().resume();
        Intent lock = AppTestSupport.awaitStarted(CtxAppLocked.class, 5000);
        CtxAppLocked locked = Robolectric.buildActivity(CtxAppLocked.class, lock).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(locked.getString(RHelper.CITRIX_MAM_DeviceDataHasBeenWipedAlertMsg()),
                Shadows.shadowOf(dialog).getMessage().toString());
        // Its OK quits the app.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        launcher.pause().resume();
        assertTrue(launcher.get().isFinishing());
    }

    @Test
    public void theAgentsSignInTokenSignsIn() throws Exception {
        stub.broker.StubBroker broker = AppTestSupport.broker();
        // The agent's SAML response, its elements in the SAML namespaces as an identity provider sends them.
        StubAgentProvider.giveSamlToken("<samlp:Response xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\""
                + " xmlns:saml=\"urn:oasis:names:tc:SAML:2.0:assertion\"><saml:Assertion>"
                + "<saml:Subject><saml:NameID>alice@example.com</saml:NameID></saml:Subject>"
                + "<saml:Conditions NotBefore=\"2020-01-01T00:00:00.000Z\" NotOnOrAfter=\"2099-01-01T00:00:00.000Z\"/>"
                + "<saml:AttributeStatement><SubDomain>acme.127.0.0.1:" + broker.getPort() + "</SubDomain>"
                + "<AccessToken>" + android.util.Base64.encodeToString("<Grant/>".getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP)
                + "</AccessToken></saml:AttributeStatement></saml:Assertion></samlp:Response>");
        try {
            ShareConnectLauncher launcher = AppTestSupport.launcher().get();
            AppTestSupport.answerAgent(launcher);
            // The launcher takes the token to the file-sharing service's sign-in.
            AppTestSupport.await(() -> broker.requests.stream().anyMatch(r -> r.startsWith("/oauth/token")), 10000);
        } finally {
            StubAgentProvider.giveSamlToken(null);
        }
    }

    @Test
    public void managementStateFollowsTheWrapType() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(ManagementState.Unmanaged, AppStateManager.loadStateFromPrefs(context, MDXProvider.CitrixAppType.GENERAL));
        assertEquals(ManagementState.Contained, AppStateManager.loadStateFromPrefs(context, MDXProvider.CitrixAppType.PREMIUM));
        assertEquals(ManagementState.WorxDemo, AppStateManager.loadStateFromPrefs(context, MDXProvider.CitrixAppType.WORXDEMO));
        assertEquals(ManagementState.Managed, AppStateManager.loadStateFromPrefs(context, MDXProvider.CitrixAppType.MDXONLY));
    }

    @Test
    public void theAgentIsCheckedAgainWhileTheAppStaysInFrontAfterComingBack() throws Exception {
        ActivityController<ShareConnectLauncher> launcher = Robolectric.buildActivity(ShareConnectLauncher.class).setup();
        // The user leaves the app and comes back, then stays in it while the agent locks the device.
        launcher.pause().resume();
        StubAgentProvider.sendDeviceState(launcher.get(), MAMAppInfo.DeviceState.LOCK);
        // The app's periodic session check (every two minutes in front) reads the agent's lock.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(3));
        AppTestSupport.await(() -> ErrorCodeManager.hasErrorCode(PolicyManager.getPolicySettings().lockFlag), 5000);
    }
}
