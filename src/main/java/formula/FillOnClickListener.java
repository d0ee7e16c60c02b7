/*
 * Click handler that, on every click and whichever view was clicked, shows the transparency event
 * for the fill colour target.
 */
package formula;

import android.view.View;

import com.valroro.infopopover.ShapeFormatPage;

public final class FillOnClickListener implements View.OnClickListener {
    public FillOnClickListener(ShapeFormatPage page) {
    }

    @Override
    public final void onClick(View v) {
        TransparencyEvent.show(ColourTarget.FILL, true);
    }
}
