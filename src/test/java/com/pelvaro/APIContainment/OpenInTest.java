package com.pelvaro.APIContainment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.pelvaro.APIContainment.policies.PolicyManager;
import com.pelvaro.MAM.Android.ManagedApp.ManagedAppInfoProvider;
import com.pelvaro.mdx.common.MDXDiscovery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class OpenInTest {

    private static Intent share(String documentExchange) throws Exception {
        return share(documentExchange, new ComponentName("org.example.mail", "org.example.mail.Compose"), false);
    }

    private static Intent share(String documentExchange, ComponentName mail, boolean exported) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PolicyManager.initialize(activity);
        HashMap<String, String> policies = new HashMap<String, String>();
        policies.put("DocumentExchange", documentExchange);
        ManagedAppInfoProvider.pushPolicies(policies);
        // Another app on the device that takes shared text.
        Shadows.shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mail).exported = exported;
        IntentFilter takesText = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        takesText.addCategory(Intent.CATEGORY_DEFAULT);
        Shadows.shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mail, takesText);

        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "report").setType("text/plain");
        citrix.android.app.Activity.startActivity(activity, send);
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void shareGoesOutWhenDocumentExchangeIsUnrestricted() throws Exception {
        Intent started = share("Unrestricted");
        assertEquals(Intent.ACTION_SEND, started.getAction());
    }

    @Test
    public void shareReachesTheAgentWhenDocumentExchangeIsRestricted() throws Exception {
        String agent = MDXDiscovery.getProvider();
        Intent started = share("Restricted", new ComponentName(agent, agent + ".Share"), true);
        assertEquals(agent, started.getPackage());
    }

    @Test
    public void shareDoesNotReachOtherAppsWhenDocumentExchangeIsBlocked() throws Exception {
        // No allowed app takes it, so nothing is started.
        assertNull(share("Blocked"));
    }

    @Test
    public void blockedShareStartedWithAnotherScreenIsNotStarted() throws Exception {
        draleVel.android.app.Activity activity = Robolectric.buildActivity(draleVel.android.app.Activity.class).get();
        PolicyManager.initialize(activity);
        HashMap<String, String> policies = new HashMap<String, String>();
        policies.put("DocumentExchange", "Blocked");
        ManagedAppInfoProvider.pushPolicies(policies);
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        Shadows.shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter takesText = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        takesText.addCategory(Intent.CATEGORY_DEFAULT);
        Shadows.shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mail, takesText);
        // The app starts one of its own screens together with a share that no allowed app takes.
        Intent own = new Intent().setClassName(activity, Activity.class.getName());
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "report").setType("text/plain");
        activity.startActivities(new Intent[]{own, send});
        assertEquals(own.getComponent(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
