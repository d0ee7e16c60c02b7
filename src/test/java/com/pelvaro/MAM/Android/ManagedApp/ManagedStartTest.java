package com.pelvaro.MAM.Android.ManagedApp;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.pm.Signature;

import com.pelvaro.APIContainment.policies.PolicyProviderConstants;
import com.pelvaro.APIContainment.policies.PolicyProviderInterface;
import com.pelvaro.mdx.lib.MDXProvider;
import com.pelvaro.mdx.managers.AppStateManager;
import com.pelvaro.mdx.managers.ManagementState;
import com.pelvaro.mdx.managers.PolicyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import stub.mdx.StubAgentProvider;

@RunWith(RobolectricTestRunner.class)
public class ManagedStartTest {

    @Test
    public void startReadsThePoliciesFromTheAgentAndRunsManaged() {
        StubAgentProvider.register("<Policies><CutAndCopy>Blocked</CutAndCopy><DisableCamera>true</DisableCamera></Policies>");
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        // An installed app is signed; Robolectric's package has no signature.
        Shadows.shadowOf(base.getPackageManager()).getInternalMutablePackageInfo(base.getPackageName()).signatures =
                new Signature[]{new Signature("0102")};

        // The wrapped app's start: the proxy application attaches, then the init provider comes up.
        CtxProxyApp proxy = new CtxProxyApp();
        ReflectionHelpers.callInstanceMethod(Application.class, proxy, "attach",
                ReflectionHelpers.ClassParameter.from(Context.class, base));
        Robolectric.buildContentProvider(CtxInitComponent.class).create("com.seltaren.worxdesktop.com.pelvaro.managedApp.init");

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
