/*
 * Quick-action popover whose item selections reach its host through a HostCallback. When a display
 * size is read, it shows itself again, anchored on the host, but only while the host reports it is
 * showing.
 */
package formula;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

public final class InfoPopover extends QuickAction
{
   private PopupHost host = null;

   public InfoPopover(Context context, PopupHost host)
   {
      super(context);
      this.host = host;
      listener = new HostCallback(this, host);
   }

   public final void readDisplaySize(Point size)
   {
      // The cast means the host passed in must also be a View for this call to succeed.
      if (host.isShowing())
         show((View)host, size);
   }
}
