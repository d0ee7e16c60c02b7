/*
 * Wrap-style panel that also shows or hides the z-order controls. After inflation it fills a
 * four-icon wrap stack, preselects the fourth icon, wires the four z-order buttons, registers for
 * CHANGED ShapeFormatEvent and posts a REQUEST. Replies reach updateFromFormat through accept: it
 * selects the reported wrap, and the z-order label and row stay visible unless the wrap equals
 * WrapStyle.INLINE.value. Z-order presses go out through the static requestZOrderChange as CHANGE
 * events carrying only zOrder.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.valroro.o2.api.R;

import formula.BringToFrontListener;
import formula.EventBus;
import formula.EventKind;
import formula.LayoutChangeListener;
import formula.ObjectHolder;
import formula.RecordVisitor;
import formula.ShapeFormatEvent;
import formula.WrapStyle;
import formula.ZOrderAction;
import formula.ZOrderBackClickListener;
import formula.ZOrderBackwardClickListener;
import formula.ZOrderForwardClickListener;

/**
 * Contains controls for changing the wrap style and depth of a shape.
 */
public class ShapeLayoutPage extends LinearLayout implements RecordVisitor {

    public static final EventBus eventBus = EventBus.getInstance();

    public boolean ignoreEvents = false;

    private RadioButtonPicker wrappingPicker;

    /**
     * setZOrderVisible acts only when both of these views were found.
     */
    private View zOrderLabel;
    private View zOrderLayout;

    /**
     * The page argument is not read; the action is posted on the shared bus.
     */
    public static void requestZOrderChange(ShapeLayoutPage page, ZOrderAction zOrder) {
        postZOrderChange(zOrder);
    }

    public ShapeLayoutPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {

        wrappingPicker = (RadioButtonPicker) findViewById(R.id.o2__wrapping_options_button_stack);
        if (wrappingPicker != null) {

            int[] wrapIcons = new int[]{
                    R.drawable.o2__infopopover_wrap_none,
                    R.drawable.o2__infopopover_wrap_around,
                    R.drawable.o2__infopopover_wrap_above_below,
                    R.drawable.o2__infopopover_wrap_inline
            };

            wrappingPicker.setItems(wrapIcons);
            // Shows the fourth icon, wrap_inline, before any reply to the REQUEST arrives.
            wrappingPicker.selectByIndex(3, false);
            wrappingPicker.addListener(new LayoutChangeListener(this));

            zOrderLabel = findViewById(R.id.o2__infoPopover_zorder_label_textview);
            zOrderLayout = findViewById(R.id.o2__infoPopover_zorder_linearlayout);

            // The z-order buttons are wired only when the row exists, and only when the wrap
            // picker exists because this block is nested; inside it all four buttons are used
            // without null checks.
            if (zOrderLayout != null) {

                ImageButton bringForward = (ImageButton) findViewById(R.id.o2__imageButton_infopopover_bring_to_front);
                ImageButton bringBack = (ImageButton) findViewById(R.id.o2__imageButton_infopopover_send_to_back);
                ImageButton forward = (ImageButton) findViewById(R.id.o2__imageButton_infopopover_bring_forward);
                ImageButton backward = (ImageButton) findViewById(R.id.o2__imageButton_infopopover_send_backward);

                bringForward.setOnClickListener(new BringToFrontListener(this));
                bringBack.setOnClickListener(new ZOrderBackClickListener(this));
                forward.setOnClickListener(new ZOrderForwardClickListener(this));
                backward.setOnClickListener(new ZOrderBackwardClickListener(this));

            }

        }

        // Listen for any changes to the format so we can update the UI.
        eventBus.register(this, ShapeFormatEvent.class, EventKind.CHANGED);
        // Registration comes before the REQUEST so the page is on the bus for the reply.
        eventBus.post(new ShapeFormatEvent(EventKind.REQUEST, null, null, null, null, null, null, null, null));

    } /* onFinishInflate() */

    /**
     * Posts a CHANGE ShapeFormatEvent whose only non-null field is the z-order action.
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
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // onAttachedToWindow registers the page again if it is reattached.
        eventBus.unregister(this);
    }

    @Override
    public final void accept(ObjectHolder obj) {
        if (obj instanceof ShapeFormatEvent)
            updateFromFormat((ShapeFormatEvent)obj);
    }

    private void updateFromFormat(ShapeFormatEvent evt) {
        // Visibility only changes when wrapType is present; otherwise the z-order controls keep
        // their current state.
        boolean zOrderVisible = false;

        if (evt.wrapType != null) {

            int wrap = evt.wrapType;

            if (wrappingPicker != null)
                wrappingPicker.selectByIndex(wrap, false);

            // Show or hide the z-order controls depending on the wrap type.
            zOrderVisible = wrap != WrapStyle.INLINE.value;
            // For example, a wrap equal to WrapStyle.INLINE.value gives false and hides both
            // views, and any other wrap shows them.
            setZOrderVisible(zOrderVisible);

        }

        if (evt.zOrder != null) {

            new StringBuilder("consume event: ").append(evt).append(" zOrder: ").append(evt.zOrder);

        }

    } /* updateFromFormat() */

    /**
     * Uses GONE rather than INVISIBLE so hidden controls take no space; does nothing unless both
     * views were found.
     */
    public final void setZOrderVisible(boolean isVisible) {

        if (zOrderLayout != null && zOrderLabel != null) {
            zOrderLabel.setVisibility(isVisible ? VISIBLE : GONE);
            zOrderLayout.setVisibility(isVisible ? VISIBLE : GONE);
        }

    }

} /* Class. */
