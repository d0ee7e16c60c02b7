/*
 * Click handler that, on every click, calls TransparencyEvent.show for the border colour target
 * with true as its flag.
 */
package formula;

import android.view.View;

import com.valroro.infopopover.ShapeFormatPage;

public final class BorderClickListener implements View.OnClickListener
{

    public BorderClickListener(ShapeFormatPage shapeFormatPage)
    {

    }

    @Override
    public final void onClick(final View v)
    {
        TransparencyEvent.show(ColourTarget.BORDER, true);
    }
}
