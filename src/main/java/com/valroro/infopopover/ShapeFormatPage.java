/*
 * Builds the shape-format panel and keeps it in step with the shared event bus. After inflation it
 * fills a 0–12 point line-width wheel, a six-icon border style stack, a four-icon wrap stack and a
 * three-icon vertical alignment stack. It also wires the colour swatches, z-order buttons and
 * transparency bar to listener objects built with this page. It then registers for CHANGED
 * ShapeFormatEvent and ColourChangeEvent and posts REQUEST events, and accept routes each reply to
 * updateFromFormat or updateColour, which move the controls by passing false to the pickers.
 * Z-order presses leave through the static requestZOrderChange as a CHANGE ShapeFormatEvent, and
 * the static helpers that take a page expose its private fields outside the class.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valroro.o2.api.R;

import formula.BorderClickListener;
import formula.BringForwardListener;
import formula.EventBus;
import formula.EventKind;
import formula.FillOnClickListener;
import formula.ObjectHolder;
import formula.PageSelectionListener;
import formula.RecordVisitor;
import formula.SendToBackClickListener;
import formula.ShapeAlignmentListener;
import formula.ShapeFormatEvent;
import formula.ShapeFormatListener;
import formula.ColourChangeEvent;
import formula.ColourTarget;
import formula.TransparencySeekListener2;
import formula.ZOrderAction;
import formula.ZOrderFrontClickListener;
import formula.ZOrderMoveBackwardListener;
import formula.WrapTypeListener;

/**
 * Contains the controls for changing border edges, line style
 * and colour, alignment and wrap style, fill colour, and opacity.
 */
public class ShapeFormatPage extends LinearLayout implements RecordVisitor {

    /**
     * Instance from EventBus.getInstance(), used both to post requests and changes and to receive
     * the replies handled in accept.
     */
    public static final EventBus eventBus = EventBus.getInstance();

    private ColorSwatchView borderColourSwatch;
    private ColorSwatchView fillColourSwatch;
    private RadioButtonPicker borderStylePicker;

    private RadioButtonPicker alignmentPicker;

    private RadioButtonPicker wrappingPicker;

    private HorizWheelPicker lineWidthPicker;

    private SeekBar transparencyBar = null;
    private TextView transparencyLabel = null;

    private View.OnClickListener borderColourClickListener;
    private View.OnClickListener fillColourClickListener;

    /**
     * lineWidth follows every width a format event reports, including 0, while lastLineWidth only
     * takes widths above 0 (or a value given through setLastLineWidth), so it keeps the last
     * visible width after the border is turned off.
     */
    private int lineWidth;
    private int lastLineWidth;

    /**
     * Static, so every ShapeFormatPage shares one value; it holds 100 minus the opacity percentage
     * derived in updateFromFormat.
     */
    private static int transparency = 0;

    public static int getTransparency() {

        return transparency;

    } /* getTransparency() */

    /**
     * Stores the value without a range check and returns it; the bar and label are not touched
     * here.
     */
    public static int setTransparency(int value) {

        transparency = value;

        return transparency;

    } /* setTransparency() */

    /**
     * Returns the width it stored so a caller can use the assignment inline.
     */
    public static int setLastLineWidth(ShapeFormatPage page, int width) {

        page.lastLineWidth = width;

        return width;

    } /* setLastLineWidth() */

    public static HorizWheelPicker getLineWidthPicker(ShapeFormatPage page) {

        return page.lineWidthPicker;

    } /* getLineWidthPicker() */

    /**
     * The page argument is not read; the action is posted on the shared bus whatever page is
     * passed.
     */
    public static void requestZOrderChange(ShapeFormatPage page, ZOrderAction zOrder) {

        postZOrderChange(zOrder);

    } /* requestZOrderChange() */

    public static int getLastLineWidth(ShapeFormatPage page) {

        return page.lastLineWidth;

    } /* getLastLineWidth() */

    public static int getLineWidth(ShapeFormatPage page) {

        return page.lineWidth;

    } /* getLineWidth() */

    public static TextView getTransparencyLabel(ShapeFormatPage page) {

        return page.transparencyLabel;

    } /* getTransparencyLabel() */

