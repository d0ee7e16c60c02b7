/*
 * On each click, passes one more than strip.a.b to strip.a.a.
 */
package formula;

import android.view.View;

import android.support.v4.view.PagerTabStrip;

public final class NextTabClickListener implements View.OnClickListener {
    private PagerTabStrip strip;

    public NextTabClickListener(PagerTabStrip strip) {
        this.strip = strip;
    }

    @Override
    public final void onClick(View view) {
        this.strip.a.a(this.strip.a.b + 1);
    }
}
