package com.seltaren.io;

import com.seltaren.error.CryptoException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/**
 * A set of ints kept sorted in an array.
 */
public class IntSet {
	
    /**
     * Invariant: elements[0..size) is sorted ascending with no duplicates; slots beyond size are
     * spare capacity holding stale values.
     */
    public static final int INITIAL_CAPACITY = 4;
    private int elements[] = null;
    private int size       = 0;

    // accessors used by IntSetIterator
    static int[] elementsOf(IntSet intSet)
    {
        return intSet.elements;
    }
    static int sizeOf(IntSet intSet)
    {
        return intSet.size;
    }
    
    public IntSet() {
        elements = new int[INITIAL_CAPACITY];
    }
    /**
     * With a null set, elements stays null until assigned, as addAllKeepingOld does; otherwise
     * capacity is at least minCapacity.
     */
    public IntSet(IntSet set, int minCapacity) {
        if (set != null) {
            size = set.size;
            elements = new int[Math.max(size, minCapacity)];
            System.arraycopy(set.elements, 0, elements, 0, size);
        }
    }

    /**
     * Each token is parsed as a decimal int, and a bad token throws NumberFormatException; tokens
     * may be unsorted and repeats collapse.
     */
    public IntSet(String intSetString, String separators) {
        String[] uidArr = Hex.split(intSetString, separators);
        elements = new int[uidArr.length];
        for (int i = 0; i < uidArr.length; i++) {
            add(Integer.parseInt(uidArr[i]));
        }
    }

    /**
     * Input may be unsorted or hold duplicates; add sorts it and drops repeats.
     */
    public IntSet(int ids[])
    {
        elements = new int[ids.length];
        for (int i=0; i < ids.length; i++)
        {
            add(ids[i]);
        }
    }

    public IntSet(IntSet set) {
        this(set, 0);
    }

    /** non destructive operation: returns a copy of this set without the ints of set */
    public IntSet difference(IntSet set)
    {
        IntSet differenceSet = new IntSet(this);
        differenceSet.removeAll(set);
        return differenceSet;
    }

    /**
     * Returns a set holding all ints of this set and of the specified set.
     * This set keeps its contents.
     *
     * @param set the set to be added.
     * @return the combined set.
     * @throws NullPointerException if the specified set is null.
     */
    public IntSet addAllKeepingOld(IntSet set) {

        // This set's array and size are kept so they can be put back after addAll replaces or
        // extends them.
        int orig_elements[] = this.elements;
        int orig_size = this.size;

        IntSet retSet; // return set
        boolean ret = addAll(set);
        if (!ret) {
            retSet = new IntSet(this); //this doesn't change, copy
        } else {
            // hand the grown contents to the return set
            retSet = new IntSet(null, 0);

            retSet.elements = (this.elements == orig_elements) ? toArray(true) : this.elements;
            retSet.size = this.size;

            // restore this set's original elements and size
            this.elements = orig_elements;
            this.size = orig_size;
        }

        return retSet;
    }

    /**
     * An int found in both change and remove ends up absent.
     */
    public IntSet unionThenRemove(IntSet change, IntSet remove)
    {
        IntSet newSet = addAllKeepingOld(change);
        newSet.removeAll(remove);
        return newSet;
    }
    
    /**
     * non destructive intersection operation. returns a set containing the intersection of
     * two input sets
     * @param bset
     */
    public IntSet intersection(IntSet bset) {
        IntSet result = new IntSet(this); //this doesn't change, copy
        result.retainAll(bset);
        return result;
    }

    /**
     * Leaves a zero-length array, which add reallocates on the next insert.
     */
    public void clear() {
        elements = new int[0];
        size = 0;
    }

