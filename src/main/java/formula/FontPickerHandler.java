/*
 * Adapts font faces for a font page: binding a group label passes the title to the page's font
 * catalog and saves it as a recent font.
 */
package formula;

import android.content.Context;

import com.valroro.infopopover.FontFacePage;
import com.valroro.o2.api.O2Settings;

public final class FontPickerHandler extends FontFaceAdapter
{
	private FontFacePage page;

	public FontPickerHandler(FontFacePage dlg, Context context)
	{
		super(context);
		page = dlg;
	}

	// IMPLEMENTATION:
	@Override public final void bindGroupLabel(FontGroup fontGroup, String title)
	{
		// A modified group or a missing catalog skips both the catalog call and the recent-font
		// entry.
		if (fontGroup.modified == false && FontFacePage.getFontCatalog(page) != null)
		{
			FontFacePage.getFontCatalog(page).accept(title);

			// Remember the chosen font as a recent font
			O2Settings.addRecentFont(page.getContext(), title);
		}
	}
}
