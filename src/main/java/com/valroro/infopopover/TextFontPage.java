/*
 * Builds the text-font page of the info popover and keeps it in step with a shared event bus. When
 * the layout is inflated, the page sets up the controls. These are a 1 to 72 point size wheel, a
 * bold/italic/underline button stack, a font-face button, and text and highlight colour swatches,
 * each with its own listener object. It then subscribes to CHANGED font and colour events and
 * posts REQUEST events for the current values. Replies reach accept, which passes FontChangeEvent
 * to applyFontUpdate and ColourChangeEvent to applyColourUpdate. Those copy only the non-null
 * fields into the controls and into this page's fields. Subscription follows window attachment: a
 * detach unregisters and a later attach registers both event types again.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valroro.o2.api.R;

import formula.ColourChangeEvent;
import formula.ColourTarget;
import formula.EventBus;
import formula.EventKind;
import formula.FontChangeEvent;
import formula.FontSizeChangeListener;
import formula.FontStyleChangeListener;
import formula.HighlightModeClickListener;
import formula.ObjectHolder;
import formula.RecordVisitor;
import formula.ShapeModeClickListener;
import formula.TextButtonClickListener;

public class TextFontPage extends LinearLayout implements RecordVisitor {
    /**
     * Static, so a single bus reference is held by the class and seen by every page instance and
     * every listener that reaches it through this class.
     */
    public static final EventBus eventBus = EventBus.getInstance();
    /**
     * These three flags start false and change only in applyFontUpdate, when an event carries a
     * non-null value for that style.
     */
    public boolean bold = false;
    public boolean italic = false;
    public boolean underline = false;
    /**
     * Last face name received; it stays empty until the first event names a face, so the face
     * button is inflated with blank text.
     */
    private String fontFace = "";

    private ColorSwatchView fontColourCell;
    private ColorSwatchView highlightColourCell;
    /**
     * Null until resetRequest runs, false afterwards; it is sent as the last argument of the font
     * REQUEST posted on inflation.
     */
    private Boolean lastRequest = null;
    private View.OnClickListener fontColourListener;
    private View.OnClickListener highlightColourListener;

    public TextFontPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs once the child views exist, so every findViewById here needs the layout to have been
     * inflated first.
     */
    @Override
    protected void onFinishInflate() {
        final HorizWheelPicker fontSize = findViewById(R.id.o2__font_size_picker);
        FontStylePicker fontStyles = findViewById(R.id.o2__font_style_button_stack);
        Resources res = getResources();

        // Entry i-1 holds the text of i, so entry 0 is "1" and entry 71 is "72"; applyFontUpdate
        // later selects a size by this text.
        final String[] sizes = new String[72];
        for (int i = 1; i <= 72; i++) {
            sizes[i - 1] = Integer.toString(i);
        }
        // Order fixes the button indices: 0 bold, 1 italic, 2 underline, the same indices
        // applyFontUpdate passes to setItemSelected.
        final int[] imageResources = {
                R.drawable.o2__infopopover_bold_button, R.drawable.o2__infopopover_italic_button,
                R.drawable.o2__infopopover_underline_button
        };

        fontSize.addItems(sizes);
        fontSize.setSuffix(res.getString(R.string.o2__point_suffix));
        fontSize.addListener(new FontSizeChangeListener(this, fontSize));

        // set up font face for use in the rest of this method
        final Button fontFaceButton = findViewById(R.id.o2__font_face);
        if (fontFaceButton != null) {
            fontFaceButton.setText(fontFace);
            fontFaceButton.setOnClickListener(new TextButtonClickListener(this, fontFaceButton));
        }

        // React to font change events
        eventBus.register(this, FontChangeEvent.class, EventKind.CHANGED);

        // set up font colour for use in the rest of this method
        fontColourCell = findViewById(R.id.o2__font_colour_cell);
        // The swatch and its title share one listener so a tap on either does the same thing; the
        // title is looked up without a null check, so a layout with the cell must also contain its
        // title.
        if (fontColourCell != null) {
            fontColourListener = new ShapeModeClickListener(this);
            fontColourCell.setOnClickListener(fontColourListener);
            findViewById(R.id.o2__font_colour_cell_title).setOnClickListener(fontColourListener);
        }

        // set up highlight colour for use in the rest of this method
        highlightColourCell = findViewById(R.id.o2__highlight_colour_cell);
        if (highlightColourCell != null) {
            highlightColourListener = new HighlightModeClickListener(this);
            highlightColourCell.setOnClickListener(highlightColourListener);
            findViewById(R.id.o2__highlight_colour_cell_title).setOnClickListener(highlightColourListener);
        }

        fontStyles.setItems(imageResources);
        fontStyles.addListener(new FontStyleChangeListener(this, fontStyles));

        // Registration comes before the REQUEST posts, so this page is already subscribed for the
        // CHANGED events that answer them.
        eventBus.register(this, ColourChangeEvent.class, EventKind.CHANGED);
        eventBus.register(this, FontChangeEvent.class, EventKind.CHANGED);
        // A REQUEST only names the target; the colour 0 and the null carry no value.
        eventBus.post(new ColourChangeEvent(EventKind.REQUEST, ColourTarget.TEXT, 0, null));
        eventBus.post(new ColourChangeEvent(EventKind.REQUEST, ColourTarget.HIGHLIGHT, 0, null));
        eventBus.post(new FontChangeEvent(EventKind.REQUEST, null, null, null, null, null, lastRequest));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again after a detach; registering twice keeps one entry.
        eventBus.register(this, ColourChangeEvent.class, EventKind.CHANGED);
        eventBus.register(this, FontChangeEvent.class, EventKind.CHANGED);
    }

    /**
     * Removes this page from the bus while it is off screen; onAttachedToWindow subscribes it
     * again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        eventBus.unregister(this);
    }

    /**
     * Dispatches on the runtime type of the holder; any other type is ignored.
     */
    @Override
    public final void accept(ObjectHolder holder) {
        new StringBuilder("consume: ").append(holder);
        if (holder instanceof FontChangeEvent) {
            applyFontUpdate((FontChangeEvent) holder);
        }
        else if (holder instanceof ColourChangeEvent) {
            applyColourUpdate((ColourChangeEvent) holder);
        }
    }

    /**
     * A null field means "leave as is", so an event with size 12 and bold true changes only the
     * size wheel, the bold button and the bold flag. Face, italic and underline keep their current
     * state.
     */
    private void applyFontUpdate(FontChangeEvent e) {
        String fontString = e.faceName;
        if (fontString != null) {
            fontFace = fontString;
            Button fontFaceButton = findViewById(R.id.o2__font_face);
            if (fontFaceButton != null) {
                fontFaceButton.setText(fontString);
            }
        }

        // The wheel is matched by text, so the size's string form must equal one of the "1" to
        // "72" items.
        if (e.size != null) {
            String fontSizeString = e.size.toString();
            HorizWheelPicker fontSize = findViewById(R.id.o2__font_size_picker);
            fontSize.selectItem(fontSizeString, false);
        }

        // Indices 0, 1 and 2 are the bold, italic and underline buttons set up in onFinishInflate.
        FontStylePicker fontStyles = findViewById(R.id.o2__font_style_button_stack);
        if (e.bold != null) {
            fontStyles.setItemSelected(0, e.bold);
            bold = e.bold;
        }
        if (e.italic != null) {
            fontStyles.setItemSelected(1, e.italic);
            italic = e.italic;
        }
        if (e.underline != null) {
            fontStyles.setItemSelected(2, e.underline);
            underline = e.underline;
        }
    }

    /**
     * TEXT and TEXT_SHAPE both paint the font swatch, and HIGHLIGHT and HIGHLIGHT_SHAPE both paint
     * the highlight swatch; the two checks are separate, and a target matching neither changes
     * nothing.
     */
    private void applyColourUpdate(ColourChangeEvent e) {
        if (e.target == ColourTarget.TEXT || e.target == ColourTarget.TEXT_SHAPE) {
            if (fontColourCell != null) {
                fontColourCell.setColor(e.colour);
            }
        }
        if (e.target == ColourTarget.HIGHLIGHT || e.target == ColourTarget.HIGHLIGHT_SHAPE) {
            if (highlightColourCell != null) {
                highlightColourCell.setColor(e.colour);
            }
        }
    }

    /**
     * After this call the stored value is false instead of null.
     */
    public final void resetRequest(boolean b) { lastRequest = false; }

    /**
     * Static accessor so code outside the page can read the stored request flag.
     */
    public static Boolean getLastRequest(TextFontPage page) {
        return page.lastRequest;
    }

}
