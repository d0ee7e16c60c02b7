/*
 * Builds a horizontal wheel picker: a scrolling wheel of text items between a left and a right
 * button, with the chosen index relayed to registered IndexListener objects. The constructor
 * inflates the picker layout into this view, finds the wheel and both buttons, and attaches
 * listener objects built around this picker. The static helpers let those objects step the wheel
 * or pass an index to notifyListeners. Item changes are forwarded to the wheel's list, and
 * insertSorted keeps a numeric list ascending with no duplicates. Layout direction is read once at
 * construction and exposed through isRightToLeft.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valroro.iphone.HorizScrollView;
import com.valroro.o2.api.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;

import formula.GradientShaderFactory;
import formula.IndexListener;
import formula.PickerClickListener;
import formula.WheelPickerClickListener;
import formula.WheelSelectionListener;

public class HorizWheelPicker extends LinearLayout {
    private HorizWheelView wheel;
    /**
     * Stays false below API 17, because the layout direction is only read on newer platforms.
     */
    private boolean rightToLeft = false;

    /**
     * Raw list of IndexListener instances, called in the order they were added.
     */
    private ArrayList listeners = new ArrayList();

    // Accessors used by the picker's listener classes.
    public static void dispatchIndex(HorizWheelPicker picker, int index) {
        picker.notifyListeners(index);
    }

    public static boolean isRightToLeft(HorizWheelPicker picker) {
        return picker.rightToLeft;
    }

    public static void selectNext(HorizWheelPicker picker) {
        picker.wheel.selectNext();
    }

    public static void selectPrevious(HorizWheelPicker picker) {
        picker.wheel.selectPrevious();
    }

    public HorizWheelPicker(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // Configuration.getLayoutDirection exists only from API 17, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            int layoutDirection = getResources().getConfiguration().getLayoutDirection();
            rightToLeft = layoutDirection == View.LAYOUT_DIRECTION_RTL;
        }

        LayoutInflater layoutInflater = (LayoutInflater) citrix.android.content.Context.getSystemService(context, "layout_inflater");
        // With this picker as the root, the inflated views become its children and the picker
        // itself is returned, so the lookups below search its own subtree.
        View inflatedLayout = layoutInflater.inflate(R.layout.o2__picker_wheel, this);

        wheel = (HorizWheelView) citrix.android.view.View.findViewById(inflatedLayout, R.id.o2__picker_wheel);
        wheel.addListener(new WheelSelectionListener(this, this));

        Button leftButton = (Button) citrix.android.view.View.findViewById(inflatedLayout, R.id.o2__picker_left_button);
        leftButton.setOnClickListener(new WheelPickerClickListener(this));

        Button rightButton = (Button) citrix.android.view.View.findViewById(inflatedLayout, R.id.o2__picker_right_button);
        rightButton.setOnClickListener(new PickerClickListener(this));
    }

    public synchronized final void addListener(IndexListener listener) {
        this.listeners.add(listener);
    }

    private void notifyListeners(int index) {
        for (IndexListener listener : (ArrayList<IndexListener>)this.listeners) {
            listener.accept(index);
        }
    }

    @Override
    protected void onFinishInflate() {
        // Runs when the picker is inflated from XML and resolves the wheel again from the finished
        // child hierarchy.
        HorizScrollView mainScroll = (HorizScrollView)this.findViewById(R.id.o2__picker_wheel_container);
        this.wheel = (HorizWheelView)this.findViewById(R.id.o2__picker_wheel);

        // The factory is created for its effect on this picker and the scroll container; no
        // reference to it is kept.
        new GradientShaderFactory(this, mainScroll);

        super.onFinishInflate();
    }

    /**
     * The flag becomes the wheel's notifyListeners argument; when it is false, the wheel records
     * the index as selected first, so a later notifySelected for that index returns early.
     */
    final void selectItem(String str, boolean ignoreListeners) {
        this.wheel.selectItem(str, ignoreListeners);
    }

    final void selectIndex(int index, boolean ignoreListeners) {
        this.wheel.scrollToIndex(index, ignoreListeners);
    }

    public final String getItem(int index) {
        return this.wheel.getItem(index);
    }

    /** The number shown at the given index (the items of a numeric wheel are plain numbers). */
    public final float valueAt(int index) {
        // Stored items carry no suffix, because the suffix is added only when drawing, so an item
        // "12" parses to 12.0.
        return Float.parseFloat(getItem(index));
    }

    public final void clear() {
        this.wheel.items.clear();
    }

    public final void addItems(String[] items) {
        for (String item : items) {
            this.wheel.addItem(item);
        }
    }

    /**
     * Walks the items, which are taken to be in ascending order, and inserts before the first
     * larger value. An equal value leaves the list unchanged, and a value larger than every item
     * is appended. For example, items 8, 10, 12 and "11" puts "11" at index 2.
     */
    public final void insertSorted(String item, DecimalFormat numberFormat) {
        int count = wheel.items.size();

        float itemAsFloat = 0.0f;
        try
        {
            // If parsing fails, the stack trace is printed and the value stays 0, so the item is
            // placed before every positive item.
            itemAsFloat = numberFormat.parse(item).floatValue();
        }
        catch (ParseException ex)
        {
            ex.printStackTrace();
        }

        for (int i = 0; i < count; i++)
        {
            // Existing items are read with Float.parseFloat rather than with the given format, so
            // they must be plain decimal strings.
            float value = Float.parseFloat(wheel.getItem(i));

            if (itemAsFloat == value)
                return;

            if (itemAsFloat < value)
            {
                wheel.insertItem(i, item);
                return;
            }
        }

        wheel.addItem(item);
    }

    public final void setSuffix(String suffix) {
        // The suffix affects only drawing and width measurement; the stored items are not changed.
        this.wheel.suffix = suffix;
    }
}
