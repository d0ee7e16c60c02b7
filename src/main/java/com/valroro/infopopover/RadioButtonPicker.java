/*
 * Shows adapter-built buttons as children and lets the user pick one or several, reporting each
 * change to IndexListener objects. In single-choice mode selection holds the chosen index, with -1
 * for none. In multi-select mode it holds a bit mask of selected positions. Views are looked up by
 * calling adapter.getView(i, null, this) each time, and clicked views are matched with equals, so
 * the adapter must return the same view for a position that rebuildViews added. setItems fills the
 * adapter and adds one child with a click listener per item.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;

import formula.IndexListener;
import formula.RadioButtonAdapter;
import formula.RadioPickerClickListener;

public class RadioButtonPicker extends LinearLayout {
    /**
     * Created by createAdapter from every constructor; subclasses override that method to supply
     * another adapter type.
     */
    protected ListAdapter adapter;
    /**
     * Index or bit mask depending on singleChoice; -1 is the empty value only in single-choice
     * mode.
     */
    int selection = -1;
    private ArrayList listeners = new ArrayList();
    boolean singleChoice = true;
    /**
     * When true, a single-choice click fires its event but leaves the button unselected.
     */
    boolean allowDeselect = false;

    public RadioButtonPicker(Context context) {
        super(context);
        this.createAdapter();
    }

    public RadioButtonPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.createAdapter();
    }

    public RadioButtonPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.createAdapter();
    }

    public final void enableMultiSelect(boolean enable) {
        // Switches to multi-select whatever the argument, and the line below then resets selection
        // to the empty mask 0.
        this.singleChoice = false;
        this.selection = singleChoice ? -1 : 0;
    }

    protected void createAdapter() {
        this.adapter = new RadioButtonAdapter(getContext());
    }

    public synchronized final void addListener(IndexListener listener) {
        this.listeners.add(listener);
    }

    private void notifyListeners(int index) {
        for (IndexListener listener : (ArrayList<IndexListener>)this.listeners) {
            listener.accept(index);
        }
    }

    public final void selectView(View selector, boolean animate) {
        int i = 0;
        while (i < this.adapter.getCount()) {
            View view = this.adapter.getView(i, null, this);
            if (selector.equals(view))
                break;
            i++;
        }
        // Fires listener events, unlike selectByText and selectByIndex.
        this.toggleView(selector, true);
    }

    final void clearSelection() {
        for (int i = 0; i < this.adapter.getCount(); i++) {
            this.adapter.getView(i, null, this).setSelected(false);
        }
        // Resets to the empty value of the current mode without notifying listeners.
        selection = singleChoice ? -1 : 0;
    }

    private void toggleView(View view, boolean fireEvents) {
        if (this.singleChoice) {
            // Clears every item and finds the clicked view's index, which stays -1 if the view is
            // not one of the adapter's.
            int selectedIndex = -1;
            for (int i = 0; i < this.adapter.getCount(); i++) {
                View selectedView = this.adapter.getView(i, null, this);
                selectedView.setSelected(false);
                if (selectedView.equals(view)) {
                    selectedIndex = i;
                }
            }
            // With allowDeselect the clicked view ends up unselected, so the button acts as a
            // momentary press.
            view.setSelected(!this.allowDeselect);
            // Listeners fire only on a change of index; with allowDeselect, selection is then
            // reset to -1 so the next click on the same button fires again.
            if (this.selection != selectedIndex) {
                this.selection = selectedIndex;
                if (fireEvents)
                    this.notifyListeners(selectedIndex);
                if (this.allowDeselect)
                    this.selection = -1;
            }
        } else {
            view.setSelected(!view.isSelected());
            // Multi-select state is kept as a bit mask of the selected items.
            int selection = 0;
            for (int i = 0; i < this.adapter.getCount(); i++) {
                View current = this.adapter.getView(i, null, this);
                // Bit i is set when item i is selected, e.g. items 0 and 2 selected give 0b101 =
                // 5; an int has room for 32 items.
                selection |= ((current.isSelected()) ? 1 : 0) << i;
            }
            this.selection = selection;
            if (fireEvents)
                this.notifyListeners(this.selection);
        }
    }

    final boolean selectByText(String text, boolean animate) {
        boolean selected = false;
        for (int i = 0; i < this.adapter.getCount(); i++) {
            // Only text items can match, since each view is cast to Button.
            Button view = (Button)this.adapter.getView(i, null, this);
            if (view.getText().toString().equalsIgnoreCase(text)) {
                // Selects without firing events, so programmatic selection does not echo back to
                // listeners.
                this.toggleView(view, false);
                selected = true;
                break;
            }
        }
        return selected;
    }

    final boolean selectByIndex(Integer index, boolean animate) {
        View selectedView = null;
        if (index < this.adapter.getCount())
        {
            selectedView = this.adapter.getView(index, null, this);
            if (selectedView != null)
                this.toggleView(selectedView, false);
        }

        // True whenever the adapter supplied a view for the index.
        return selectedView != null;
    }

    public final boolean isItemSelected(int index)
    {
        View itemView = this.adapter.getView(index, null, this);
        // The cast means this works only for image items.
        return ((ImageButton)itemView).isSelected();
    }

    /**
     * Sets one item's state without notifying listeners; in single-choice mode other items keep
     * their selected state.
     */
    public final void setItemSelected(int index, boolean selected)
    {
        if (index < 0 || index >= this.adapter.getCount())
            return;

        View itemView = this.adapter.getView(index, null, this);
        if (itemView == null)
            return;

        itemView.setSelected(selected);

        if (this.singleChoice)
        {
            // Deselecting the current index clears it to -1, while deselecting any other index
            // keeps the current one.
            this.selection = selected ? index : (this.selection == index ? -1 : this.selection);
        }
        else
        {
            if (selected)
                this.selection |= (1 << index);
            else
                this.selection &= ~(1 << index);
        }
    }

    public final String getItem(int index) {
        return (String)this.adapter.getItem(index);
    }

    /**
     * The adapter must be a RadioButtonAdapter; rebuildViews adds its children after any children
     * already present.
     */
    public final void setItems(String[] items) {
        ((RadioButtonAdapter)this.adapter).setTextItems(items);
        this.rebuildViews();
    }


    public final void setItems(int[] items) {
        ((RadioButtonAdapter)this.adapter).setImageItems(items);
        this.rebuildViews();
    }

    private void rebuildViews() {
        for (int i = 0; i < this.adapter.getCount(); i++) {
            View view = this.adapter.getView(i, null, this);
            this.addView(view);
            // Each child gets its own click listener built with this picker.
            view.setOnClickListener(new RadioPickerClickListener(this));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
}
