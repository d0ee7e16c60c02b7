/*
 * Puts text on the system clipboard and keeps a process-wide cache of the last copied table, keyed
 * by a source string. setClipText writes the text and stores the table's data with its source and
 * time. lookupClip rebuilds a table only when isCacheValid accepts the source. The first instance
 * adds a clipboard listener that expires the cache on later changes. On API level 18, isCacheValid
 * also limits the cache's age to 30 seconds.
 */
package formula;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import com.valroro.o2.api.O2Log;

public final class TextClipboardManager
{

   private static final String TAG = "TextClipboardManager";
   private static final long MAX_CACHE_TIME = 500L;
   private static final long MAX_HC_CACHE_TIME = 30000L;
   public boolean enabled;
   /**
    * This flag is static, so only one listener is added per process however many managers are
    * built.
    */
   private static boolean listenerAdded = false;
   private final ClipboardManager clipboard;
   private static ByteBlock2 cachedClip;
   private static long cachedTime;
   private static String cachedSource;

   public static void expireCache()
   {
      long now = System.currentTimeMillis();
      // A change within 500 ms of the last setClipText keeps the cache, so the notice from this
      // class's own write does not wipe it. With cachedTime 1000, a change at 1400 keeps it and
      // one at 1600 clears it.
      if(now - cachedTime > MAX_CACHE_TIME)
      {
         cachedClip = null;
      }
   }

   public TextClipboardManager(Context context)
   {
      enabled = true;
      clipboard = (ClipboardManager)citrix.android.content.Context.getSystemService(context, "clipboard");
      // 0x12 is 18, so on API level 18 no listener is added, and the age check in isCacheValid
      // takes over expiry.
      if(!listenerAdded && Build.VERSION.SDK_INT != 0x12)
      {
         citrix.android.content.ClipboardManager.addPrimaryClipChangedListener(clipboard, new ClipChangeListener(this));
         listenerAdded = true;
      }
   }

   public final boolean hasTextContent()
   {
      boolean hasText = true;
      if(citrix.android.content.ClipboardManager.hasPrimaryClip(clipboard))
      {
         ClipDescription description = citrix.android.content.ClipboardManager.getPrimaryClipDescription(clipboard);
         if(description == null || !description.hasMimeType("text/plain") && !description.hasMimeType("text/html"))
         {
            hasText = false;
         }
      } else
      {
         hasText = false;
      }
      return hasText;
   }

   public final CharSequence getClipText(Context context)
   {
      CharSequence text = null;
      ClipData clip = citrix.android.content.ClipboardManager.getPrimaryClip(clipboard);
      if(clip != null && clip.getItemCount() > 0)
      {
         ClipData.Item item = clip.getItemAt(0);
         if(Build.VERSION.SDK_INT >= 16)
         {
            text = item.coerceToStyledText(context);
         } else
         {
            text = item.getText();
         }
         if(text != null)
         {
            // Line ends are normalized, so "a\r\nb" becomes "a\nb", and the result is a String.
            text = text.toString().replace("\r\n", "\n");
         }
      }
      return text;
   }

   /**
    * source must not be null. The cache matches only the source given to the last setClipText.
    */
   public static boolean isCacheValid(String source)
   {
      boolean valid = false;
      if(cachedClip != null && source.equals(cachedSource))
      {
         valid = true;
      }
      if(valid && Build.VERSION.SDK_INT == 18)
      {
         long now = System.currentTimeMillis();
         if(now - cachedTime > MAX_HC_CACHE_TIME)
         {
            cachedClip = null;
            valid = false;
         }
      }
      return valid;
   }

   public final TableDocument lookupClip(Document document, String source)
   {
      TableDocument table = null;
      if(isCacheValid(source))
      {
         table = TableDocument.fromData(document, cachedClip);
      }
      return table;
   }

   public final void setClipText(TableDocument tableDocument, String source, CharSequence text)
   {
      if(enabled)
      {
         Object clipText;
label0:
         {
            if(text != null)
            {
               clipText = text;
               break label0;
            }
            clipText = tableDocument.getPlainText().toString();
         }
         try
         {
            citrix.android.content.ClipboardManager.setPrimaryClip(clipboard, ClipData.newPlainText("", ((CharSequence) (clipText))));
         }
         catch(RuntimeException e)
         {
            O2Log.e(TAG, "Unable to setPrimaryClip");
            O2Log.caughtException(e);
         }
      }
      // The cache is refreshed even when enabled is false or setPrimaryClip failed.
      cachedClip = tableDocument.toData(1);
      cachedSource = source;
      cachedTime = System.currentTimeMillis();
   }
}
