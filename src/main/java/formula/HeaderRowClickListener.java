package formula;

import android.view.View;

import com.valroro.infopopover.TableOptionsPage;

/** OnClickListener for the Header Row item in TableOptionsPage. */
public final class HeaderRowClickListener implements View.OnClickListener
{
    /**
     * Constructor for HeaderRowClickListener.
     */
    public HeaderRowClickListener(TableOptionsPage tableOptionsPage) 
    {}

    /**
     * Event handler when the Header Row item is clicked.
     */
    @Override
    public final void onClick(View view) 
    {
    	// The table options page is not kept; every click passes the same header-row target and
    	// flag.
    	TransparencyEvent.show(ColourTarget.HEADER_ROW, false);
    }
}
