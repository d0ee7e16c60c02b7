package com.seltaren.airtop.model;

import java.io.Serializable;
import java.util.List;

/**
 *         This class holds the state of a Tab in terms of filenames it contains
 */
public class TabState implements Serializable 
{
    private List<Object>  items;
    private boolean active = false;
    // current tab index
    private int index = -1;
    // tab title
    private String title = "";

    public TabState(List<Object> items, boolean active, int index, String title) {
        // The list is kept by reference, not copied. addItem changes the caller's list, so it must
        // be modifiable.
        this.items = items;
        this.active = active;
        this.index = index;
        this.title = title;
    }

    public List<Object> getItems() {
        return items;
    }

    public void setItems(List<Object> items) {
        // Replaces the reference only; the old list is left untouched.
        this.items = items;
    }

    public void addItem(Object item) {
        items.add(item);
    }

    /**
     * Indicates whether this tab is currently active in view.
     * @return
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Set this tab as active or inactive.
     * @param active
     */
    public void setActive(boolean active) {
        this.active = active;
    }
    
    /**
     * Returns the tab index of this tab  
     * @return
     */
    public int getIndex() {
        return index;
    }
    
    /**
     * Sets the tab index
     */
    public void setIndex(int index) {
        // Starts at -1 until set; resetToHomeTab sets the first tab to 0.
        this.index = index;
    }
    
    /**
     * Returns the tab title
     * @return
     */
    public String getTitle() {
        return title;
    }
    
    /**
     * Sets the tab title
     */
    public void setTitle(String title) {
        this.title = title;
    }
}
