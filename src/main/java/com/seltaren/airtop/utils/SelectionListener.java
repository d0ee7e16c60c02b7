/*
 * Callback with two methods: one gets an updated PhotoItem list, the other an int.
 */
package com.seltaren.airtop.utils;

import com.seltaren.airtop.model.PhotoItem;

import java.util.ArrayList;

public interface SelectionListener {
    void onItemsUpdated(ArrayList<PhotoItem> value);

    void onItemSelected(int value);
}
