/*
 * Panel of four z-order buttons, each given a listener built with this page. Z-order requests go
 * through the static requestZOrderChange, which posts a CHANGE ShapeFormatEvent carrying only the
 * action on the shared bus. After inflation the page registers for CHANGED ShapeFormatEvent and
 * posts a REQUEST, but replies only reach logFormatEvent, which changes no view.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.valroro.o2.api.R;

import formula.EventBus;
import formula.EventKind;
import formula.ObjectHolder;
import formula.RecordVisitor;
import formula.ShapeFormatEvent;
import formula.ZOrderAction;
import formula.ZOrderBackClickListener2;
import formula.ZOrderBackwardListener;
import formula.ZOrderClickListener;
import formula.ZOrderForwardClickListener2;

/**
 * Contains controls for changing shape depth.
 */
public class ShapeZOrderPage extends LinearLayout implements RecordVisitor {

    private static EventBus eventBus = EventBus.getInstance();

    /**
     * The page argument is not read; the action goes out on the shared bus.
     */
    public static void requestZOrderChange(ShapeZOrderPage page, ZOrderAction zOrder) {
        postZOrderChange(zOrder);
    }

    public ShapeZOrderPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {

        // All four buttons are used without null checks, so the layout must contain each of them.
        ImageButton bringForward = (ImageButton) findViewById(R.id.o2__imageButton_infopopover_bring_to_front);
        ImageButton bringBack = (ImageButton) findViewById(R.id.o2__imageButton_infopopover_send_to_back);
        ImageButton forward = (ImageButton) findViewById(R.id.o2__imageButton_infopopover_bring_forward);
        ImageButton backward = (ImageButton) findViewById(R.id.o2__imageButton_infopopover_send_backward);

        bringForward.setOnClickListener(new ZOrderClickListener(this));
        bringBack.setOnClickListener(new ZOrderBackClickListener2(this));
        forward.setOnClickListener(new ZOrderForwardClickListener2(this));
        backward.setOnClickListener(new ZOrderBackwardListener(this));

        // Listen for any changes to the format so we can update the UI.
        eventBus.register(this, ShapeFormatEvent.class, EventKind.CHANGED);
        // Registration comes before the REQUEST so the page is on the bus when the reply is
        // posted.
        eventBus.post(new ShapeFormatEvent(EventKind.REQUEST, null, null, null, null, null, null, null, null));

    } /* onFinishInflate() */

    /**
     * Every field but zOrder is null in the posted CHANGE event.
     */
    private static void postZOrderChange(ZOrderAction zOrder) {
        new StringBuilder("zOrder: ").append(zOrder);
        eventBus.post(new ShapeFormatEvent(EventKind.CHANGE, null, null, null, null, zOrder, null, null, null));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Registration happens only in onFinishInflate, and this class has no attach hook, so the
        // page stays off the bus after it is detached.
        eventBus.unregister(this);
    }

    @Override
    public final void accept(ObjectHolder obj) {
        if (obj instanceof ShapeFormatEvent) logFormatEvent((ShapeFormatEvent)obj);
    }

    /**
     * Acts only when zOrder is set, and then only builds a text of the event; no control is
     * changed.
     */
    private void logFormatEvent(ShapeFormatEvent evt) {

        if (evt.zOrder != null) {

            new StringBuilder("consume event: ").append(evt).append(" zOrder: ").append(evt.zOrder);

        }

    } /* logFormatEvent() */

} /* Class. */
