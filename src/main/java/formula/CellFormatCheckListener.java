/*
 * Forwards check-state changes from compound buttons tagged with the Integer 1 to the
 * CellFormatPage event bus, as a CHANGE MergeEvent that carries the new state.
 */
package formula;

import android.widget.CompoundButton;

import com.valroro.infopopover.CellFormatPage;

public final class CellFormatCheckListener implements CompoundButton.OnCheckedChangeListener
{
		@Override
		public final void onCheckedChanged(CompoundButton v, boolean checked)
		{
			if (((Integer) v.getTag()).intValue() == 1)
				CellFormatPage.EVENT_BUS.post(new MergeEvent(EventKind.CHANGE, checked));
		}

    public CellFormatCheckListener(CellFormatPage page)
    {
        super();
    }
}
