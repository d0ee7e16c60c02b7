/*
 * Table options panel for header rows, a header column and footer rows, each with a switch and a
 * colour swatch. updateFromProperties loads a reported TableProperties into these controls, and
 * applyTableOptions reads them back into a fresh copy, posting a CHANGED ColourChangeEvent for
 * each swatch colour that differs and a CHANGED TableHeaderEvent when anything changed.
 * handleCellChange answers colour REQUESTs from the stored properties and, on a CHANGE, updates
 * the matching swatch and then reapplies. After inflation the page registers for REQUEST and
 * CHANGE ColourChangeEvent and CHANGE TableHeaderEvent, posts a TableHeaderEvent REQUEST, and
 * registers again on each attach.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.valroro.o2.api.R;

import formula.ColourChangeEvent;
import formula.ColourTarget;
import formula.DocumentLayoutHelper;
import formula.EventBus;
import formula.EventKind;
import formula.ObjectHolder;
import formula.RecordVisitor;
import formula.TableHeaderEvent;
import formula.TableOptionsClickListener;
import formula.TableOptionsClickListener2;
import formula.TableOptionsClickListener3;
import formula.TableOptionsClickListener4;
import formula.TableProperties;
import formula.HeaderRowClickListener;
import formula.FooterRowClickListener;

/**
 * Table options pane content.
 */
public class TableOptionsPage extends LinearLayout implements RecordVisitor
{
	private Switch headerRowSwitch;
	private Switch headerColumnSwitch;
    private Switch footerRowSwitch;

    private ColorSwatchView headerRowSwatch;
    private ColorSwatchView headerColumnSwatch;
    private ColorSwatchView footerRowSwatch;

    /**
     * Last properties loaded or applied; applyTableOptions and colour REQUEST handling read it, so
     * both need an earlier TableHeaderEvent carrying headerInfo.
     */
    private TableProperties tableProperties;

    private static EventBus eventBus = EventBus.getInstance();

    /**
     * Static entry that runs applyTableOptions for the given page from outside the class.
     */
    public static void refreshTableOptions(TableOptionsPage page) {
        page.applyTableOptions();
    }

    public TableOptionsPage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

    /**
     * Rebuilds the properties from the switches and swatches and posts only what differs from
     * tableProperties.
     */
    private void applyTableOptions() {

        // Count header rows - at least one when switched on.
        int headerCount = 0;
		if (headerRowSwitch.isChecked()) {
            // An existing count is kept: headerRows 3 with the switch on stays 3, headerRows 0
            // with it on becomes 1, and the switch off always gives 0.
            headerCount = Math.max(1, tableProperties.headerRows);
        }

        int columnCount = 0;
        if (headerColumnSwitch.isChecked()) {
            // Same rule for the header column, using splitColumns as its count.
            columnCount = Math.max(1, tableProperties.splitColumns);
        }

        int footerCount = 0;
        if (footerRowSwitch.isChecked())
            footerCount = Math.max(1, tableProperties.footerRows);

        // Edits go into a copy, so tableProperties is replaced only if something changed.
        TableProperties newProps = new TableProperties();
        newProps.copyFrom(tableProperties);

        boolean updateProps = false;
        if (newProps.headerRows != headerCount) {
            newProps.headerRows = headerCount;
            updateProps = true;
        }

        if (newProps.splitColumns != columnCount) {
            newProps.splitColumns = columnCount;
            updateProps = true;
        }

        if (newProps.footerRows != footerCount) {
            newProps.footerRows = footerCount;
            updateProps = true;
        }

        // If the header row colour has changed we need to change the style.
        int colour = DocumentLayoutHelper.getFillColor(newProps.topBorder);
        // The stored fill colour is compared with the swatch; for example, a swatch moved to a new
        // colour rewrites topBorder as a solid fill of that colour and posts the colour change at
        // once.
        if (colour != headerRowSwatch.color) {

            // Change the row style in the table and ask for the UI to post an update.
            colour = headerRowSwatch.color;
            newProps.topBorder = DocumentLayoutHelper.createSolidFill(colour);
            // Colour events are posted as each border is found to differ, before the single
            // TableHeaderEvent at the end.
            eventBus.post(new ColourChangeEvent(EventKind.CHANGED,  ColourTarget.HEADER_ROW, colour, false));

            updateProps = true;

        }

        colour = DocumentLayoutHelper.getFillColor(newProps.firstBorder);
        if (colour != headerColumnSwatch.color) {

            colour = headerColumnSwatch.color;
            newProps.firstBorder = DocumentLayoutHelper.createSolidFill(colour);
            eventBus.post(new ColourChangeEvent(EventKind.CHANGED, ColourTarget.HEADER_COLUMN, colour, false));

            updateProps = true;

        }

        colour = DocumentLayoutHelper.getFillColor(newProps.lastBorder);
        if (colour != footerRowSwatch.color) {

            colour = footerRowSwatch.color;
            newProps.lastBorder = DocumentLayoutHelper.createSolidFill(colour);
            eventBus.post(new ColourChangeEvent(EventKind.CHANGED, ColourTarget.FOOTER_ROW, colour, false));

            updateProps = true;

        }

        // When every count and colour already matches, nothing is posted and tableProperties is
        // left as it was.
        if (updateProps) {

            tableProperties = newProps;
            eventBus.post(new TableHeaderEvent(EventKind.CHANGED, newProps));

        }

    } /* applyTableOptions() */

    /* Called when the layout is finished being inflated and is ready to use.
       This occurs after construction.
     */
    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();

