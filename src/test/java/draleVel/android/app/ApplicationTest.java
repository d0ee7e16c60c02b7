package draleVel.android.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationTest.App.class)
public class ApplicationTest {

    public static class App extends Application {
        boolean created;

        @Override
        public void ctx_onCreate() {
            super.ctx_onCreate();
            created = true;
        }
    }

    /** The application's onCreate reaches the subclass's ctx_onCreate; its services still resolve. */
    @Test
    public void onCreateReachesCtxOverride() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertTrue(app.created);
        assertNotNull(app.getSystemService("layout_inflater"));
        assertNotNull(app.getSharedPreferences("p", 0));
    }
}
