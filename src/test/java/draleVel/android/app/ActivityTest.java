package draleVel.android.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityTest {

    public static class Recording extends Activity {
        final List<String> calls = new ArrayList<>();

        @Override
        protected void ctx_onCreate(Bundle savedInstanceState) {
            super.ctx_onCreate(savedInstanceState);
            calls.add("onCreate");
        }

        @Override
        protected void ctx_onResume() {
            super.ctx_onResume();
            calls.add("onResume");
        }

        @Override
        protected void ctx_onDestroy() {
            calls.add("onDestroy");
            super.ctx_onDestroy();
        }
    }

    /** Lifecycle calls reach the subclass's ctx_ overrides, and through them the platform's. */
    @Test
    public void lifecycleIsForwardedToCtxOverrides() {
        Recording activity = Robolectric.buildActivity(Recording.class).setup().destroy().get();
        assertEquals(List.of("onCreate", "onResume", "onDestroy"), activity.calls);
    }

    /** A start from the activity goes through the application chooser, which tags the intent. */
    @Test
    public void startActivityRunsThroughTheChooser() {
        Recording activity = Robolectric.buildActivity(Recording.class).setup().get();
        activity.startActivity(new Intent(activity, Recording.class));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getPackageName(), started.getStringExtra("MDX-PackageName"));
    }
}
