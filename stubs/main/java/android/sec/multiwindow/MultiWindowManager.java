// Stand-in for the Samsung firmware's multi-window manager (a device API, not to be had). This
// machine's "device" runs no application in a window of its own: no registered or running
// multi-window applications, and the intent made for one carries only the asked style.
package android.sec.multiwindow;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class MultiWindowManager {
    public static final int FLAG_STYLE_FREE = 0x1;
    public static final int FLAG_STYLE_PINUP = 0x2;

    public MultiWindowManager(Context context) {
    }

    public List<ActivityInfo> getRegisteredList() {
        return new ArrayList<ActivityInfo>();
    }

    public Intent makeIntent(int flags, Rect region) {
        Intent intent = new Intent();
        intent.putExtra("multiWindowStyle", flags);
        if (region != null) {
            intent.putExtra("multiWindowRegion", region);
        }
        return intent;
    }

    public List<ActivityManager.RunningTaskInfo> getRunningList(int flags) {
        return new ArrayList<ActivityManager.RunningTaskInfo>();
    }
}
