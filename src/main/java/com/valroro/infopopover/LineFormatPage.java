/*
 * Adds start- and end-arrow style choices to the shape format page. Each choice appears as a row
 * of icons in a RadioButtonPicker, and the pickers are kept in step with StyleRangeEvents from the
 * event bus. Each style array runs parallel to its icon array: picker index i is both the icon
 * shown and the style it stands for. After inflation the page registers for CHANGED events and
 * posts a REQUEST, and each CHANGED event then selects the matching icon in each picker.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.util.AttributeSet;

import com.valroro.o2.api.R;

import formula.ArrowType;
import formula.EventKind;
import formula.LineFormatChangeListener;
import formula.LineFormatListener;
import formula.ObjectHolder;
import formula.StyleRangeEvent;

public class LineFormatPage extends ShapeFormatPage {
    /**
     * The order must match the icon arrays, since a picker index picks both the icon and the
     * style.
     */
    private ArrowType[] startArrowStyles = { ArrowType._as_none, ArrowType._as_arrow, ArrowType._as_stealth, ArrowType._as_oval, ArrowType._as_diamond };
    private ArrowType[] endArrowStyles = { ArrowType._as_none, ArrowType._as_arrow, ArrowType._as_stealth, ArrowType._as_oval, ArrowType._as_diamond };

    /**
     * One drawable per entry of startArrowStyles, in the same order.
     */
    private int[] startArrowIcons = { R.drawable.o2__infopopover_arrowstyle_none,
                                      R.drawable.o2__infopopover_arrowstyle_arrow_start_1,
                                      R.drawable.o2__infopopover_arrowstyle_arrow_start_2,
                                      R.drawable.o2__infopopover_arrowstyle_circle_start,
                                      R.drawable.o2__infopopover_arrowstyle_diamond_start };

    private int[] endArrowIcons = { R.drawable.o2__infopopover_arrowstyle_none,
                                    R.drawable.o2__infopopover_arrowstyle_arrow_end_1,
                                    R.drawable.o2__infopopover_arrowstyle_arrow_end_2,
                                    R.drawable.o2__infopopover_arrowstyle_circle_end,
                                    R.drawable.o2__infopopover_arrowstyle_diamond_end };

    public LineFormatPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Passing icon ids builds one image button per style.
        RadioButtonPicker startArrowStylePicker = (RadioButtonPicker)this.findViewById(R.id.o2__start_arrow_style_button_stack);
        startArrowStylePicker.setItems(startArrowIcons);
        startArrowStylePicker.addListener(new LineFormatChangeListener(this));

        RadioButtonPicker endArrowStylePicker = (RadioButtonPicker)this.findViewById(R.id.o2__end_arrow_style_button_stack);
        endArrowStylePicker.setItems(endArrowIcons);
        endArrowStylePicker.addListener(new LineFormatListener(this));

        // Registration comes first, so a CHANGED answer to the request below can reach this page.
        super.eventBus.register(this, StyleRangeEvent.class, EventKind.CHANGED);
        super.eventBus.post(new StyleRangeEvent(EventKind.REQUEST, null, null));
    }

    @Override
    public final void accept(ObjectHolder holder) {
        // The base page handles every holder first; only StyleRangeEvents are used here as well.
        super.accept(holder);
        if (holder instanceof StyleRangeEvent)
            applyFormatChange((StyleRangeEvent)holder);
    }

    private static int indexOfStyle(ArrowType[] styleList, ArrowType style) {
        for (int i = 0; i < styleList.length; i++)
        {
            // Styles match by name(); -1 means the style is not listed, and applyFormatChange then
            // selects nothing.
            if (style.name().equals(styleList[i].name()))
                return i;
        }

        return -1;
    }

    private void applyFormatChange(StyleRangeEvent event)
    {
        // Only CHANGED events update the pickers; every other kind is ignored.
        switch ((EventKind)event.value)
        {
            case CHANGED:
                // A null style leaves that picker as it is, so an event can update just one end.
                if (event.startStyle != null)
                {
                    RadioButtonPicker startArrowStyles = (RadioButtonPicker)this.findViewById(R.id.o2__start_arrow_style_button_stack);
                    int startIndex = indexOfStyle(this.startArrowStyles, event.startStyle);
                    // The guard skips pickers with no adapter and indices outside the adapter's
                    // range.
                    if (startArrowStyles.adapter != null && startIndex >= 0 && startIndex < startArrowStyles.adapter.getCount())
                        startArrowStyles.setItemSelected(startIndex, true);
                }
                if (event.endStyle != null)
                {
                    RadioButtonPicker endArrowStyles = (RadioButtonPicker)this.findViewById(R.id.o2__end_arrow_style_button_stack);
                    int endIndex = indexOfStyle(this.endArrowStyles, event.endStyle);
                    if (endArrowStyles.adapter != null && endIndex >= 0 && endIndex < endArrowStyles.adapter.getCount())
                        endArrowStyles.setItemSelected(endIndex, true);
                }
                break;
        }
    }

    public static ArrowType[] getStartArrowStyles(LineFormatPage page) {
        return page.startArrowStyles;
    }

    public static ArrowType[] getEndArrowStyles(LineFormatPage page) {
        return page.endArrowStyles;
    }
}
