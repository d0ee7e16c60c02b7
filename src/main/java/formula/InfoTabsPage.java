/*
 * A popover fragment that supplies text, paragraph and shape tabs, each pairing a title string
 * with a layout.
 */
package formula;

import android.view.View;

import com.valroro.infopopover.TextFontPage;
import com.valroro.infopopover.TextParagraphPage;
import com.valroro.o2.api.R;

import java.util.ArrayList;

public final class InfoTabsPage extends InfoPopoverFragment {
   @Override
   protected final void onContentInflated(View root) {
      super.onContentInflated(root);
      // Both checks run independently, so content of either page type gets resetRequest(false)
      // after inflation.
      View content = citrix.android.view.View.findViewById(root, android.R.id.content);
      if(content instanceof TextFontPage) {
         ((TextFontPage)content).resetRequest(false);
      }

      if(content instanceof TextParagraphPage) {
         ((TextParagraphPage)content).resetRequest(false);
      }

   }

   @Override
   protected final void onTabsLoaded(ArrayList out) {
      out.add(new HexCode(R.string.o2__info_tab_text, R.layout.o2__info_text_font_page));
      out.add(new HexCode(R.string.o2__info_tab_paragraph, R.layout.o2__info_text_paragraph_for_editing_text_inside_shape));
      out.add(new HexCode(R.string.o2__info_tab_shape, R.layout.o2__info_shape_format_page));
   }
}