    public ShapeFormatPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Controls are found and set up before the register and REQUEST calls at the end, so a reply
     * handled by updateFromFormat finds the pickers already assigned.
     */
    @Override
    protected void onFinishInflate() {

        Resources res = getResources();

        // Used without a null check, unlike most views below, so the layout must contain this
        // picker.
        lineWidthPicker = (HorizWheelPicker) findViewById(R.id.o2__line_width_picker);

        // Labels are the widths 0 to 12 as text; updateFromFormat selects by
        // String.valueOf(width), so a width outside this range has no matching label.
        String[] items = new String[] {"0","1","2","3","4","5","6","7","8","9","10","11","12"};

        lineWidthPicker.addItems(items);
        lineWidthPicker.setSuffix(res.getString(R.string.o2__point_suffix));
        lineWidthPicker.addListener(new PageSelectionListener(this));

        borderColourSwatch =  (ColorSwatchView) findViewById(R.id.o2__border_colour_cell);
        if (borderColourSwatch != null) {

            // Add a listener too to make the title label tappable.
            borderColourClickListener = new BorderClickListener(this);
            borderColourSwatch.setOnClickListener(borderColourClickListener);

            // The title label is looked up without a check and must exist whenever the swatch
            // does; it shares the swatch's listener object.
            View colourTitleLabel = findViewById(R.id.o2__border_colour_cell_title);
            colourTitleLabel.setOnClickListener(borderColourClickListener);

        }

        fillColourSwatch =  (ColorSwatchView) findViewById(R.id.o2__fill_colour_cell);
        if (fillColourSwatch != null) {

            // Add a listener too to make the title label tappable.
            fillColourClickListener = new FillOnClickListener(this);
            fillColourSwatch.setOnClickListener(fillColourClickListener);

            View colourTitleLabel = findViewById(R.id.o2__fill_colour_cell_title);
            colourTitleLabel.setOnClickListener(fillColourClickListener);

        }

        borderStylePicker = (RadioButtonPicker) findViewById(R.id.o2__border_style_button_stack);
        // Index order must match the switch in updateFromFormat: 0 none, 1 solid, 2 dotted square,
        // 3 dash, 4 long dash, 5 dotted round.
        int[] styleArray = new int[] {
                R.drawable.o2__infopopover_border_linestyle_none,
                R.drawable.o2__infopopover_border_linestyle_solid,
                R.drawable.o2__infopopover_border_linestyle_dotted_square,
                R.drawable.o2__infopopover_border_linestyle_dash,
                R.drawable.o2__infopopover_border_linestyle_longdash,
                R.drawable.o2__infopopover_border_linestyle_dotted_round
        };
        borderStylePicker.setItems(styleArray);
        borderStylePicker.addListener(new ShapeFormatListener(this));

        ImageButton bringForward = (ImageButton) findViewById(R.id.o2__imageButton_infopopover_bring_to_front);
        ImageButton bringBack = (ImageButton) findViewById(R.id.o2__imageButton_infopopover_send_to_back);
        ImageButton forward = (ImageButton) findViewById(R.id.o2__imageButton_infopopover_bring_forward);
        ImageButton backward = (ImageButton) findViewById(R.id.o2__imageButton_infopopover_send_backward);

        if (bringForward != null)
            bringForward.setOnClickListener(new ZOrderFrontClickListener(this));

        if (bringBack != null)
            bringBack.setOnClickListener(new SendToBackClickListener(this));

        if (forward != null)
            forward.setOnClickListener(new BringForwardListener(this));

        if (backward != null)
            backward.setOnClickListener(new ZOrderMoveBackwardListener(this));

        wrappingPicker = (RadioButtonPicker) findViewById(R.id.o2__wrapping_options_button_stack);
        if (wrappingPicker != null) {

            // updateFromFormat uses evt.wrapType directly as an index into this array, so the
            // event's wrap values must line up with this order.
            int[] wrapIcons = new int[]{
                    R.drawable.o2__infopopover_wrap_none,
                    R.drawable.o2__infopopover_wrap_around,
                    R.drawable.o2__infopopover_wrap_above_below,
                    R.drawable.o2__infopopover_wrap_inline
            };

            wrappingPicker.setItems(wrapIcons);
            wrappingPicker.addListener(new WrapTypeListener(this));

        }

        alignmentPicker = (RadioButtonPicker) findViewById(R.id.o2__alignment_button_stack);
        if (alignmentPicker != null) {

            // Indices 0 top, 1 middle and 2 bottom are the alignIndex values chosen in
            // updateFromFormat.
            int[] alignIcons = new int[] {
                R.drawable.o2__infopopover_vertical_text_align_top,
                R.drawable.o2__infopopover_vertical_text_align_middle,
                R.drawable.o2__infopopover_vertical_text_align_bottom
            };

            alignmentPicker.setItems(alignIcons);
            alignmentPicker.addListener(new ShapeAlignmentListener(this));

        }

        transparencyBar = (SeekBar) findViewById(R.id.o2__image_transparency_bar);
        if (transparencyBar != null) {

            // Setup the transparency bar and update function.
            transparencyLabel = (TextView) findViewById(R.id.o2__image_transparency_label);
            // Starts from the shared static value, so a new page shows the last transparency any
            // page recorded until a format reply arrives.
            transparencyBar.setProgress(transparency);
            transparencyLabel.setText(res.getString(R.string.o2__color_transparency, transparency));
            transparencyBar.setOnSeekBarChangeListener(new TransparencySeekListener2(this));

        }

        // Listen for any changes to the format so we can update the UI.
        eventBus.register(this, ShapeFormatEvent.class, EventKind.CHANGED);
        eventBus.register(this, ColourChangeEvent.class, EventKind.CHANGED);

        // Ask for any current border and fill colour.
        eventBus.post(new ColourChangeEvent(EventKind.REQUEST, ColourTarget.BORDER, 0, null));
        eventBus.post(new ColourChangeEvent(EventKind.REQUEST, ColourTarget.FILL, 0, null));
        // Every field is null in a REQUEST; a reply arrives as a CHANGED ShapeFormatEvent and
        // fills the controls through updateFromFormat.
        eventBus.post(new ShapeFormatEvent(EventKind.REQUEST, null, null, null, null, null, null, null, null));

    } /* onFinishInflate() */

