package com.seltaren.io;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * An Object-to-Object map that uses integer keys, but has its
 * keys and values stored (internally) as Objects
 *
 */
public class IntKeyMap {
    private Hashtable table;
    /**
     * Reused by get, containsKey and remove, which overwrite its value before each lookup so no
     * key object is allocated.
     */
    private IntKey probeKey;

    public IntKeyMap() {
        table = new Hashtable();
        probeKey = new IntKey(0);
    }

    public Object get(int key) {
        probeKey.value = key;
        return table.get(probeKey);
    }

    public Object put(int key, Object value) {
        // A fresh key is stored because probeKey is rewritten on every lookup and would change a
        // stored entry's hash.
        IntKey newKey = new IntKey(key);
        return table.put(newKey, value);
    }

    public void clear() {
        table.clear();
    }

    public boolean containsValue(Object value) {
        // Hashtable.contains searches values, not keys.
        return table.contains(value);
    }

    public boolean containsKey(int key) {
        probeKey.value = key;
        return table.containsKey(probeKey);
    }

    public Enumeration elements() {
        return table.elements();
    }

    public boolean isEmpty() {
        return table.isEmpty();
    }

    public Enumeration keys() {
        // Keys come back as IntKey objects.
        return table.keys();
    }

    public Object remove(int key) {
        probeKey.value = key;
        return table.remove(probeKey);
    }

    public int size() {
        return table.size();
    }

    /**
     * Method to test whether this map has the given integer key
     * stored in it.  This is the same as invoking
     * <code>containsKey(intKey.value)</code> but can lead
     * to better performance than constructing a probeKey
     * locally.
     */
    public boolean hasKey(IntKey intKey) {
        return table.containsKey(intKey);
    }

    /**
     * Method to obtain the value stored for the given intKey.
     * This is the same as invoking <code>get(intKey.value)</code>
     * but will generally result in better performance.
     */
    public Object getValue(IntKey intKey) {
        return table.get(intKey);
    }

    /**
     * Method to remove a key-value mapping.
     * This is the same as invoking <code>remove(intKey.value)</code>
     * but will generally result in better performance.
     */
    public Object removeKey(IntKey intKey) {
        return table.remove(intKey);
    }

    /**
     * Method put a new key-value pair into the map.  This
     * is the same as invoking <code>put(intKey.value, value)</code>
     * but will generally result in better performance.
     */
    public Object putValue(IntKey intKey, Object value) {
        // The key object itself is stored; changing its value later leaves the entry under its old
        // hash.
        return table.put(intKey, value);
    }
}
