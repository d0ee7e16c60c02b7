/*
 * On a click, looks up the style id at the clicked position and posts a font change. The change
 * carries a size for that style and a flag that is true for exactly the styles the adapter shows
 * bold. The title posts 36, while the list preview uses 32.
 */
package formula;

import android.view.View;
import android.widget.AdapterView;

import com.valroro.infopopover.TextStylePage;
import com.valroro.o2.api.R;

public final class StyleNameItemClickListener implements AdapterView.OnItemClickListener {

    private int[] styleIds;

    /**
     * Only the id array is kept; the page argument is unused. styleIds must line up with the list
     * positions.
     */
    public StyleNameItemClickListener(TextStylePage instance1, int[] array) {
        styleIds = array;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        int styleId = this.styleIds[pos];
        Integer sizeBox1 = null;
        Boolean boxBool = null;

        if (styleId == R.string.o2__style_name_title) {
            // Each branch sets a size and a flag; subheadings match the heading sizes but send
            // false.
            sizeBox1 = Integer.valueOf(36);
            boxBool = Boolean.valueOf(true);

        } else if (styleId == R.string.o2__style_name_subtitle) {
            sizeBox1 = Integer.valueOf(24);
            boxBool = Boolean.valueOf(false);

        } else if (styleId == R.string.o2__style_name_heading_1) {
            sizeBox1 = Integer.valueOf(18);
            boxBool = Boolean.valueOf(true);

        } else if (styleId == R.string.o2__style_name_heading_2) {
            sizeBox1 = Integer.valueOf(16);
            boxBool = Boolean.valueOf(true);

        } else if (styleId == R.string.o2__style_name_subheading_1) {
            sizeBox1 = Integer.valueOf(18);
            boxBool = Boolean.valueOf(false);

        } else if (styleId == R.string.o2__style_name_subheading_2) {
            sizeBox1 = Integer.valueOf(16);
            boxBool = Boolean.valueOf(false);

        } else if (styleId == R.string.o2__style_name_body) {
            sizeBox1 = Integer.valueOf(12);
            boxBool = Boolean.valueOf(false);
        }

        // For an unknown id both values stay null, and the event is still posted with a null size
        // and a null flag.
        Integer sizeBox = sizeBox1;
        Boolean boxBoll = boxBool;

        FontChangeEvent changeEvent = new FontChangeEvent(EventKind.CHANGE, null, sizeBox, boxBoll,
                null, null, Boolean.valueOf(true));
        TextStylePage.eventBus.post(changeEvent);
    }
}
