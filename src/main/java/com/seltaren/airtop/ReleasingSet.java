/*
 * An insertion-ordered collection without duplicates that wraps each element in a ValueHolder and
 * releases that holder when the element is removed. add and remove2 are synchronized and find
 * elements through ValueHolder equality, which compares the held values by reference. Iteration
 * walks a snapshot of the copy-on-write list, so it never sees changes made after it began, and it
 * refuses removal through the iterator.
 */
package com.seltaren.airtop;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReleasingSet<T> implements Iterable<T> {
    
    public static final boolean DEBUG = false;
    
    private String name;
    private CopyOnWriteArrayList<ValueHolder<T>> entries = 
        new CopyOnWriteArrayList<ValueHolder<T>>();
    private String simpleName = getClass().getName()
            .substring(getClass().getName().lastIndexOf(".") + 1);

    public ReleasingSet() {
    }
    
    /**
     * Duplicates are found by reference, so the same object twice returns false, while two equal
     * but distinct objects can both be added.
     */
    public synchronized boolean add(T t) {
        ValueHolder<T> tmp = new ValueHolder<T>(t);
        return entries.contains(tmp) ? false : entries.add(tmp);
    }
    
    /**
     * The stored holder is released before it is removed, so an iterator still holding it gets
     * null for that element.
     */
    public synchronized boolean remove2(T t) {
        int j = entries.indexOf(new ValueHolder<T>(t));
        boolean found = false;
        if (j > -1) {
            entries.get(j).release();
            entries.remove(j);            
            found = true;
        }
        return found;
    }
    
    private String describe() {
        return name == null ? ("" + hashCode()) : name;
    }
    
    /**
     * Sets are equal when they yield the same number of elements and each pair matches by equals
     * in order. For example, two empty sets are equal, while sets holding a, b and a alone are
     * not.
     */
    public boolean equals(Object o) {
        boolean equal = false;
        if (o != null && o instanceof ReleasingSet) {
            if (o == this) {
                equal = true;
            } else {
                ReleasingSet that = (ReleasingSet) o;
                Iterator<T> thisIter = this.iterator();
                Iterator<T> thatIter = that.iterator();
                if (thisIter.hasNext() == thatIter.hasNext()) {
                    equal = true;
                    while (thisIter.hasNext() && thatIter.hasNext()) {
                        if (!thisIter.next().equals(thatIter.next()) ||
                                thisIter.hasNext() != thatIter.hasNext()) {
                                equal = false;
                                break;
                        }
                    }
                }
            }
        }
        return equal;
    }
    
    public Iterator<T> iterator() {
        return new EntryIterator(entries);
    }
    
    private class EntryIterator implements Iterator<T> {
        
        private Iterator<ValueHolder<T>> iterator = null;
        
        public EntryIterator(CopyOnWriteArrayList<ValueHolder<T>> list) {
            iterator = list.iterator();
        }
        public boolean hasNext() {
            return iterator.hasNext();
        }
        public T next() {
            if (!iterator.hasNext()) {
                throw new NoSuchElementException();
            }
            // Returns null for an element removed after this iterator took its snapshot, since its
            // holder was released.
            return iterator.next().get();
        }
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
    
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
