/*
 * Hands every primary-clip change to TextClipboardManager.expireCache, which drops a cached clip
 * older than 500 ms.
 */
package formula;

import android.content.ClipboardManager;

final class ClipChangeListener
      implements ClipboardManager.OnPrimaryClipChangedListener
{

   @Override
   public final void onPrimaryClipChanged()
   {
      TextClipboardManager.expireCache();
   }

   ClipChangeListener(TextClipboardManager manager)
   {
   }
}