        // Other controls.
        headerRowSwitch = (Switch) findViewById(R.id.o2__header_row_switch);
        headerColumnSwitch = (Switch) findViewById(R.id.o2__header_column_switch);
        footerRowSwitch = (Switch) findViewById(R.id.o2__footer_row_switch);

        // The switches are used without null checks, while each swatch below gets a listener only
        // if found.
        headerRowSwitch.setOnClickListener(new TableOptionsClickListener4(this));
        headerColumnSwitch.setOnClickListener(new TableOptionsClickListener(this));
        footerRowSwitch.setOnClickListener(new TableOptionsClickListener2(this));

        // For setting colour.
        headerRowSwatch = (ColorSwatchView) findViewById(R.id.o2__header_row_colour);
        if (headerRowSwatch != null)
            headerRowSwatch.setOnClickListener(new HeaderRowClickListener(this));

        headerColumnSwatch = (ColorSwatchView) findViewById(R.id.o2__header_column_colour);
        if (headerColumnSwatch != null)
            headerColumnSwatch.setOnClickListener(new TableOptionsClickListener3(this));

        footerRowSwatch = (ColorSwatchView) findViewById(R.id.o2__footer_row_colour);
        if (footerRowSwatch != null)
            footerRowSwatch.setOnClickListener(new FooterRowClickListener(this));

        // Need to know if header row or column changes elsewhere.
        eventBus.register(this, ColourChangeEvent.class, EventKind.REQUEST);
        eventBus.register(this, ColourChangeEvent.class, EventKind.CHANGE);
        eventBus.register(this, TableHeaderEvent.class, EventKind.CHANGE);

        // If header row or column have already been set we need to know for showing which are on or off.
        eventBus.post(new TableHeaderEvent(EventKind.REQUEST));

    } /* onFinishInflate() */

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again after a detach; registering twice keeps one entry.
        eventBus.register(this, ColourChangeEvent.class, EventKind.REQUEST);
        eventBus.register(this, ColourChangeEvent.class, EventKind.CHANGE);
        eventBus.register(this, TableHeaderEvent.class, EventKind.CHANGE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        eventBus.unregister(this);
    }

    /* Implements RecordVisitor to handle these event types. */
    @Override
    public final void accept(ObjectHolder obj) {

        new StringBuilder("consume: ").append(obj);

        // Colour events go to handleCellChange and table header events to updateFromProperties;
        // other types are ignored.
        if (obj instanceof ColourChangeEvent)
            handleCellChange((ColourChangeEvent) obj);
        else if (obj instanceof TableHeaderEvent)
            updateFromProperties((TableHeaderEvent) obj);

    } /* accept() */

    private void updateFromProperties(TableHeaderEvent evt) {

        // Events without headerInfo change nothing.
        if (evt.headerInfo != null) {

            // Store the new properties here which will be sent as an event further down the line.
            tableProperties = new TableProperties();
            tableProperties.copyFrom(evt.headerInfo);

            // Set the UI props.
            int colour = DocumentLayoutHelper.getFillColor(tableProperties.firstBorder);
            headerColumnSwatch.setColor(colour);

            colour = DocumentLayoutHelper.getFillColor(tableProperties.topBorder);
            headerRowSwatch.setColor(colour);

            colour = DocumentLayoutHelper.getFillColor(tableProperties.lastBorder);
            footerRowSwatch.setColor(colour);

            // Each switch is on when its count is above 0.
            headerRowSwitch.setChecked(tableProperties.headerRows > 0);
            headerColumnSwitch.setChecked(tableProperties.splitColumns > 0);
            footerRowSwitch.setChecked(tableProperties.footerRows > 0);

        }

    } /* updateFromProperties() */

    /* Answers colour requests and applies colour changes for the header and footer swatches. */
    private void handleCellChange(ColourChangeEvent colourChangeEvent) {

        // If we have been asked for cell colours update.
        if (colourChangeEvent.value == EventKind.REQUEST) {

            int colour;
            // Each of the three targets is answered with its stored fill through
            // ColourChangeEvent.colourChanged; other targets get no reply.
            switch (colourChangeEvent.target) {
                case HEADER_ROW:
                    colour = DocumentLayoutHelper.getFillColor(tableProperties.topBorder);
                    ColourChangeEvent.colourChanged(colourChangeEvent.target, colour);
                    break;
                case HEADER_COLUMN:
                    colour = DocumentLayoutHelper.getFillColor(tableProperties.firstBorder);
                    ColourChangeEvent.colourChanged(colourChangeEvent.target, colour);
                    break;
                case FOOTER_ROW:
                    colour = DocumentLayoutHelper.getFillColor(tableProperties.lastBorder);
                    ColourChangeEvent.colourChanged(colourChangeEvent.target, colour);
                    break;
                default:
                    break;
            }

        } else if (colourChangeEvent.value == EventKind.CHANGE) {

            // If the swatch colour has changed we will need to update our props.
            ColorSwatchView swatch = null;
            // Targets other than the three table ones leave swatch null, so only applyTableOptions
            // runs for them.
            switch (colourChangeEvent.target) {
                case HEADER_ROW:
                    swatch = headerRowSwatch;
                    break;
                case HEADER_COLUMN:
                    swatch = headerColumnSwatch;
                    break;
                case FOOTER_ROW:
                    swatch = footerRowSwatch;
                    break;
                default:
                    break;
            }

            if (swatch != null)
                swatch.setColor(colourChangeEvent.colour);

            // Runs after the swatch update so the new colour differs from the stored fill; for
            // example, a HEADER_ROW change to a new colour rewrites topBorder, posts a CHANGED
            // colour event and a TableHeaderEvent.
            applyTableOptions();

        }

    } /* handleCellChange() */

} /* Class. */
