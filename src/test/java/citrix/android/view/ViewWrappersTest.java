package citrix.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.seltaren.worxdesktop.R;

@RunWith(RobolectricTestRunner.class)
public class ViewWrappersTest {

    /** The app's Context/View/ViewGroup call sites go through these wrappers to the platform. */
    @Test
    public void wrappersMakeThePlatformCallOnTheReceiver() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        assertEquals(activity.getString(R.string.app_name),
                citrix.android.content.Context.getString(activity, R.string.app_name));
        assertSame(activity.getSystemService("layout_inflater"),
                citrix.android.content.Context.getSystemService(activity, "layout_inflater"));

        FrameLayout parent = new FrameLayout(activity);
        TextView child = new TextView(activity);
        child.setId(42);
        ViewGroup.addView(parent, child);
        assertSame(child, View.findViewById(parent, 42));
        assertSame(child, ViewGroup.getChildAt(parent, 0));
        ViewGroup.removeView(parent, child);
        assertNull(ViewGroup.findViewById(parent, 42));
    }
}
