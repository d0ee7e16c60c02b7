package com.seltaren.airtop.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A column of floating action buttons that opens and closes as one menu. Its last child is the
 * button that toggles it; the other children show only while it is expanded.
 */
public class FloatingActionsMenu extends LinearLayout {

    public interface OnFloatingActionsMenuUpdateListener {
        void onMenuExpanded();

        void onMenuCollapsed();
    }

    private boolean expanded = false;
    private OnFloatingActionsMenuUpdateListener listener;
    private final Button toggleButton;

    private static class Button extends FloatingActionButton {
        Button(Context context) {
            super(context);
            setContentDescription("+");
        }
    }

    public FloatingActionsMenu(Context context) {
        this(context, null);
    }

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        toggleButton = new Button(context);
        toggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(toggleButton);
        showItems();
    }

    private void showItems() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != toggleButton) {
                child.setVisibility(expanded ? VISIBLE : GONE);
            }
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        if (!expanded) {
            expanded = true;
            showItems();
            if (listener != null) {
                listener.onMenuExpanded();
            }
        }
    }

    public void collapse() {
        if (expanded) {
            expanded = false;
            showItems();
            if (listener != null) {
                listener.onMenuCollapsed();
            }
        }
    }

    public void toggle() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    public void setOnFloatingActionsMenuUpdateListener(OnFloatingActionsMenuUpdateListener listener) {
        this.listener = listener;
    }
}
