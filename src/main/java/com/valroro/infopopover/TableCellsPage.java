/*
 * Cell text panel for a table. After inflation it fills a 1–72 point size wheel and a bold, italic
 * and underline stack, and wires the face button and the text and highlight colour swatches to
 * listeners built with this page. It then registers for CHANGED FontChangeEvent and
 * ColourChangeEvent and posts REQUEST events for text colour, highlight colour and font. Replies
 * come back through accept: font replies update the face label, size and style toggles and copy
 * the style flags into the public bold, italic and underline fields, and colour replies update the
 * swatch that matches the target. Registration is dropped on detach and restored on attach.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valroro.o2.api.R;

import formula.CellValuePickerListener;
import formula.ColourChangeEvent;
import formula.ColourTarget;
import formula.EventBus;
import formula.EventKind;
import formula.FontChangeEvent;
import formula.ObjectHolder;
import formula.PageClickListener;
import formula.RecordVisitor;
import formula.StylePickerListener;
import formula.TableCellClickListener;
import formula.TableCellClickListener2;

/**
 * Page for setting individual cell properties in a table.
 */
public class TableCellsPage extends LinearLayout implements RecordVisitor {

    public static final EventBus eventBus = EventBus.getInstance();

    private ColorSwatchView fontColourSwatch;
    private ColorSwatchView highlightColourSwatch;

	/**
	 * Each flag holds the last non-null value a font event reported for that style, and stays
	 * false until one arrives.
	 */
	public boolean bold = false;
	public boolean italic = false;
	public boolean underline = false;

    private OnClickListener fontColourClickListener;
    private OnClickListener highlightColourClickListener;

	/**
	 * Holds the last face name reported; empty until a font event carries one, which is what the
	 * face button shows at inflation.
	 */
	private String fontName = "";
	private Boolean cachedFlag = null;
	
	public static Boolean getCachedFlag(TableCellsPage page)
	{
		return page.cachedFlag;
	}
	
