package com.seltaren.io;

/**
 * A simple storage object that holds an integer key.
 * It can be compared equal to other objects of the same type,
 * or to objects of class Integer.
 */
public class IntKey {
    /**
     * The stored key as a primitive 32-bit signed integer.
     */
    public int value;

    /**
     * Construct an IntKey object by storing the given key value.
     *
     * @param key_ the key value in a signed 32-bit integer representation
     */
    public IntKey(int key_) {
        value = key_;
    }

    /**
     * Check if this key is equal to the given object.
     * Returns true only if the given object is also of type IntKey
     * (or Integer) and contains a numerically equal integer value.
     */
    public boolean equals(Object other) {
        // An equal Integer matches here, but Integer.equals rejects an IntKey, so mixed equality
        // holds only with the IntKey on the left.
        boolean isequal = true;
        if (other instanceof Integer) {
            if (value != ((Integer)other).intValue()) {
                isequal = false;
            }
        } else if (other instanceof IntKey) {
            if (value != ((IntKey)other).value) {
                isequal = false;
            }
        } else {
            isequal = false;
        }
        return isequal;
    }

    /**
     * Return the hash code for this key, which is simply
     * the key value.
     */
    public int hashCode() {
        // Same as Integer.hashCode for this value, so an IntKey and an equal Integer fall in the
        // same bucket.
        return value;
    }
}
