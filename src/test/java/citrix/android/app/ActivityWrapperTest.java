package citrix.android.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityWrapperTest {

    /** startActivity goes through the application chooser, which marks the intent with the caller's package. */
    @Test
    public void startActivityRunsThroughTheChooser() {
        android.app.Activity activity = Robolectric.setupActivity(android.app.Activity.class);
        Intent intent = new Intent(activity, android.app.Activity.class);

        Activity.startActivity(activity, intent);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getPackageName(), started.getStringExtra("MDX-PackageName"));
    }
}