    /**
     * Wraps the action in a CHANGE ShapeFormatEvent whose other fields are all null.
     */
    private static void postZOrderChange(ZOrderAction zOrder) {
        new StringBuilder("zOrder: ").append(zOrder);
        eventBus.post(new ShapeFormatEvent(EventKind.CHANGE, null, null, null, null, zOrder, null, null, null));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again after a detach; registering twice keeps one entry.
        eventBus.register(this, ShapeFormatEvent.class, EventKind.CHANGED);
        eventBus.register(this, ColourChangeEvent.class, EventKind.CHANGED);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Registration is restored in onAttachedToWindow when the page is reattached.
        eventBus.unregister(this);
    }

    /**
     * Dispatches on the runtime type; any other ObjectHolder is ignored.
     */
    @Override
    public void accept(ObjectHolder obj) {
        if (obj instanceof ShapeFormatEvent)
            updateFromFormat((ShapeFormatEvent)obj);
        else if (obj instanceof ColourChangeEvent)
            updateColour((ColourChangeEvent)obj);
    }

    /**
     * Each section acts only on non-null fields, so a partial event, such as one carrying only
     * zOrder, leaves the other controls as they were.
     */
    private void updateFromFormat(ShapeFormatEvent evt) {

        // First handle border styles.
        if (evt.borderWidth != null && evt.borderStyle != null) {

            int borderWidth = evt.borderWidth.intValue();
            lineWidth = borderWidth;
            lineWidthPicker.selectItem(String.valueOf(borderWidth), false);

            // Style stays 0, the none icon, when the width is 0, whatever borderStyle says; for
            // example width 0 with solid selects index 0, while width 3 with dashed selects index
            // 3 and sets lastLineWidth to 3.
            int style = 0;
            if (borderWidth > 0) { // If width is 0 then everything else gets ignored.

                lastLineWidth = borderWidth;

                switch (evt.borderStyle) {
                    case _ls_solid:
                        style = 1;
                        break;
                    case _ls_dotted:
                        style = 2;
                        break;
                    case _ls_dashed:
                        style = 3;
                        break;
                    case _ls_dashed_long:
                        style = 4;
                        break;
                    case _ls_dotted_round:
                        style = 5;
                        break;
                    default:
                        style = 0;
                        break;
                }
            }

            borderStylePicker.selectByIndex(style, false);

        }

        if (evt.wrapType != null) {

            // Unboxes wrapType to an int index; a null picker skips the selection.
            if (wrappingPicker != null)
                wrappingPicker.selectByIndex(evt.wrapType, false);

        }

        if (alignmentPicker != null) {

            if (evt.anchor != null) {

                // Centered variants share their row's index, and any anchor not listed falls to 0,
                // the top icon.
                int alignIndex = 0;
                switch (evt.anchor) {
                    case _etat_middle:
                    case _etat_middle_centered:
                        alignIndex = 1;
                        break;
                    case _etat_bottom:
                    case _etat_bottom_centered:
                        alignIndex = 2;
                        break;
                    case _etat_top:
                    case _etat_top_centered:
                    default:
                        alignIndex = 0;
                        break;
                } /* Switch. */

                alignmentPicker.selectByIndex(alignIndex, false);

            }

        }

        if (evt.opacity != null) {

            // External code is inverse.
            transparency = 100 - Math.round(evt.opacity.floatValue() * 100);

            Resources res = getResources();

            // The bar is looked up again; the label is used without a check because
            // onFinishInflate assigns it whenever the bar is found.
            transparencyBar = (SeekBar) findViewById(R.id.o2__image_transparency_bar);
            if (transparencyBar != null) {
                transparencyBar.setProgress(transparency);
                transparencyLabel.setText(res.getString(R.string.o2__color_transparency, transparency));
            }

        }

    } /* updateFromFormat() */

    /**
     * Events for targets other than BORDER and FILL change nothing, and a swatch missing from the
     * layout is skipped.
     */
    private void updateColour(ColourChangeEvent evt) {

        // Extract the colour from the event and set the client's current colour.
        if (evt.target == ColourTarget.BORDER && borderColourSwatch != null)
            borderColourSwatch.setColor(evt.colour);
        if (evt.target == ColourTarget.FILL && fillColourSwatch != null)
            fillColourSwatch.setColor(evt.colour);

    } /* updateColour() */

} /* Class. */
