/*
 * Builds the paragraph-format page and mirrors paragraph settings received over the shared event
 * bus. Inflation sets up several pickers, each wired to its own listener. These are direction (two
 * buttons), alignment (four), a bullets/numbers/indent toggle stack (four), line spacing, space
 * above and below, and an optional column count. The page then subscribes to CHANGED
 * ParagraphFormatEvents and posts a REQUEST with every value null. accept hands each event to
 * applyParagraphUpdate, which changes only the controls whose field is non-null. That method also
 * keeps rightToLeft, linePercent and the two bullet flags current. The line-spacing list is
 * rebuilt per event because its unit can switch between percent and points. Static accessors let
 * outside code reach the pickers and the request flag.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.valroro.o2.api.R;

import java.text.DecimalFormat;

import formula.EventBus;
import formula.ImageUtils;
import formula.ObjectHolder;
import formula.PageStyleToggleListener;
import formula.OneBasedIndexListener;
import formula.ParagraphFormatEvent;
import formula.ParagraphWrapListener;
import formula.RecordVisitor;
import formula.SpacingAfterListener;
import formula.SpacingBeforeListener;
import formula.FontSizeListener;
import formula.TextAlignChangeListener;
import formula.TextAlignment;
import formula.EventKind;

public class TextParagraphPage extends LinearLayout implements RecordVisitor {
    public static final EventBus eventBus = EventBus.getInstance();
    /**
     * True while the line-spacing wheel lists percentages; applyParagraphUpdate resets it from
     * each event that carries a line spacing.
     */
    public boolean linePercent = true;      // assume % by default
    public boolean bulletFlagOne = false;
    public boolean bulletFlagTwo = false;
    /**
     * Starts from the context's layout direction and is replaced by any isRTL value;
     * toAlignmentIndex reads it to map left and right buttons.
     */
    public boolean rightToLeft;

    private RadioButtonPicker   alignmentPicker;
    private RadioButtonPicker   directionPicker;
    private RadioButtonPicker   columnsPicker;        // may be null if not present
    private BulletStylePicker   bulletPicker;
    private HorizWheelPicker lineSpacingPicker;
    private HorizWheelPicker spaceAbovePicker;
    private HorizWheelPicker spaceBelowPicker;

    /**
     * Field initializers run after the LinearLayout constructor, so resources are already
     * available here.
     */
    private String pointSuffix = getResources().getString(R.string.o2__point_suffix);
    /**
     * Null until resetRequest runs, false afterwards; outside code reads it through
     * getLastRequest.
     */
    private Boolean lastRequest = null;

    public TextParagraphPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        rightToLeft = ImageUtils.isRtlLayout(context);
    }

    public final void resetRequest(boolean b) { lastRequest = false; }

    /**
     * These static accessors take the page explicitly and return fields that hold null until
     * onFinishInflate has run.
     */
    public static Boolean getLastRequest(TextParagraphPage page) { return page.lastRequest; }

    public static BulletStylePicker getBulletPicker(TextParagraphPage page) { return page.bulletPicker; }

    public static HorizWheelPicker getLineSpacingPicker(TextParagraphPage page) { return page.lineSpacingPicker; }

    public static HorizWheelPicker getSpaceAbovePicker(TextParagraphPage page) { return page.spaceAbovePicker; }

    public static HorizWheelPicker getSpaceBelowPicker(TextParagraphPage page) { return page.spaceBelowPicker; }

    /**
     * Clears the wheel and refills it for one unit. Percent mode gives 80 items in steps of 5,
     * from 75 up to 75 + 79 × 5 = 470, with a "%" suffix. Point mode gives 400 items, from 1 to
     * 400, with the point suffix.
     */
    private void populateSpacing(HorizWheelPicker wheelPicker, boolean percent) {
        wheelPicker.clear();
        int minInclusive;
        int maxInclusive;
        if (percent) {
            minInclusive = 75;
            String[] values = new String[80];
            int value = minInclusive;
            for (int i = 0; i < values.length; i++) {
                values[i] = Integer.toString(value);
                value += 5;
            }
            wheelPicker.setSuffix("%");
            wheelPicker.addItems(values);
        } else {
            minInclusive = 1;
            maxInclusive = 400;
            String[] values = new String[maxInclusive];
            int value = minInclusive;
            for (int i = 0; i < values.length; i++) {
                values[i] = Integer.toString(value);
                value += 1;
            }
            wheelPicker.setSuffix(pointSuffix);
            wheelPicker.addItems(values);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // text direction
        directionPicker = findViewById(R.id.o2__direction_button_stack);
        // Index 0 is left-to-right and 1 is right-to-left, matching selectByIndex(rightToLeft ? 1
        // : 0) in applyParagraphUpdate.
        directionPicker.setItems(new int[] { R.drawable.o2__left_to_right, R.drawable.o2__right_to_left });
        directionPicker.addListener(new ParagraphWrapListener(this));

        // character alignment
        alignmentPicker = findViewById(R.id.o2__alignment_button_stack);
        // Button order left, centre, right, justify gives the indices 0 to 3 that toAlignmentIndex
        // returns.
        final int[] imageResources = {
                R.drawable.o2__ip_align_left, R.drawable.o2__ip_align_centre,
                R.drawable.o2__ip_align_right, R.drawable.o2__ip_align_justify
        };
        alignmentPicker.setItems(imageResources);
        alignmentPicker.addListener(new TextAlignChangeListener(this));

        // bullets and numbering
        bulletPicker = findViewById(R.id.o2__bullet_numbering_button_stack);
        // Toggle indices 0 bullets, 1 numbers, 2 indent left, 3 indent right are the ones
        // applyParagraphUpdate selects.
        final int[] imageResources2 = {
                R.drawable.o2__ip_bullet_bullets, R.drawable.o2__ip_bullet_numbers,
                R.drawable.o2__ip_bullet_indent_left, R.drawable.o2__ip_bullet_indent_right
        };
        bulletPicker.setItems(imageResources2);
        bulletPicker.addListener(new PageStyleToggleListener(this));

        // Shared starting list "0" to "14" for both spacing wheels; values outside it, such as
        // 2.5, are added later by insertSorted.
        final String[] values = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10",
                "11", "12", "13", "14"};

        lineSpacingPicker = findViewById(R.id.o2__line_spacing_picker);
        // Starts in percent to agree with the linePercent default.
        populateSpacing(lineSpacingPicker, true);
        lineSpacingPicker.addListener(new FontSizeListener(this));

        spaceAbovePicker = findViewById(R.id.o2__space_above_picker);
        spaceAbovePicker.addItems(values);
        spaceAbovePicker.setSuffix(pointSuffix);
        spaceAbovePicker.addListener(new SpacingBeforeListener(this));

        spaceBelowPicker = findViewById(R.id.o2__space_below_picker);
        spaceBelowPicker.addItems(values);
        spaceBelowPicker.setSuffix(pointSuffix);
        spaceBelowPicker.addListener(new SpacingAfterListener(this));

        // number of columns
        columnsPicker = findViewById(R.id.o2__columns_button_stack);
        if (columnsPicker != null) {
            String[] columns = { "1", "2", "3", "4" };
            // Column buttons carry the texts "1" to "4", which applyParagraphUpdate matches by
            // text.
            columnsPicker.setItems(columns);
            columnsPicker.addListener(new OneBasedIndexListener(this));
        }

        // Subscribes before posting so this page already receives the CHANGED event that answers
        // the request.
        eventBus.register(this, ParagraphFormatEvent.class, EventKind.CHANGED);
        eventBus.post(new ParagraphFormatEvent(EventKind.REQUEST, null, null, null,
                null, null, null, null, null, null, null, null, null));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again after a detach; registering twice keeps one entry.
        eventBus.register(this, ParagraphFormatEvent.class, EventKind.CHANGED);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        eventBus.unregister(this);
    }

    /**
     * Only ParagraphFormatEvent is handled; any other holder is ignored.
     */
    @Override
    public final void accept(ObjectHolder holder) {
        new StringBuilder("consume: ").append(holder);
        if (holder instanceof ParagraphFormatEvent) {
            applyParagraphUpdate((ParagraphFormatEvent) holder);
        }
    }

    /**
     * In right-to-left layout the outer buttons swap: _ta_left maps to 2 and _ta_right to 0, while
     * centre stays 1 and justified stays 3. A constant not listed returns -1.
     */
    private int toAlignmentIndex(formula.TextAlignment align) {
        int buttonIndex = -1;
        switch (align) {
            case _ta_left:
                buttonIndex = rightToLeft ? 2 : 0;
                break;
            case _ta_center:
                buttonIndex = 1;
                break;
            case _ta_right:
                buttonIndex = rightToLeft ? 0 : 2;
                break;
            case _ta_justified:
                buttonIndex = 3;
                break;
        }
        return buttonIndex;
    }

    private void applyParagraphUpdate(ParagraphFormatEvent e) {
        if (e != null) {
            // Direction is applied before alignment so toAlignmentIndex uses the direction from
            // this same event.
            if (e.isRTL != null) {
                rightToLeft = e.isRTL;
                directionPicker.selectByIndex(rightToLeft ? 1 : 0, false);
            }
            if (e.align != null) {
                int buttonIndex = toAlignmentIndex(e.align);
                alignmentPicker.selectByIndex(buttonIndex, false);
            }
            if (e.lineSpacing != null) {
                // e.keepTogether picks the unit, and the wheel is refilled before selecting so the
                // chosen value is looked up in the list for that unit.
                boolean percent = e.keepTogether;
                populateSpacing(lineSpacingPicker, percent);
                linePercent = percent;      // remember this state for reference when applying stuff
                // Percent values are scaled and then rounded by adding 0.5 and truncating: 1.12
                // becomes 112.0, then 112.5, then "112". That is not a multiple of 5, so
                // insertSorted adds it before it is selected.
                float lineSpacing = e.lineSpacing.floatValue();
                if (percent) {
                    lineSpacing *= 100;
                }
                DecimalFormat df = new DecimalFormat();
                df.setMaximumFractionDigits(0);
                String formatted = Integer.toString((int) (lineSpacing + 0.5f));
                lineSpacingPicker.insertSorted(formatted, df);
                lineSpacingPicker.selectItem(formatted, false);
            }
            if (e.spaceBefore != null) {
                // At most one decimal: 3.0 formats as "3" and matches an existing item, while 2.5
                // stays "2.5" and is inserted; the decimal separator follows the default locale.
                DecimalFormat df = new DecimalFormat();
                df.setMaximumFractionDigits(1);
                String formatted = df.format(e.spaceBefore);
                spaceAbovePicker.insertSorted(formatted, df);
                spaceAbovePicker.selectItem(formatted, false);
            }
            if (e.spaceAfter != null) {
                DecimalFormat df = new DecimalFormat();
                df.setMaximumFractionDigits(1);
                String formatted = df.format(e.spaceAfter);
                spaceBelowPicker.insertSorted(formatted, df);
                spaceBelowPicker.selectItem(formatted, false);
            }
            // The count is turned into text, so 2 selects the button labelled "2".
            if (columnsPicker != null && e.columnCount != null) {
                String formatted = String.valueOf(e.columnCount.intValue());
                columnsPicker.selectByText(formatted, false);
            }
            // When shouldUpdate is false the bullet label and stack are hidden and no bullet field
            // of the event is read.
            if (bulletPicker != null) {
                if (!e.shouldUpdate) {
                    findViewById(R.id.o2__bullet_label).setVisibility(GONE);
                    findViewById(R.id.o2__bullet_numbering_button_stack).setVisibility(GONE);
                }
                else {
                    if (e.bullets != null) {
                        bulletPicker.setItemSelected(0, e.bullets);
                        bulletFlagOne = e.bullets;
                    }
                    if (e.numbers != null) {
                        bulletPicker.setItemSelected(1, e.numbers);
                        bulletFlagTwo = e.numbers;
                    }
                    // Indent toggles update only the picker; unlike bullets and numbers, no flag
                    // field is kept for them.
                    if (e.indentLeft != null) {
                        bulletPicker.setItemSelected(2, e.indentLeft);
                    }
                    if (e.indentRight != null) {
                        bulletPicker.setItemSelected(3, e.indentRight);
                    }
                }
            }
        }
    }
}
