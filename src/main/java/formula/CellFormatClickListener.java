/*
 * Click listener that, on every click and whichever view was clicked, calls TransparencyEvent.show
 * with the FILL colour target and false.
 */
package formula;

import android.view.View;

import com.valroro.infopopover.CellFormatPage;

public final class CellFormatClickListener implements View.OnClickListener {
   public CellFormatClickListener(CellFormatPage fragment) {
   }

   @Override
   public final void onClick(View view) {
      TransparencyEvent.show(ColourTarget.FILL, false);
   }
}
