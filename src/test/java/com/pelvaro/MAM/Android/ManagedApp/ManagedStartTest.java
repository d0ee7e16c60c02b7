package com.pelvaro.MAM.Android.ManagedApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.pelvaro.APIContainment.policies.PolicyProviderConstants;
import com.pelvaro.APIContainment.policies.PolicyProviderInterface;
import com.pelvaro.mdx.lib.MDXProvider;
import com.pelvaro.mdx.managers.AppStateManager;
import com.pelvaro.mdx.managers.ErrorCodeManager;
import com.pelvaro.mdx.managers.ManagementState;
import com.pelvaro.mdx.managers.PolicyManager;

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
import org.robolectric.shadows.ShadowAlertDialog;

import stub.mdx.StubAgentProvider;

@RunWith(RobolectricTestRunner.class)
public class ManagedStartTest {

    @BeforeClass
    public static void agent() {
        // The agent app is on the device before the app starts.
        StubAgentProvider.install("<Policies><CutAndCopy>Blocked</CutAndCopy><DisableCamera>true</DisableCamera></Policies>");
    }

    @After
    public void tearDown() {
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
        // The policy's offline period runs out (as the layer's timer reports it): the app locks when it comes back.
        ErrorCodeManager.addErrorCode(PolicyManager.Codes.MAX_OFFLINE_EXCEEDED);
        launcher.pause().resume();
        Intent lock = AppTestSupport.awaitStarted(CtxAppLocked.class, 5000);
        CtxAppLocked locked = Robolectric.buildActivity(CtxAppLocked.class, lock).setup().get();
        // The lock screen has the agent log the user on, for the offline period.
        Intent logon = Shadows.shadowOf(locked).getNextStartedActivity();
        assertEquals("com.pelvaro.MAM.intent.action.LOGON", logon.getAction());
        // ... rather than an unexpected error to quit on.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aWipeOrderShowsTheWipeAndItsOkWipesTheAppsFiles() throws Exception {
        ActivityController<ShareConnectLauncher> launcher = Robolectric.buildActivity(ShareConnectLauncher.class).setup();
        File saved = new File(launcher.get().getFilesDir(), "saved.txt");
        Files.write(saved.toPath(), "a file of the app".getBytes(StandardCharsets.UTF_8));
        // The agent orders a wipe: the app locks when it comes back.
        ErrorCodeManager.addErrorCode(PolicyManager.Codes.DEVICE_WIPE);
        launcher.pause().resume();
        Intent lock = AppTestSupport.awaitStarted(CtxAppLocked.class, 5000);
        CtxAppLocked locked = Robolectric.buildActivity(CtxAppLocked.class, lock).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(locked.getString(RHelper.CITRIX_MAM_DeviceDataHasBeenWipedAlertMsg()),
                Shadows.shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(saved.exists());
    }

    @Test
    public void managementStateFollowsTheWrapType() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(ManagementState.Unmanaged, AppStateManager.loadStateFromPrefs(context, MDXProvider.CitrixAppType.GENERAL));
        assertEquals(ManagementState.Contained, AppStateManager.loadStateFromPrefs(context, MDXProvider.CitrixAppType.PREMIUM));
        assertEquals(ManagementState.WorxDemo, AppStateManager.loadStateFromPrefs(context, MDXProvider.CitrixAppType.WORXDEMO));
        assertEquals(ManagementState.Managed, AppStateManager.loadStateFromPrefs(context, MDXProvider.CitrixAppType.MDXONLY));
    }
}