	public TableCellsPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {

        Resources res = getResources();

        // Both pickers are used without null checks, so the layout must contain them.
        HorizWheelPicker sizePicker = (HorizWheelPicker) findViewById(R.id.o2__font_size_picker);
        FontStylePicker stylePicker = (FontStylePicker) findViewById(R.id.o2__font_style_button_stack);

        // items[i - 1] holds i as text, so index 0 is "1" and index 71 is "72"; updateTextFormat
        // selects by the text of evt.size, which must match one of these strings.
        String[] items = new String[72];
        for (int i = 1; i <= 72; i++)
            items[i - 1] = Integer.toString(i);

        // Icon order sets the indices used by setItemSelected in updateTextFormat: 0 bold, 1
        // italic, 2 underline.
        int[] imageNums = new int[] {
                R.drawable.o2__infopopover_bold_button,
                R.drawable.o2__infopopover_italic_button,
                R.drawable.o2__infopopover_underline_button
        };

        sizePicker.addItems(items);
        sizePicker.setSuffix(res.getString(R.string.o2__point_suffix));
        sizePicker.addListener(new CellValuePickerListener(this, sizePicker));

        Button fontButton = (Button) findViewById(R.id.o2__font_face);
        if (fontButton != null) {

            // On a freshly inflated page fontName is still empty here, so the face is filled in
            // when the font reply arrives.
            fontButton.setText(fontName);
            fontButton.setOnClickListener(new TableCellClickListener(this, fontButton));

        }

        // Register to get font modifications.
        eventBus.register(this, FontChangeEvent.class, EventKind.CHANGED);

        // Find the colour swatch views and add a click listener.
        fontColourSwatch =  (ColorSwatchView) findViewById(R.id.o2__font_colour_cell);
        if (fontColourSwatch != null) {

            // Add a listener too to make the title label tappable.
            fontColourClickListener = new TableCellClickListener2(this);
            fontColourSwatch.setOnClickListener(fontColourClickListener);

            View colourTitleLabel = findViewById(R.id.o2__font_colour_cell_title);
            colourTitleLabel.setOnClickListener(fontColourClickListener);

        }

        // Get the highlight colour swatch view and add a click listener.
        highlightColourSwatch =  (ColorSwatchView) findViewById(R.id.o2__highlight_colour_cell);
        if (highlightColourSwatch != null) {

            // Add a listener too to make the title label tappable.
            highlightColourClickListener = new PageClickListener(this);
            highlightColourSwatch.setOnClickListener(highlightColourClickListener);

            View colourTitleLabel = findViewById(R.id.o2__highlight_colour_cell_title);
            colourTitleLabel.setOnClickListener(highlightColourClickListener);

        }

        // Style button stack.
        stylePicker.setItems(imageNums);
        stylePicker.addListener(new StylePickerListener(this, stylePicker));

        // Listen for any changes to the colours.
        eventBus.register(this, ColourChangeEvent.class, EventKind.CHANGED);
        eventBus.register(this, FontChangeEvent.class, EventKind.CHANGED);

        // Ask for any current font colour items.
        eventBus.post(new ColourChangeEvent(EventKind.REQUEST, ColourTarget.TEXT, 0, null));
        eventBus.post(new ColourChangeEvent(EventKind.REQUEST, ColourTarget.HIGHLIGHT, 0, null));
        // A REQUEST with every field null asks for the whole current font state.
        eventBus.post(new FontChangeEvent(EventKind.REQUEST, null, null, null, null, null, null));
    }
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
        // Registers again after a detach; registering twice keeps one entry.
        eventBus.register(this, ColourChangeEvent.class, EventKind.CHANGED);
        eventBus.register(this, FontChangeEvent.class, EventKind.CHANGED);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
        eventBus.unregister(this);
	}

    @Override
    public final void accept(ObjectHolder obj) {

        new StringBuilder("consume: ").append(obj);

        if (obj instanceof FontChangeEvent)
            updateTextFormat((FontChangeEvent) obj);
        else if (obj instanceof ColourChangeEvent)
            updateColour((ColourChangeEvent) obj);

    }

    /**
     * A null field means no change, so a partial event only moves the controls it names.
     */
    private void updateTextFormat(FontChangeEvent evt) {

        // Get the current defaults.
        String value = evt.faceName;

        Button fontButton;
        if (value != null) {

            // Stored even when the face button is missing, so the value is kept for later.
            fontName = value;

            fontButton = (Button) findViewById(R.id.o2__font_face);
            if (fontButton != null)
                fontButton.setText(value);

        }

        if (evt.size != null) {

            // Views are looked up by id on each event instead of being kept in fields; the size
            // picker is used without a check.
            HorizWheelPicker sizeSpin = (HorizWheelPicker)findViewById(R.id.o2__font_size_picker);
            sizeSpin.selectItem(evt.size.toString(), false);

        }

        // The style picker is looked up once here and used without a check by the three blocks
        // below.
        FontStylePicker stylePicker = (FontStylePicker) findViewById(R.id.o2__font_style_button_stack);

        if (evt.bold != null) {
            stylePicker.setItemSelected(0, evt.bold);
            bold = evt.bold;
        }

        if (evt.italic != null) {
            stylePicker.setItemSelected(1, evt.italic);
            italic = evt.italic;
        }

        if (evt.underline != null) {
            stylePicker.setItemSelected(2, evt.underline);
            underline = evt.underline;
        }

    } /* updateTextFormat() */

    /**
     * The SHAPE variants of each target update the same swatch, and any other target is ignored.
     */
    private void updateColour(ColourChangeEvent evt) {

        // Extract the colour from the event and set the client's current colour.
        if ((evt.target == ColourTarget.TEXT || evt.target == ColourTarget.TEXT_SHAPE)
                && fontColourSwatch != null)
            fontColourSwatch.setColor(evt.colour);

        if ((evt.target == ColourTarget.HIGHLIGHT || evt.target == ColourTarget.HIGHLIGHT_SHAPE)
                && highlightColourSwatch != null)
            highlightColourSwatch.setColor(evt.colour);

    } /* updateColour() */

} /* Class. */
