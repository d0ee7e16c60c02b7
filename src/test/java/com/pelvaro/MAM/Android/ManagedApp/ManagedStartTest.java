package com.pelvaro.MAM.Android.ManagedApp;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.pelvaro.APIContainment.policies.PolicyProviderConstants;
import com.pelvaro.APIContainment.policies.PolicyProviderInterface;
import com.pelvaro.mdx.lib.MDXProvider;
import com.pelvaro.mdx.managers.AppStateManager;
import com.pelvaro.mdx.managers.ManagementState;
import com.pelvaro.mdx.managers.PolicyManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.mdx.StubAgentProvider;

@RunWith(RobolectricTestRunner.class)
public class ManagedStartTest {

    @BeforeClass
    public static void agent() {
        // The agent app is on the device before the app starts.
        StubAgentProvider.install("<Policies><CutAndCopy>Blocked</CutAndCopy><DisableCamera>true</DisableCamera></Policies>");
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
    public void managementStateFollowsTheWrapType() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(ManagementState.Unmanaged, AppStateManager.loadStateFromPrefs(context, MDXProvider.CitrixAppType.GENERAL));
        assertEquals(ManagementState.Contained, AppStateManager.loadStateFromPrefs(context, MDXProvider.CitrixAppType.PREMIUM));
        assertEquals(ManagementState.WorxDemo, AppStateManager.loadStateFromPrefs(context, MDXProvider.CitrixAppType.WORXDEMO));
        assertEquals(ManagementState.Managed, AppStateManager.loadStateFromPrefs(context, MDXProvider.CitrixAppType.MDXONLY));
    }
}