    /**
     * Adds the specified int id to this list.
     */
    public boolean add(int id) {
        boolean ret;
        int idIdx, newCap;
        int tmp[] = elements;

        int cap = elements.length;
        // Capacity is zero only after clear().
        if (size == 0) {
            if (cap == 0) {
                elements = new int[INITIAL_CAPACITY];
            }
            elements[0] = id;
            size++;
            ret = true;

        } else {
            idIdx = binarySearch(id, elements, 0, size);
            if (idIdx >= 0) { //already in list
                ret = false;

            } else {

                // binarySearch encodes a miss as -(insertion point + 1).
                idIdx = -idIdx - 1; //insertion point, convert back

                // When full, capacity doubles, e.g. 4 to 8; only the prefix before the insertion
                // point is copied here, and the tail is copied shifted below.
                if (size == cap) { //need to resize
                    newCap = 2*cap;
                    tmp = new int[newCap];
                    System.arraycopy(elements, 0, tmp, 0, idIdx);
                }

                // Shifts the tail up one slot; when tmp is the same array, arraycopy handles the
                // overlap.
                if (idIdx != size) {
                    System.arraycopy(elements, idIdx, tmp, idIdx+1, size-idIdx);
                }
                tmp[idIdx] = id;

                elements = tmp;
                size++;
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Adds all of the ints in the specified set to this set.
     *
     * @param set the set to be added to this set.
     * @return <tt>true</tt> if the set changed as a result of the call.
     *
     */
    public boolean addAll(IntSet set) {
        boolean ret = false;
        int i, j, k, start, nb, setSize;

        setSize = set.size;
        if (setSize != 0) {
            if (size == 0) {
                // An empty set takes a copy of the other set's ints, never its array.
                elements = set.toArray(true); //copy for shallowcopy
                size = setSize;
                ret = true;

            } else {

                // i: search position in elements, j: position in set,
                // k: write position in tmp, start: first element not yet copied
                i = j = k = start = 0;
                // tmp stays equal to elements until the first new int, so adding only ints already
                // present allocates nothing.
                int tmp[] = elements;

                while (i < size && j < setSize) {
                    // Both arrays are sorted, so each search resumes where the previous one ended.
                    i = binarySearch(set.elements[j], elements, i, size);

                    if (i >= 0) { // already in set
                        i++;
                        j++;

                    } else {
                        if (tmp == elements) {
                            // Worst-case size: all original ints plus every remaining int of set.
                            // Nothing has been copied yet, so k and start are still zero.
                            tmp = new int[size + setSize - j];
                        }

                        i = -i-1; //insertion point, convert back
                        // Copies the original ints between the previous insertion point and this
                        // one.
                        nb = i - start;
                        if (nb > 0) {
                            System.arraycopy(elements, start, tmp, k, nb);
                        }
                        k += nb;
                        tmp[k++] = set.elements[j++];
                        start = i;
                    }
                }

                // Original ints past the last insertion point.
                nb = size - start;  // remaining from original array
                if (tmp != elements && nb > 0) {
                    System.arraycopy(elements, start, tmp, k, nb);
                }
                k += nb;
                // Every int of set was placed or already present; if no new array was made,
                // nothing changed.
                if (j == setSize) {
                    if (tmp != elements) {
                        elements = tmp;
                        size = k;
                        ret = true;
                    }
                } else {
                    // append the rest of the set, which is larger than all elements
                    if (tmp == elements) {
                        if (size+setSize-j > elements.length) {
                            tmp = new int[size+setSize-j];
                            System.arraycopy(elements, 0, tmp, 0, size);
                            k = size;
                        }
                    }
                    System.arraycopy(set.elements, j, tmp, k, setSize-j);
                    elements = tmp;
                    size = k+setSize-j;
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * Removes the integer with specified id from this set.
     *
     * @param id the integer to remove.
     * @return <tt>true</tt> if the integer was in this set.
     */
    public boolean remove(int id) {
        boolean ret = false;
        int i, nb;
        
        i = binarySearch(id, elements, 0, size);
        if (i >= 0) {
            // Capacity is kept; the tail moves down one slot.
            size--;
            nb = size-i;
            if (nb > 0) {
                System.arraycopy(elements, i+1, elements, i, nb);
            }
            ret = true;
        }
        return ret;
    }

    /**
     * Removes from this set all of the integers who are contained in
     * the specified set.
     *
     * @param set elements to be removed from this Set.
     * @return <tt>true</tt> if this set changed as a result of the call.  
     */
    public boolean removeAll(IntSet set) {
        boolean ret = false;
        int i = 0, j, found, setSize;
        // writePos is where the next kept int goes; runEnd is just past the last removed int, the
        // first not yet moved. Both stay -1 until a match.
        int runEnd = -1, writePos = -1, removed = 0;

        if (size != 0) {
            setSize = set.size;
            if (setSize != 0) {
                // Stops once i reaches size, since the remaining ints of set exceed every element.
                for (j = 0; i < size && j < setSize; j++) {
                    found = binarySearch(set.elements[j], elements, i, size);
                    if (found < 0) { //not in intset
                        i = -found-1; //insertion point, convert back
                    } else {
                        i = found + 1;
                        // A removal adjacent to the previous one only widens the gap; no move is
                        // needed yet.
                        if (runEnd == found) { // extends the current run of removed ints
                            runEnd++;
                        } else {
                            if (runEnd >= 0) { // move the kept ints before this one down
                                // Closes the gap by moving down the kept ints between the previous
                                // removal and this one.
                                System.arraycopy(elements, runEnd, elements, writePos, found - runEnd);
                                writePos += found - runEnd;
                            } else {
                                writePos = found;
                            }
                            runEnd = i;
                        }
                    }
                }

                // Moves the final kept tail. Example: {1,2,3,4,5} minus {2,4}: 3 moves to index 1,
                // 5 to index 2; removed = 4 - 2 = 2, size 3.
                if (writePos >= 0) {
                    if (size > runEnd) {
                        System.arraycopy(elements, runEnd, elements, writePos, size-runEnd);
                    }
                    removed = runEnd - writePos;
                }

                size -= removed;
                if (removed > 0) ret = true;
            }
        }
        return ret;
    }

    /** take an add set and remove set and combine them */
    public void addThenRemove(IntSet aset, IntSet rset)
    {
        // An int in both aset and rset ends up absent.
        addAll(aset);
        removeAll(rset);
    }

    public boolean containsAll(IntSet set) {
        boolean ret = false;
        int j, setSize;

        setSize = set.size;
        if (setSize == 0) {
            ret = true;
        } else if (setSize > size) {
            ret = false;
        } else {
            j = 0;
            int[] e = set.elements;
            for (int i = 0; i < size; i++) {
                // The loop's i++ steps past the match; searching from there works because set is
                // sorted.
                i = binarySearch(e[j], elements, i, size);
                if (i < 0) {
                    // not found
                    ret = false;
                    break;
                } else {
                    j++;
                    if (j == setSize) {
                        ret = true;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    public boolean retainAll(IntSet set) {
        boolean ret = false;
        int i, j, k;

        if (size == 0) {
            ret = false;
        } else {
            int setSize = set.size;

            // Nothing is retained; the array is kept and only size drops.
            if (setSize == 0) {
                size = 0;
                ret = true;

            } else {
                i = j = k = 0;
                int e[] = set.elements;

                while (j < setSize && i < size) {
                    i = binarySearch(e[j], elements, i, size);
                    if (i < 0) {
                        i = -i-1; //insertion point, convert back
                        j++;
                    } else {
                        // Compacts in place: k never exceeds i, and e[j] equals the matched
                        // element.
                        elements[k++] = e[j];
                        i++;
                        j++;
                    }
                }

                // Kept ints are a subsequence of the old ones, so only a smaller size signals a
                // change.
                if (size != k) {
                    size = k;
                    ret = true;
                }
            }
        }

        return ret;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public int size() {
        return size;
    }

    public boolean contains(int id) {
        return binarySearch(id, elements, 0, size) >= 0;
    }
    /**
     * Returns the smallest int; an empty set throws CryptoException.
     */
    public int any2() {
      if (size <= 0) {
    	throw new CryptoException(this,"any(): No integer available in the set");
      }
      return elements[0];
    }
    

    /**
     * Always copies exactly size ints; the argument is not used.
     */
    public int[] toArray(boolean shallowCopy) {
        int toA[] = new int[size];
        System.arraycopy(elements, 0, toA, 0, size);
        return toA;
    }

    public String toString() {
        StringBuffer str = new StringBuffer("[");

        for (int i = 0; i < size; i++) {
            if (str.length() > 1) {
                str.append(",");
            }
            str.append(elements[i]);
        }
        str.append("]");
        return str.toString();
    }

    /**
     * Uses only size and the smallest int, which equal sets share; e.g. {3,7} gives 2*31+3 = 65.
     */
    public int hashCode() {
        if (size == 0) {
            return 0;
        }
        return size * 31 + elements[0];
    }

    /**
     * @param obj  IntSet object to compare with
     *
     * @return  true if obj is an IntSet holding the same integers.
     */
    public boolean equals(Object obj)
    {
        boolean ret;

        // Only the first size slots are compared, so spare capacity does not matter.
        if (! (obj instanceof IntSet))
        {
            ret = false;
        } else {
            IntSet that = (IntSet) obj;
            ret = arraysEqual(that.elements, that.size, this.elements, this.size);
        }
        return ret;
    }


    /** serialize this to a data output
     *
     * @param out - this is the output stream where we will write
     *             the contents of the IntSet object
     */
    public void serialize2(DataOutput out) {
        try
        {
            // Format: the count, then each int, all as 4-byte big-endian DataOutput ints.
            // IOException is rethrown as the unchecked CryptoException.
            out.writeInt(size());
            serializeValues(out); //write the data values
        }
        catch (IOException e)
        {
            throw new CryptoException(this, "serialization failed in serialize() ",e);
        }
    }

    /** helper for serialize above; writes the values without a length
     * @param out the output stream where we will write the contents of
     *             IntSet object
     */
    public void serializeValues(DataOutput out) {
        try
        {
            for (int i = 0; i < size; i++)
            {
                out.writeInt(elements[i]);
            }
        }
        catch (IOException e)
        {
            throw new CryptoException(this, "serialization failed in serializeVal() ",e);
        }

    }

    /** deserialize a IntSet object from a data input stream
     *
     * @param in the input stream from which we read the contents of
     *           IntSet object
     */
    public void deserialize2(DataInput in) {
        try
        {
            int count = in.readInt();
            deserializeValues(in, count);
        }
        catch (IOException e)
        {
            throw new CryptoException(this, "deserialization failed in deserialize()",e);
        }
    }

    /** helper for deserialize above; reads the given number of values
     * @param in the input stream from which we read the contents of
     *           IntSet object
     * @param count - number of int values to read in
     */
    public void deserializeValues(DataInput in, int count) {
        int i;

        // The array is reused when large enough; a count of zero or less leaves the set empty.
        if (count > elements.length) {
            elements = new int[count];
        }
        i = 0;
        // size counts only ints actually read, so a short stream keeps those read before the
        // exception.
        size = 0;
        // Values may arrive unsorted; they are sorted once all are read.
        for ( ; i < count; i++) {
            try {
                elements[i] = in.readInt();
            } catch (IOException e) {
                throw new CryptoException(this, "insufficient data",e);
            }
            size++;
        }

        //sort
        Arrays.sort(elements, 0, size);
    }

    public IntSetIterator iterator() {
        return new IntSetIterator();
    }

    /**
     * Reads the owner's current array and size at each call, so changes made to the set during
     * iteration show through. The lock is the iterator's, not the set's.
     */
    public class IntSetIterator {
        private final IntSet owner;
        private int iCursor = 0;

        public IntSetIterator() {
            owner = IntSet.this;
        }

        public synchronized int next() {
            return elementsOf(owner)[iCursor++];
        }

        public synchronized boolean hasNext() {
            return iCursor < sizeOf(owner);
        }
    }
     
    /**
     * May return one of the inputs itself rather than a copy, or null when idSet1 is null or empty
     * and idSet2 is null. A nonempty idSet3 is taken away through difference, giving a new set.
     */
    public static IntSet combine(IntSet idSet1, IntSet idSet2, IntSet idSet3)
    {
        IntSet sink = null;
        if (idSet1 == null || idSet1.isEmpty()) {
            sink = idSet2;
        } else if (idSet2 == null || idSet2.isEmpty()) {
            sink = idSet1;
        } else {
            sink = idSet1.addAllKeepingOld(idSet2);
        }
        if (sink == null || sink.isEmpty()) {
            //do nothing
        } else if (idSet3 == null || idSet3.isEmpty()) {
            //do nothing
        } else {
            sink = sink.difference(idSet3);
        }
        return sink;
    }

    /**
     * high is exclusive and clamped to the array length. Returns the index, or -(insertion point +
     * 1); e.g. 4 in {1,3,5} gives -3.
     */
    public static int binarySearch(int key, int[] ar, int low, int high) {
        // assume ar is sorted
        if (high >= ar.length) high = ar.length;
        int high2 = high-1;
        int mid;
        while(low<=high2)
        {
            mid = (low+high2)>>1;
            int M = ar[mid];
            if (M < key) low = mid+1;
            else if (M>key) high2 = mid-1;
            else return mid;
        }
        return -(low+1);
    }

    /**
     * Compares only the first count entries. The same array with the same count is equal without a
     * scan, including two nulls.
     */
    public static boolean arraysEqual(int[] ar0, int count0, int[] ar1, int count1) {
        boolean ret = true;

        if (ar0 != ar1 || count0 != count1) {
            if (ar0 == null || ar1 == null) {
                 ret = false;
            } else if (count1 == count0) {
                for (int i=0; i < count0; i++)
                {
                    if (ar0[i] != ar1[i])
                    {
                        ret = false;
                        break;
                     }
                }
            } else {
              ret = false;
            }
        }
        return ret;
    }
}
