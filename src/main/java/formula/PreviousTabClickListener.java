/*
 * On each click, passes one less than strip.a.b to strip.a.a.
 */
package formula;

import android.view.View;

import android.support.v4.view.PagerTabStrip;

public final class PreviousTabClickListener implements View.OnClickListener {
    private PagerTabStrip strip;

    public PreviousTabClickListener(PagerTabStrip strip) {
        this.strip = strip;
    }

    @Override
    public final void onClick(View view) {
        this.strip.a.a(this.strip.a.b - 1);
    }
}
