/*
 * Popover fragment with one font-face tab: showIn places it on the back stack of the Activity
 * behind the given context, onContentInflated preselects fontName on the FontFacePage and
 * registers this object as its font sink, and accept closes the popover.
 */
package formula;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.view.View;

import com.valroro.infopopover.FontFacePage;
import com.valroro.o2.api.R;

import java.util.ArrayList;

public class FontInfoPopover extends InfoPopoverFragment implements TextSink  {
    /**
     * Font marked as selected on the FontFacePage when the content view is inflated.
     */
    String fontName;


    @Override
    public final boolean shouldKeepOpen() {
        return true;
    }

    public final void showIn(Context context, boolean remove) {
        Activity activity = (Activity) DocumentLayoutHelper.findContextOfType(context, Activity.class);
        // When no Activity is found for the context, nothing is shown.
        if (activity != null) {
            FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
            // Adding the transaction to the back stack lets the back button pop the popover.
            transaction.addToBackStack(null);
            show(transaction, "FontNamePopover");
        }
    }

    @Override
    protected final void onTabsLoaded(ArrayList tabs) {
        tabs.add(new HexCode(R.string.o2__info_tab_font, R.layout.o2__info_text_font_face));
    }

    @Override
    protected final void onContentInflated(View view) {
        super.onContentInflated(view);
        View content = citrix.android.view.View.findViewById(view, android.R.id.content);
        if(content instanceof FontFacePage) {
            FontFacePage fontFacePage = ((FontFacePage) content);
            fontFacePage.setSelectedFont(fontName);
            fontFacePage.fontCatalog = this;
        }
    }

    @Override
    public void accept(String newFont) {
        dismiss();
    }
}
