/*
 * Item-selection listener that forwards each selected position straight to the popup host's
 * setIndex.
 */
package formula;

final class HostCallback implements ItemSelectionListener
{
   private PopupHost host = null;

   HostCallback(InfoPopover popup, PopupHost host)
   {
      this.host = host;
   }

   @Override
   public final void onItemSelected(int position)
   {
      host.setIndex(position);
   }
}
