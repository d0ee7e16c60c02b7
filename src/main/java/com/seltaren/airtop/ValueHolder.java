/*
 * Wraps one value that can be released, after which get returns null from then on. equals compares
 * the held values by reference and hashCode uses the value's own hash, so equal holders always
 * hash alike. A released holder equals any other released or null-holding holder, and both hash to
 * -1.
 */
package com.seltaren.airtop;

public class ValueHolder<T> {
    
    private String tag;
    private boolean alive = true;
    private T value;
    
    public ValueHolder(T value) {
        this.value = value;
    }

    public synchronized void release() {
        alive = false;
        value = null;
    }
    
    public synchronized T get() {
        return alive ? value : null;
    }
    
    public void setTag(String tag) {
        this.tag = tag;
    }
    
    public String getTag() {
        return tag == null ? ("" + hashCode()) : tag;
    }
    
    public boolean equals(Object o) {
        boolean b = false;
        if (o != null && o instanceof ValueHolder) {
            if (o == this) {
                b = true;
            } else {
                ValueHolder that = (ValueHolder) o;
                b = this.get() == that.get();
            }
        }
        return b;
    }
    
    public int hashCode() {
        T v = get();
        return v != null ? v.hashCode() : -1;
    }
}
