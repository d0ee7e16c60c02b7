package com.pelvaro.MAM.Android.ManagedApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WorxDemoLicenseTest {

    @Test
    public void demoAppAsksForThePinAndRefusesAWrongOne() throws Exception {
        // A demo app (its management state a demo's): its start asks for the demo PIN.
        com.pelvaro.mdx.managers.AppStateManager.setManagementState(com.pelvaro.mdx.managers.ManagementState.WorxDemo);
        Robolectric.buildActivity(com.seltaren.airtop.ShareConnectLauncher.class).setup();
        Intent pin = com.seltaren.airtop.AppTestSupport.awaitStarted(LockScreenActivity.class, 5000);
        LockScreenActivity screen = Robolectric.buildActivity(LockScreenActivity.class, pin).setup().get();
        screen.passwordField.setText("0000");
        screen.passwordField.onEditorAction(EditorInfo.IME_ACTION_DONE);

        assertTrue(screen.passwordFailed);
        assertFalse(screen.isFinishing());
        assertEquals(0, screen.passwordField.getText().length());
        assertEquals(View.VISIBLE, screen.findViewById(RHelper.ctxmam_invalidAccessTextView()).getVisibility());
        assertFalse(WorxDemoLicense.isDemoActivated(screen));
        assertFalse(screen.getSharedPreferences("ctxmam_activated", 0).contains("pin"));
    }

    @Test
    public void licenceWrittenIntoThePreferencesByHandIsNotAccepted() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("ctxmam_activated", 0).edit()
                .putString("pin", "9999").putLong("expires", System.currentTimeMillis() + 1000).commit();
        assertFalse(WorxDemoLicense.isDemoActivated(context));
    }
}
