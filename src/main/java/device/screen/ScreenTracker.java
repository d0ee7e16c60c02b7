package device.screen;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Reports the device's current screen size, which changes with the orientation.
 */
public class ScreenTracker {
    private static final ScreenTracker instance = new ScreenTracker();

    public static ScreenTracker getInstance() {
        return instance;
    }

    public ScreenSize getScreenSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new ScreenSize(metrics.widthPixels, metrics.heightPixels);
    }
}
