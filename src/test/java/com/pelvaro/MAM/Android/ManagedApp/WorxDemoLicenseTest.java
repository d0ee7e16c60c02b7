package com.pelvaro.MAM.Android.ManagedApp;

import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WorxDemoLicenseTest {

    @Test
    public void wrongPinIsRefusedAndLeavesTheDemoLocked() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(WorxDemoLicense.activate(context, "0000"));
        assertFalse(WorxDemoLicense.activate(context, "123456"));
        assertFalse(WorxDemoLicense.isDemoActivated(context));
        assertFalse(context.getSharedPreferences("ctxmam_activated", 0).contains("pin"));
    }

    @Test
    public void licenceWrittenIntoThePreferencesByHandIsNotAccepted() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("ctxmam_activated", 0).edit()
                .putString("pin", "9999").putLong("expires", System.currentTimeMillis() + 1000).commit();
        assertFalse(WorxDemoLicense.isDemoActivated(context));
    }
}
