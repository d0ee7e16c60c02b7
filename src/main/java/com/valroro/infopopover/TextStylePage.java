/*
 * Fills the text-style page's list with seven named paragraph styles. On inflation it resolves
 * each string resource id to its text. It then gives both the ids and the texts to the list
 * adapter, and the ids alone to the item click listener. accept ignores every event, and this page
 * does not subscribe to the bus.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valroro.o2.api.R;

import formula.EventBus;
import formula.ObjectHolder;
import formula.RecordVisitor;
import formula.StyleNameAdapter;
import formula.StyleNameItemClickListener;

public class TextStylePage extends LinearLayout implements RecordVisitor {
    public static final EventBus eventBus = EventBus.getInstance();

    public TextStylePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        Resources res = getResources();
        ListView fontList = findViewById(R.id.o2__font_style_list);
        // Array order sets the row order; the same array goes to the adapter and the click
        // listener, so a row position picks the same id in both.
        final int[] rowResources = {
                R.string.o2__style_name_title, R.string.o2__style_name_subtitle,
                R.string.o2__style_name_heading_1, R.string.o2__style_name_heading_2,
                R.string.o2__style_name_subheading_1, R.string.o2__style_name_subheading_2,
                R.string.o2__style_name_body
        };
        // Titles are resolved in the same order, so rowTitles[i] is the text of rowResources[i].
        final String[] rowTitles = new String[rowResources.length];
        for (int i = 0; i < rowResources.length; i++) {
            rowTitles[i] = res.getString(rowResources[i]);
        }
        fontList.setAdapter(new StyleNameAdapter(this, getContext(), rowResources, rowTitles));
        fontList.setOnItemClickListener(new StyleNameItemClickListener(this, rowResources));
    }

    @Override
    public final void accept(ObjectHolder holder) {
        // no events are consumed by this page
    }
}
