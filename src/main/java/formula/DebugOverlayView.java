/*
 * A plain view that shows a solid, opaque light-red background; its onDraw is empty, so nothing
 * else is painted on it.
 */
package formula;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

public final class DebugOverlayView extends View 
{
   public DebugOverlayView(final Context context) 
   {
	  super(context);
      this.setBackgroundColor(Color.argb(255, 255, 128, 128));
   }
      
   @Override
   protected final void onDraw(final Canvas canvas)
   {}
}
