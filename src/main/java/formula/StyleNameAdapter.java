/*
 * Supplies list rows for style names. Each row shows the label at its position, and the style id
 * at that same position picks the text size and bold face that preview the style. labels and
 * styleIds are parallel arrays and must be at least as long as the list.
 */
package formula;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valroro.infopopover.TextStylePage;
import com.valroro.o2.api.R;

/**
 * Array adapter that lists style names, each shown in the formatting of its style.
 */

public final class StyleNameAdapter extends ArrayAdapter<String> {

    private final Context context;
    private final String[] labels;
    private final int[] styleIds;

    /**
     * The page argument is not kept. arrayId holds string resource ids, which are compared against
     * the o2__style_name_ ids.
     */
    public StyleNameAdapter(TextStylePage instance1, Context ctx, int[] arrayId, String[] labelArray) {
        super(ctx, R.layout.o2__info_text_style_item, labelArray);
        context = ctx;
        labels = labelArray;
        styleIds = arrayId;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row and does not use convertView.
        LayoutInflater inflater = (LayoutInflater) citrix.android.content.Context.getSystemService(context, "layout_inflater");

        View itemView = inflater.inflate(R.layout.o2__info_text_style_item, parent, false);
        TextView itemTextView = (TextView) citrix.android.view.View.findViewById(itemView, R.id.o2__text_item);

        itemTextView.setText(labels[position]);
        int styleId = styleIds[position];

        if (styleId == R.string.o2__style_name_title) {
            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so sizes are in density-independent pixels;
            // the title row is 32 dp and bold.
            itemTextView.setTextSize(1, 32.0F);
            itemTextView.setTypeface(Typeface.DEFAULT_BOLD);

        } else if (styleId == R.string.o2__style_name_subtitle) {
            itemTextView.setTextSize(1, 24.0F);

        } else if (styleId == R.string.o2__style_name_heading_1) {
            itemTextView.setTextSize(1, 18.0F);
            itemTextView.setTypeface(Typeface.DEFAULT_BOLD);

        } else if (styleId == R.string.o2__style_name_heading_2) {
            itemTextView.setTextSize(1, 16.0F);
            itemTextView.setTypeface(Typeface.DEFAULT_BOLD);

        } else if (styleId == R.string.o2__style_name_subheading_1) {
            itemTextView.setTextSize(1, 18.0F);

        } else if (styleId == R.string.o2__style_name_subheading_2) {
            itemTextView.setTextSize(1, 16.0F);

        } else if (styleId == R.string.o2__style_name_body) {
            itemTextView.setTextSize(1, 12.0F);
        }

        // An id that matches none of the seven style ids keeps the size and face set in the
        // layout.
        return itemView;
    }
}
