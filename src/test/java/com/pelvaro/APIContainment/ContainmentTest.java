package com.pelvaro.APIContainment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.pelvaro.APIContainment.aspects.Utils;
import com.pelvaro.APIContainment.policies.PolicyManager;
import com.pelvaro.MAM.Android.ManagedApp.ManagedAppInfoProvider;
import com.pelvaro.MAM.Android.ManagedApp.ProviderClipboard;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ContainmentTest {

    /** The policies as the MDX layer hands them to the containment layer (name, value, name, value...). */
    private static ClipboardManager applyPolicies(String... policies) {
        Context context = RuntimeEnvironment.getApplication();
        PolicyManager.initialize(context);
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < policies.length; i += 2) {
            map.put(policies[i], policies[i + 1]);
        }
        ManagedAppInfoProvider.pushPolicies(map);
        // What the activity monitor does when the app's first activity comes up.
        PolicyManager.registerReceiverClipboard(new ProviderClipboard(context));
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Test
    public void blockedCopyStaysInTheAppsOwnClipboard() {
        ClipboardManager system = applyPolicies("CutAndCopy", "Blocked", "Paste", "Blocked");
        citrix.android.content.ClipboardManager.setPrimaryClip(system, ClipData.newPlainText("note", "secret"));

        ClipData onSystem = system.getPrimaryClip();
        assertFalse(onSystem != null && onSystem.getItemCount() > 0
                && "secret".contentEquals(onSystem.getItemAt(0).getText()));
        assertEquals("secret", citrix.android.content.ClipboardManager.getText(system).toString());
    }

    @Test
    public void unrestrictedCopyReachesTheSystemClipboard() {
        ClipboardManager system = applyPolicies("CutAndCopy", "Unrestricted", "Paste", "Unrestricted");
        citrix.android.content.ClipboardManager.setPrimaryClip(system, ClipData.newPlainText("note", "shared"));
        assertEquals("shared", system.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void blockedNfcLeavesOtherFeaturesAvailable() {
        applyPolicies("DisableNFC", "true");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Shadows.shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        assertTrue(citrix.android.content.pm.PackageManager.hasSystemFeature(pm, PackageManager.FEATURE_CAMERA));
    }

    @Test
    public void networkPoliciesBlockExternalAndLoopbackConnectionsSeparately() {
        applyPolicies("NetworkAccess", "NetworkAccessBlocked");
        assertEquals(Utils.NetworkConnectionBlockResult.NETWORK_CONNECTION_EXTERNAL_BLOCKED,
                Utils.isNetworkConnectionBlocked("example.org", false));
        assertEquals(Utils.NetworkConnectionBlockResult.NETWORK_CONNECTION_ALLOWED,
                Utils.isNetworkConnectionBlocked("127.0.0.1", false));
        assertTrue(Utils.isUriBlocked(Utils.toURI("https://example.org/a"), false));
        assertFalse(Utils.isUriBlocked(Utils.toURI("file:///sdcard/a.txt"), false));
    }
}
