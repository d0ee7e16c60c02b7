package formula;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The engine's static runtime helpers: list operations on ArgList/ValueList (a retain flag says
 * whether the list takes a reference of its own; a release flag whether a removed item is
 * released), little-endian stream reads and writes on DataReader/BinaryOutput (writes return
 * their success flag), text operations on StringValue/TextBuffer, dates as spreadsheet serials,
 * number formatting, and the password key derivation of encrypted documents.
 */
public final class CurrencyData {
    private CurrencyData() {
    }

    // ------------------------------------------------------------------ lists

    public static ValueList newDefault() { return ValueList.create(); }
    public static ValueList newList() { return ValueList.create(); }
    public static ValueList newValueList() { return ValueList.create(); }
    public static ValueList ofSize(int capacity) { return new ValueList().withCapacity(capacity); }

    /** Item count; a null list counts 0. */
    public static int sizeOf(ArgList l) { return l == null ? 0 : l.size16(); }
    public static int sizeOf(ByteBlock2 b) { return b == null ? 0 : b.length(); }
    public static int countOf(ArgList l) { return sizeOf(l); }
    public static int count(ArgList l) { return sizeOf(l); }
    public static int size(ArgList l) { return sizeOf(l); }
    public static int itemCount(ArgList l) { return sizeOf(l); }
    public static int countItems(ArgList l) { return sizeOf(l); }
    public static int listSize(ArgList l) { return sizeOf(l); }
    public static int listCount(ArgList l) { return sizeOf(l); }
    public static int argCount(ArgList l) { return sizeOf(l); }
    public static int countArgs(ArgList l) { return sizeOf(l); }
    public static int getCount(ArgList l) { return sizeOf(l); }
    public static int getSize(ArgList l) { return sizeOf(l); }
    public static int getArgCount(ArgList l) { return sizeOf(l); }
    public static int getLength(ArgList l) { return sizeOf(l); }
    public static int length(ArgList l) { return sizeOf(l); }
    public static int lengthOf(ArgList l) { return sizeOf(l); }
    public static int lengthOfArgList(ArgList l) { return sizeOf(l); }
    public static int lengthOfList(ArgList l) { return sizeOf(l); }
    public static int sizeOfList(ArgList l) { return sizeOf(l); }
    public static int countValues(ArgList l) { return sizeOf(l); }
    public static int sizeOf16(ArgList l) { return sizeOf(l); }
    public static int listSize16(ArgList l) { return sizeOf(l); }
    /** The index the next appended item gets. */
    public static int nextIndex(ArgList l) { return sizeOf(l); }

    public static boolean isEmptyList(ArgList l) { return sizeOf(l) == 0; }
    public static boolean isEmpty(ArgList l) { return sizeOf(l) == 0; }
    public static boolean hasNoItems(ArgList l) { return sizeOf(l) == 0; }
    public static boolean isNullOrEmpty(ArgList l) { return sizeOf(l) == 0; }

    /** The item at index i; null for a null list or an index outside it. */
    @SuppressWarnings("unchecked")
    public static <T> T itemAt(ArgList l, int i) { return i >= 0 && i < sizeOf(l) ? (T) l.items[i] : null; }
    public static <T> T getAt(ArgList l, int i) { return itemAt(l, i); }
    public static <T> T elementAt(ArgList l, int i) { return itemAt(l, i); }
    public static <T> T get(ArgList l, int i) { return itemAt(l, i); }
    public static <T> T getItem(ArgList l, int i) { return itemAt(l, i); }
    public static <T> T getItemAt(ArgList l, int i) { return itemAt(l, i); }
    public static <T> T argAt(ArgList l, int i) { return itemAt(l, i); }
    public static <T> T childAt(ArgList l, int i) { return itemAt(l, i); }
    public static <T> T entryAt(ArgList l, int i) { return itemAt(l, i); }
    public static <T> T entryAt2(ArgList l, int i) { return itemAt(l, i); }
    public static <T> T listGet(ArgList l, int i) { return itemAt(l, i); }
    public static <T> T valueAt(ArgList l, int i) { return itemAt(l, i); }
    public static <T> T itemOf(ArgList l, int i) { return itemAt(l, i); }
    public static <T> T getArg(ArgList l, int i) { return itemAt(l, i); }
    public static <T> T getArgument(ArgList l, int i) { return itemAt(l, i); }
    public static <T> T listAt(ArgList l, int i) { return itemAt(l, i); }
    public static <T> T lookup(ArgList l, int i) { return itemAt(l, i); }
    public static <T> T itemAtIndex(ArgList l, int i) { return itemAt(l, i); }
    public static <T> T getChild(ArgList l, int i) { return itemAt(l, i); }
    public static <T> T getEntry(ArgList l, int i) { return itemAt(l, i); }
    public static <T> T getEntryAt(ArgList l, int i) { return itemAt(l, i); }
    public static <T> T getElement(ArgList l, int i) { return itemAt(l, i); }
    public static <T> T getRecord(ArgList l, int i) { return itemAt(l, i); }
    public static <T> T getValueAt(ArgList l, int i) { return itemAt(l, i); }
    public static <T> T listItemAt(ArgList l, int i) { return itemAt(l, i); }
    public static <T> T requiredArg(ArgList l, int i) { return itemAt(l, i); }
    /** Reads an item whose value is not needed (the callers only count). */
    public static void touchItem(ArgList l, int i) { itemAt(l, i); }
    public static void skipItem(ArgList l, int i) { itemAt(l, i); }

    /** The item at i, or null when i lies outside the list. */
    public static <T> T getOrNull(ArgList l, int i) { return itemAt(l, i); }
    public static <T> T argOrNull(ArgList l, int i) { return getOrNull(l, i); }
    public static <T> T optionalArg(ArgList l, int i) { return getOrNull(l, i); }
    public static <T> T optionalArgAt(ArgList l, int i) { return getOrNull(l, i); }
    public static <T> T optionalItemAt(ArgList l, int i) { return getOrNull(l, i); }
    public static <T> T getOptionalArg(ArgList l, int i) { return getOrNull(l, i); }
    public static <T> T getOptionalArgument(ArgList l, int i) { return getOrNull(l, i); }
    public static <T> T getOptionalItem(ArgList l, int i) { return getOrNull(l, i); }
    public static <T> T lookupItem(ArgList l, int i, boolean retain) { return retained(getOrNull(l, i), retain); }

    public static <T> T first(ArgList l) { return getOrNull(l, 0); }
    public static <T> T firstChild(ArgList l) { return getOrNull(l, 0); }
    public static <T> T firstElement(ArgList l) { return getOrNull(l, 0); }
    public static <T> T firstItem(ArgList l) { return getOrNull(l, 0); }
    public static <T> T firstOf(ArgList l) { return getOrNull(l, 0); }
    public static <T> T getFirst(ArgList l) { return getOrNull(l, 0); }
    public static <T> T getFirstItem(ArgList l) { return getOrNull(l, 0); }
    public static <T> T childOf(ArgList l) { return getOrNull(l, 0); }
    public static <T> T secondChild(ArgList l) { return getOrNull(l, 1); }
    public static <T> T secondItem(ArgList l) { return getOrNull(l, 1); }
    public static <T> T last(ArgList l) { return getOrNull(l, sizeOf(l) - 1); }
    public static <T> T lastElement(ArgList l) { return getOrNull(l, sizeOf(l) - 1); }
    public static <T> T lastItem(ArgList l) { return getOrNull(l, sizeOf(l) - 1); }
    public static <T> T lastOf(ArgList l) { return getOrNull(l, sizeOf(l) - 1); }
    public static <T> T peek(ArgList l) { return getOrNull(l, sizeOf(l) - 1); }
    public static <T> T penultimateItem(ArgList l) { return getOrNull(l, sizeOf(l) - 2); }
    public static <T> T tailOf(ArgList l) { return getOrNull(l, sizeOf(l) - 1); }

    @SuppressWarnings("unchecked")
    private static <T> T retained(Object o, boolean retain) {
        if (retain && o instanceof DocumentLayoutHelper) ((DocumentLayoutHelper) o).retain();
        return (T) o;
    }

    private static void released(Object o, boolean release) {
        if (release && o instanceof DocumentLayoutHelper) ((DocumentLayoutHelper) o).release();
    }

    /** Appends o and returns its index; with retain set the list takes a reference of its own. */
    public static int addItem(ArgList l, Object o, boolean retain) {
        insertAt(l, o, sizeOf(l), retain);
        return sizeOf(l) - 1;
    }
    /** Appends o and returns its index. */
    public static int add(ArgList l, Object o, boolean retain) { return addItem(l, o, retain); }
    public static void addChild(ArgList l, Object o, boolean retain) { addItem(l, o, retain); }
    public static void addElement(ArgList l, Object o, boolean retain) { addItem(l, o, retain); }
    public static void addEntry(ArgList l, Object o, boolean retain) { addItem(l, o, retain); }
    public static void addExpression(ArgList l, Object o, boolean retain) { addItem(l, o, retain); }
    public static void addNode(ArgList l, Object o, boolean retain) { addItem(l, o, retain); }
    public static void addPart(ArgList l, Object o, boolean retain) { addItem(l, o, retain); }
    public static void addRecord(ArgList l, Object o, boolean retain) { addItem(l, o, retain); }
    public static void addReference(ArgList l, Object o, boolean retain) { addItem(l, o, retain); }
    public static void addSlot(ArgList l, Object o, boolean retain) { addItem(l, o, retain); }
    public static void addToList(ArgList l, Object o, boolean retain) { addItem(l, o, retain); }
    public static void addValue(ArgList l, Object o, boolean retain) { addItem(l, o, retain); }
    public static void addSpan(ArgList l, Object o, boolean retain) { addItem(l, o, retain); }
    public static void addBufferItem(ArgList l, Object o, boolean retain) { addItem(l, o, retain); }
    public static void append(ArgList l, Object o, boolean retain) { addItem(l, o, retain); }
    public static void appendEntry(ArgList l, Object o, boolean retain) { addItem(l, o, retain); }
    public static void appendItem(ArgList l, Object o, boolean retain) { addItem(l, o, retain); }
    public static void appendPart(ArgList l, Object o, boolean retain) { addItem(l, o, retain); }
    public static void appendRef(ArgList l, Object o, boolean retain) { addItem(l, o, retain); }
    public static void appendTo(ArgList l, Object o, boolean retain) { addItem(l, o, retain); }
    public static void appendToList(ArgList l, Object o, boolean retain) { addItem(l, o, retain); }
    public static void addColorEntry(ArgList l, Object o, boolean retain) { addItem(l, o, retain); }
    public static void appendValue(ArgList l, Object o, boolean retain) { addItem(l, o, retain); }
    public static void attach(ArgList l, Object o, boolean retain) { addItem(l, o, retain); }
    public static void attachRule(ArgList l, Object o, boolean retain) { addItem(l, o, retain); }
    public static void listAppend(ArgList l, Object o, boolean retain) { addItem(l, o, retain); }
    public static void push(ArgList l, Object o, boolean retain) { addItem(l, o, retain); }
    public static void pushItem(ArgList l, Object o, boolean retain) { addItem(l, o, retain); }
    public static void putAt(ArgList l, Object o, int i) { setItemAt(l, i, o); }
    public static void insertItem(ArgList l, Object o, boolean retain) { addItem(l, o, retain); }
    public static void insertEntry(ArgList l, Object o, boolean retain) { addItem(l, o, retain); }
    public static void insertStyle(ArgList l, Object o, boolean retain) { addItem(l, o, retain); }

    /** Appends o unless the list already holds it (by identity); returns its index. */
    public static int addIfAbsent(ArgList l, Object o, boolean retain) {
        int i = indexOf(l, o);
        return i != -1 ? i : addItem(l, o, retain);
    }

    /** Appends every item of src. */
    public static void addAll(ArgList l, ArgList src, boolean retain) { insertAllAt(l, src, sizeOf(l), retain); }
    public static void addAllItems(ArgList l, ArgList src, boolean retain) { addAll(l, src, retain); }
    public static void appendList(ArgList l, ArgList src, boolean retain) { addAll(l, src, retain); }
    public static void appendAll(ArgList l, ArgList src, boolean retain) { addAll(l, src, retain); }
    public static void copyItems(ArgList l, ArgList src, boolean retain) { addAll(l, src, retain); }

    public static void insertAllAt(ArgList l, ArgList src, int at, boolean retain) {
        int n = sizeOf(src);
        for (int i = 0; i < n; i++) insertAt(l, src.items[i], at + i, retain);
    }

    /** Inserts o at index at (0 to size; a larger index, such as Integer.MAX_VALUE, appends), shifting later items up. */
    public static void insertAt(ArgList l, Object o, int at, boolean retain) {
        retained(o, retain);
        at = Math.min(at, sizeOf(l));
        if (l instanceof ValueList) {
            ValueList v = (ValueList) l;
            v.insert(null, at);
            v.items[at] = o;
        } else {
            int n = sizeOf(l);
            Object[] dst = new Object[n + 1];
            if (n > 0) {
                System.arraycopy(l.items, 0, dst, 0, at);
                System.arraycopy(l.items, at, dst, at + 1, n - at);
            }
            dst[at] = o;
            l.items = dst;
        }
    }
    public static void insertAt(ArgList l, int at, Object o) { insertAt(l, o, at, true); }
    public static void insert(ArgList l, Object o, int at, boolean retain) { insertAt(l, o, at, retain); }
    public static void insertElement(ArgList l, Object o, int at, boolean retain) { insertAt(l, o, at, retain); }
    public static void insertEntry(ArgList l, Object o, int at, boolean retain) { insertAt(l, o, at, retain); }
    public static void insertItem(ArgList l, Object o, int at, boolean retain) { insertAt(l, o, at, retain); }
    public static void insertItem(ArgList l, Object o, int at) { insertAt(l, o, at, true); }
    public static void insertItemAt(ArgList l, Object o, int at, boolean retain) { insertAt(l, o, at, retain); }
    public static void insertNode(ArgList l, Object o, int at, boolean retain) { insertAt(l, o, at, retain); }
    public static void putItem(ArgList l, Object o, int at, boolean retain) { insertAt(l, o, at, retain); }

    /** Stores o at index i, releasing what was there; the list takes its own reference. */
    public static void setItemAt(ArgList l, int i, Object o) {
        if (i >= sizeOf(l)) {
            while (sizeOf(l) < i) addItem(l, null, false);
            addItem(l, o, true);
            return;
        }
        Object old = l.items[i];
        if (old == o) return;
        retained(o, true);
        l.items[i] = o;
        released(old, true);
    }
    public static void setItemAt(ArgList l, Object o, int i) { setItemAt(l, i, o); }
    public static void set(ArgList l, int i, Object o) { setItemAt(l, i, o); }
    public static void setAt(ArgList l, int i, Object o) { setItemAt(l, i, o); }
    public static void setItem(ArgList l, int i, Object o) { setItemAt(l, i, o); }
    public static void setItem(ArgList l, Object o, int i) { setItemAt(l, i, o); }
    public static void setElementAt(ArgList l, int i, Object o) { setItemAt(l, i, o); }
    public static void listSet(ArgList l, int i, Object o) { setItemAt(l, i, o); }
    public static void listSet(ArgList l, Object o, int i) { setItemAt(l, i, o); }
    public static void put(ArgList l, int i, Object o) { setItemAt(l, i, o); }
    public static void putEntry(ArgList l, int i, Object o) { setItemAt(l, i, o); }
    public static void putNode(ArgList l, int i, Object o) { setItemAt(l, i, o); }
    public static void replaceItem(ArgList l, Object o, int i) { setItemAt(l, i, o); }
    public static void replaceAt(ArgList l, Object o, int i) { setItemAt(l, i, o); }
    public static void replaceAt(ArgList l, Object o, int i, boolean retain) {
        Object old = l.items[i];
        retained(o, retain);
        l.items[i] = o;
        released(old, old != o);
    }

    /** Removes the item at i and returns it; with release set the list's reference is dropped. */
    public static <T> T removeAt(ArgList l, int i, boolean release) {
        T o = itemAt(l, i);
        if (l instanceof ValueList) {
            ((ValueList) l).removeAt(i);
        } else {
            int n = sizeOf(l);
            Object[] dst = new Object[n - 1];
            System.arraycopy(l.items, 0, dst, 0, i);
            System.arraycopy(l.items, i + 1, dst, i, n - 1 - i);
            l.items = dst;
        }
        released(o, release);
        return o;
    }
    public static <T> T removeAt(ArgList l, int i) { return removeAt(l, i, false); }
    public static <T> T remove(ArgList l, int i, boolean release) { return removeAt(l, i, release); }
    public static <T> T removeItem(ArgList l, int i, boolean release) { return removeAt(l, i, release); }
    public static <T> T removeItemAt(ArgList l, int i, boolean release) { return removeAt(l, i, release); }
    public static <T> T removeSlot(ArgList l, int i, boolean release) { return removeAt(l, i, release); }
    public static <T> T deleteAt(ArgList l, int i, boolean release) { return removeAt(l, i, release); }
    public static <T> T pop(ArgList l, boolean release) { return sizeOf(l) == 0 ? null : CurrencyData.<T>removeAt(l, sizeOf(l) - 1, release); }
    public static <T> T popItem(ArgList l, boolean release) { return pop(l, release); }
    /** Removes the last item and hands its reference to the caller. */
    public static <T> T popLast(ArgList l) { return pop(l, false); }
    public static <T> T removeLast(ArgList l) { return pop(l, false); }
    public static <T> T dropFirst(ArgList l, boolean release) { return sizeOf(l) == 0 ? null : CurrencyData.<T>removeAt(l, 0, release); }
    /** Marks the list for a fresh pass from its first item; the items stay as they are. */
    public static void markList(ArgList l, boolean unused) { }

    /** Removes o (by identity) if the list holds it and returns it; null when absent. */
    public static <T> T removeItem(ArgList l, Object o, boolean release) {
        int i = indexOf(l, o);
        return i == -1 ? null : CurrencyData.<T>removeAt(l, i, release);
    }
    public static <T> T removeEntry(ArgList l, Object o, boolean release) { return removeItem(l, o, release); }
    public static <T> T removeEntry(ArgList l, int i, boolean release) { return removeAt(l, i, release); }
    public static <T> T detachRule(ArgList l, Object o, boolean release) { return removeItem(l, o, release); }

    public static void moveItem(ArgList l, int from, int to) {
        Object o = removeAt(l, from, false);
        insertAt(l, o, to, false);
    }

    /** Index of o by identity (equal value for numbers and text), or -1. */
    public static int indexOf(ArgList l, Object o) {
        int n = sizeOf(l);
        for (int i = 0; i < n; i++) if (l.items[i] == o) return i;
        return -1;
    }
    public static int indexOfElement(ArgList l, Object o) { return indexOf(l, o); }
    public static int indexOfEntry(ArgList l, Object o) { return indexOf(l, o); }
    public static int indexOfItem(ArgList l, Object o) { return indexOf(l, o); }
    public static int findIndex(ArgList l, Object o) { return indexOf(l, o); }
    public static int indexOfValue(ArgList l, StringValue s) {
        int n = sizeOf(l);
        for (int i = 0; i < n; i++) if (l.items[i] instanceof StringValue && equalsText((StringValue) l.items[i], s)) return i;
        return -1;
    }
    public static int indexOfValue(ArgList l, double d) {
        int n = sizeOf(l);
        for (int i = 0; i < n; i++) {
            Object o = l.items[i];
            if (o instanceof NumericValue ? ((NumericValue) o).doubleValue == d : o instanceof Number && ((Number) o).doubleValue() == d) return i;
        }
        return -1;
    }

    /** Empties the list, releasing the references it held; a null list is left alone. */
    public static void clearList(ArgList l) {
        int n = sizeOf(l);
        if (n == 0) return;
        Object[] old = Arrays.copyOf(l.items, n);
        clearNoRelease(l);
        for (Object o : old) released(o, true);
    }
    private static void clearNoRelease(ArgList l) {
        if (l instanceof ValueList) ((ValueList) l).clear();
        else if (l != null) l.items = null;
    }
    public static void clear(ArgList l) { clearList(l); }
    public static void clearAll(ArgList l) { clearList(l); }
    public static void clearEntries(ArgList l) { clearList(l); }
    public static void clearItems(ArgList l) { clearList(l); }
    public static void clearValueList(ArgList l) { clearList(l); }
    public static void clearValues(ArgList l) { clearList(l); }
    public static void releaseAll(ArgList l) { clearList(l); }
    public static void releaseItems(ArgList l) { clearList(l); }
    public static void releaseList(ArgList l) { clearList(l); }
    public static void releaseValues(ArgList l) { clearList(l); }
    public static void discard(ArgList l) { clearList(l); }
    public static void discardList(ArgList l) { clearList(l); }
    public static void disposeList(ArgList l) { clearList(l); }
    public static void dispose(ArgList l) { clearList(l); }
    public static void freeList(ArgList l) { clearList(l); }
    public static void resetList(ArgList l) { clearList(l); }
    public static void resetValues(ArgList l) { clearList(l); }
    public static void unregister(ArgList l) { clearList(l); }
    /** Empties the list without releasing: the items now belong to someone else. */
    public static void detachAll(ArgList l) { clearNoRelease(l); }
    public static void detachList(ArgList l) { clearNoRelease(l); }

    // Names some callers still use for the operations above.
    public static int listLength(ArgList l) { return sizeOf(l); }
    public static int filledCount(ArgList l) { return sizeOf(l); }
    public static <T> T listItem(ArgList l, int i) { return itemAt(l, i); }
    public static void listAdd(ArgList l, Object o, boolean retain) { addItem(l, o, retain); }
    public static void listInsert(ArgList l, Object o, int at, boolean retain) { insertAt(l, o, at, retain); }
    public static <T> T listDeleteAt(ArgList l, int i, boolean release) { return removeAt(l, i, release); }
    public static <T> T detachAt(ArgList l, int i, boolean release) { return removeAt(l, i, release); }
    public static <T> T listRemoveAt(ArgList l, int i) { return removeAt(l, i, false); }

    /** Sorts with the comparator's compareValues order (stable). */
    public static void sort(ArgList l, ValueComparator c) {
        int n = sizeOf(l);
        if (n < 2) return;
        Object[] a = Arrays.copyOf(l.items, n);
        Arrays.sort(a, (x, y) -> c.compareValues((DocumentLayoutHelper) x, (DocumentLayoutHelper) y));
        System.arraycopy(a, 0, l.items, 0, n);
    }
    public static void sortValues(ArgList l, ValueComparator c) { sort(l, c); }
    public static void sortWith(ArgList l, ValueComparator c) { sort(l, c); }

    // ------------------------------------------------------------------ stream reads (little-endian)

    private static int u8(DataReader r) { return r.readByte() & 0xff; }
    private static int u16(DataReader r) { return r.readChar(); }
    private static int i32(DataReader r) { return r.readInt(); }

    public static byte readByte(DataReader r) { return r.readByte(); }
    public static byte readByteField(DataReader r) { return r.readByte(); }
    public static byte readByteFrom(DataReader r) { return r.readByte(); }
    public static byte readByteValue(DataReader r) { return r.readByte(); }
    public static byte readFlagByte(DataReader r) { return r.readByte(); }
    public static int readUByte(DataReader r) { return u8(r); }
    public static int readUnsignedByte(DataReader r) { return u8(r); }
    /** One byte; any value but 0 is true. */
    public static boolean readBoolean(DataReader r) { return r.readByte() != 0; }

    public static char readChar(DataReader r) { return r.readChar(); }
    public static char readChar16(DataReader r) { return r.readChar(); }
    public static char readChar2(DataReader r) { return r.readChar(); }
    public static char readCharField(DataReader r) { return r.readChar(); }
    public static char readCharFrom(DataReader r) { return r.readChar(); }
    public static char readCharValue(DataReader r) { return r.readChar(); }
    public static char readLength(DataReader r) { return r.readChar(); }
    public static char readFlagBits(DataReader r) { return r.readChar(); }
    public static char readFlagWord(DataReader r) { return r.readChar(); }
    public static char readLayoutCode(DataReader r) { return r.readChar(); }
    public static char readCountValue(DataReader r) { return r.readChar(); }
    public static short readShort(DataReader r) { return r.readShort(); }
    public static short readShortFrom(DataReader r) { return r.readShort(); }
    public static short readShortValue(DataReader r) { return r.readShort(); }
    public static char readUInt16(DataReader r) { return r.readChar(); }
    public static char readUShort(DataReader r) { return r.readChar(); }
    public static int readWord(DataReader r) { return u16(r); }
    public static int readWordValue(DataReader r) { return u16(r); }
    public static void skipWord(DataReader r) { u16(r); }

    public static int readInt(DataReader r) { return i32(r); }
    public static int readInt2(DataReader r) { return i32(r); }
    public static int readInt32(DataReader r) { return i32(r); }
    public static int readIntField(DataReader r) { return i32(r); }
    public static int readIntFrom(DataReader r) { return i32(r); }
    public static int readIntRaw(DataReader r) { return i32(r); }
    public static int readIntValue(DataReader r) { return i32(r); }
    public static int readUInt(DataReader r) { return i32(r); }
    public static int readUInt32(DataReader r) { return i32(r); }
    public static char readCount(DataReader r) { return r.readChar(); }
    public static int readByteCount(DataReader r) { return i32(r); }
    public static char readFlags(DataReader r) { return r.readChar(); }
    public static byte readFlag(DataReader r) { return r.readByte(); }
    public static int readIndex(DataReader r) { return i32(r); }
    public static int readHash(DataReader r) { return i32(r); }
    public static int readHeader(DataReader r) { return i32(r); }
    public static int readRecordInt(DataReader r) { return i32(r); }
    public static int readSequence(DataReader r) { return i32(r); }
    public static int readValueFrom(DataReader r) { return i32(r); }
    public static int readValue(DataReader r) { return i32(r); }
    public static int readMode(DataReader r) { return i32(r); }
    public static int readMetaChar(DataReader r) { return i32(r); }
    public static int readOptions(DataReader r) { return i32(r); }
    public static int readSize(DataReader r) { return i32(r); }
    public static void skipLong(DataReader r) { i32(r); }
    public static void readPadding(DataReader r) { i32(r); }
    /** Skips the two bytes that pad a record to an even length. */
    public static void skipPad(DataReader r) { u16(r); }
    public static long readLong(DataReader r) { return r.readLong(); }
    public static float readFloat(DataReader r) { return r.readFloat(); }
    public static float readFloatValue(DataReader r) { return r.readFloat(); }
    public static double readDouble(DataReader r) { return r.readDouble(); }

    /** Reads a 4-byte value into the holder; false when the reader has no data left. */
    public static boolean readIntInto(DataReader r, IntHolder2 h) {
        byte[] b = new byte[4];
        if (!readBytes(r, b, 0, 4, false)) return false;
        h.value = (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
        return true;
    }
    public static boolean readIntIntoHolder(DataReader r, IntHolder2 h) { return readIntInto(r, h); }
    /** Reads a 2-byte value into the holder; false when the reader has no data left. */
    public static boolean readCharInto(DataReader r, CharValue c, boolean fail) {
        byte[] b = new byte[2];
        if (!readBytes(r, b, 0, 2, fail)) return false;
        c.value = (char) ((b[0] & 0xff) | (b[1] & 0xff) << 8);
        return true;
    }
    public static boolean readCharValue(DataReader r, CharValue c, boolean fail) { return readCharInto(r, c, fail); }

    /** Reads len bytes into buf at off; at the end of the data it throws when fail is set, else gives false. */
    public static boolean readBytes(DataReader r, byte[] buf, int off, int len, boolean fail) {
        if (len <= 0) return true;
        try {
            return r.readFully(buf, off, len, true);
        } catch (RuntimeException e) {
            if (fail) throw e;
            return false;
        }
    }
    public static boolean readBytes(DataReader r, byte[] buf, int len) { return readBytes(r, buf, 0, len, true); }
    public static boolean readBytesChecked(DataReader r, byte[] buf, int off, int len, boolean fail) { return readBytes(r, buf, off, len, fail); }
    public static boolean readBytesFrom(DataReader r, byte[] buf, int off, int len, boolean fail) { return readBytes(r, buf, off, len, fail); }
    public static boolean readBytesFrom(DataReader r, byte[] buf, int len) { return readBytes(r, buf, 0, len, true); }
    public static boolean readBytesInto(DataReader r, byte[] buf, int off, int len, boolean fail) { return readBytes(r, buf, off, len, fail); }
    public static boolean readBytesFully(DataReader r, byte[] buf, int off, int len, boolean fail) { return readBytes(r, buf, off, len, fail); }
    public static boolean readFixedBytes(DataReader r, byte[] buf, int off, int len, boolean fail) { return readBytes(r, buf, off, len, fail); }
    public static boolean readExtraBytes(DataReader r, byte[] buf, int off, int len, boolean fail) { return readBytes(r, buf, off, len, fail); }
    public static boolean readFullBytes(DataReader r, byte[] buf, int off, int len, boolean fail) { return readBytes(r, buf, off, len, fail); }
    public static boolean readRawBytes(DataReader r, byte[] buf, int off, int len, boolean fail) { return readBytes(r, buf, off, len, fail); }
    public static boolean readFully(DataReader r, byte[] buf, int off, int len, boolean fail) { return readBytes(r, buf, off, len, fail); }
    public static boolean readFullyBytes(DataReader r, byte[] buf, int off, int len, boolean fail) { return readBytes(r, buf, off, len, fail); }
    public static boolean readFullyFrom(DataReader r, byte[] buf, int off, int len, boolean fail) { return readBytes(r, buf, off, len, fail); }
    public static boolean readBlock(DataReader r, byte[] buf, int off, int len, boolean fail) { return readBytes(r, buf, off, len, fail); }
    public static boolean readByteArray(DataReader r, byte[] buf, int len) { return readBytes(r, buf, 0, len, true); }

    /** Reads len bytes into a new block; null when len is not positive. */
    public static ByteBuffer2 readBlock(DataReader r, int len, boolean fail) {
        if (len <= 0) return null;
        byte[] b = new byte[len];
        readBytes(r, b, 0, len, fail);
        return new ByteBuffer2().assign(b, len);
    }
    public static ByteBuffer2 readByteBlock(DataReader r, int len, boolean fail) { return readBlock(r, len, fail); }
    public static ByteBuffer2 readPictureData(DataReader r, int len, boolean fail) { return readBlock(r, len, fail); }

    /** Reads n UTF-16LE characters into chars. */
    public static void readChars(DataReader r, char[] chars, int n) {
        for (int i = 0; i < n; i++) chars[i] = r.readChar();
    }
    public static void readCharsInto(DataReader r, char[] chars, int n) { readChars(r, chars, n); }
    public static void readCharArray(DataReader r, char[] chars, int n) { readChars(r, chars, n); }
    /** A fixed field of n UTF-16LE characters. */
    public static void readUnicodeString(DataReader r, char[] chars, int n) { readChars(r, chars, n); }

    /** A 16-bit character count followed by the UTF-16LE characters; the text goes to the holder. */
    public static boolean readUnicodeString(DataReader r, ValueHolder h, int unit) {
        byte[] b = new byte[2];
        if (!readBytes(r, b, 0, 2, false)) return false;
        int n = (b[0] & 0xff) | (b[1] & 0xff) << 8;
        char[] c = new char[n];
        for (int i = 0; i < n; i++) c[i] = r.readChar();
        h.assign(null);
        h.value = StringValue.ofChars(c, n);
        return true;
    }

    // ------------------------------------------------------------------ stream writes (little-endian)

    private static boolean put(BinaryOutput o, long v, int n) {
        boolean ok = true;
        for (int i = 0; i < n; i++) ok = o.writeByte((byte) (v >>> (8 * i))) && ok;
        return ok;
    }

    public static boolean writeByte(BinaryOutput o, int v) { return put(o, v, 1); }
    public static boolean writeByteCheck(BinaryOutput o, int v) { return put(o, v, 1); }
    public static boolean writeByteChecked(BinaryOutput o, int v) { return put(o, v, 1); }
    public static boolean writeByteField(BinaryOutput o, int v) { return put(o, v, 1); }
    public static boolean writeByteTo(BinaryOutput o, int v) { return put(o, v, 1); }
    public static boolean writeByteValue(BinaryOutput o, int v) { return put(o, v, 1); }
    public static boolean writeFillByte(BinaryOutput o, int v) { return put(o, v, 1); }
    public static boolean writeFlagByte(BinaryOutput o, int v) { return put(o, v, 1); }
    public static boolean writeFlag(BinaryOutput o, int v) { return put(o, v, 1); }
    public static boolean writeBoolean(BinaryOutput o, boolean v) { return put(o, v ? 1 : 0, 1); }
    public static boolean writeBoolean(BinaryOutput o, int v) { return put(o, v != 0 ? 1 : 0, 1); }

    public static boolean writeChar(BinaryOutput o, int v) { return put(o, v, 2); }
    public static boolean writeChar2(BinaryOutput o, int v) { return put(o, v, 2); }
    public static boolean writeCharAlias(BinaryOutput o, int v) { return put(o, v, 2); }
    public static boolean writeCharCheck(BinaryOutput o, int v) { return put(o, v, 2); }
    public static boolean writeCharField(BinaryOutput o, int v) { return put(o, v, 2); }
    public static boolean writeCharOut(BinaryOutput o, int v) { return put(o, v, 2); }
    public static boolean writeCharTo(BinaryOutput o, int v) { return put(o, v, 2); }
    public static boolean writeCharValue(BinaryOutput o, int v) { return put(o, v, 2); }
    public static boolean writeShort(BinaryOutput o, int v) { return put(o, v, 2); }
    public static boolean writeShortField(BinaryOutput o, int v) { return put(o, v, 2); }
    public static boolean writeShortTo(BinaryOutput o, int v) { return put(o, v, 2); }
    public static boolean writeShortValue(BinaryOutput o, int v) { return put(o, v, 2); }
    public static boolean writeUInt16(BinaryOutput o, int v) { return put(o, v, 2); }
    public static boolean writeKind(BinaryOutput o, int v) { return put(o, v, 2); }
    public static boolean writeSize(BinaryOutput o, int v) { return put(o, v, 2); }
    public static boolean writeFlagWord(BinaryOutput o, int v) { return put(o, v, 2); }
    public static boolean writeBits(BinaryOutput o, int v) { return put(o, v, 2); }
    public static boolean writeFlags(BinaryOutput o, int v) { return put(o, v, 2); }
    /** The 32-bit options word that readOptions reads. */
    public static boolean writeOptions(BinaryOutput o, int v) { return put(o, v, 4); }

    public static boolean writeInt(BinaryOutput o, int v) { return put(o, v, 4); }
    public static boolean writeInt2(BinaryOutput o, int v) { return put(o, v, 4); }
    public static boolean writeInt32(BinaryOutput o, int v) { return put(o, v, 4); }
    public static boolean writeIntCheck(BinaryOutput o, int v) { return put(o, v, 4); }
    public static boolean writeIntField(BinaryOutput o, int v) { return put(o, v, 4); }
    public static boolean writeIntIndex(BinaryOutput o, int v) { return put(o, v, 4); }
    public static boolean writeIntTo(BinaryOutput o, int v) { return put(o, v, 4); }
    public static boolean writeUInt(BinaryOutput o, int v) { return put(o, v, 4); }
    public static boolean writeUInt32(BinaryOutput o, int v) { return put(o, v, 4); }
    public static boolean writeIntValue(BinaryOutput o, int v) { return put(o, v, 4); }
    public static boolean writeIndex(BinaryOutput o, int v) { return put(o, v, 4); }
    public static boolean writeCount(BinaryOutput o, int v) { return put(o, v, 4); }
    public static boolean writeSizeTo(BinaryOutput o, int v) { return put(o, v, 4); }
    public static boolean writeMetaChar(BinaryOutput o, int v) { return put(o, v, 4); }
    public static boolean writeMode(BinaryOutput o, int v) { return put(o, v, 4); }
    public static boolean writeRecordInt(BinaryOutput o, int v) { return put(o, v, 4); }
    public static boolean writeValueTo(BinaryOutput o, int v) { return put(o, v, 4); }
    public static boolean writeHeader(BinaryOutput o, int v) { return put(o, v, 4); }
    public static boolean writeLong(BinaryOutput o, long v) { return put(o, v, 8); }
    public static boolean writeFloat(BinaryOutput o, float v) { return put(o, Float.floatToRawIntBits(v), 4); }
    public static boolean writeFloatValue(BinaryOutput o, float v) { return writeFloat(o, v); }
    public static boolean writeDouble(BinaryOutput o, double v) { return put(o, Double.doubleToRawLongBits(v), 8); }

    /** Writes len bytes of buf from off; true when all were taken. */
    public static boolean writeBytes(BinaryOutput o, byte[] buf, int off, int len) {
        if (len <= 0) return true;
        return o.writeFrom(buf, off, len) == len;
    }
    public static boolean writeBytes(BinaryOutput o, char[] chars, int off, int len) { return writeChars(o, chars, off, len); }
    public static boolean writeRaw(BinaryOutput o, byte[] buf, int off, int len) { return writeBytes(o, buf, off, len); }
    public static boolean writeRawBytes(BinaryOutput o, byte[] buf, int off, int len) { return writeBytes(o, buf, off, len); }
    public static boolean writeExtraBytes(BinaryOutput o, byte[] buf, int off, int len) { return writeBytes(o, buf, off, len); }
    public static boolean writeBytesChecked(BinaryOutput o, byte[] buf, int off, int len) { return writeBytes(o, buf, off, len); }
    public static boolean writeBytesField(BinaryOutput o, byte[] buf, int off, int len) { return writeBytes(o, buf, off, len); }
    public static boolean writeBytesTo(BinaryOutput o, byte[] buf, int off, int len) { return writeBytes(o, buf, off, len); }
    public static boolean writeFully(BinaryOutput o, byte[] buf, int off, int len) { return writeBytes(o, buf, off, len); }
    public static boolean writeFullyTo(BinaryOutput o, byte[] buf, int off, int len) { return writeBytes(o, buf, off, len); }
    public static boolean writeBlock(BinaryOutput o, byte[] buf, int off, int len) { return writeBytes(o, buf, off, len); }

    /** Writes a block's bytes; a null block writes nothing. */
    public static boolean writeBlock(BinaryOutput o, ByteBlock2 b) { return b == null || writeBytes(o, b.getData(), 0, b.length()); }
    public static boolean writeByteBlock(BinaryOutput o, ByteBlock2 b) { return writeBlock(o, b); }
    public static boolean writePictureData(BinaryOutput o, ByteBlock2 b) { return writeBlock(o, b); }

    public static boolean writeChars(BinaryOutput o, char[] chars, int off, int len) {
        boolean ok = true;
        for (int i = 0; i < len; i++) ok = ok && put(o, chars[off + i], 2);
        return ok;
    }

    /** A 16-bit character count followed by the UTF-16LE characters (the form readUnicodeString reads). */
    public static boolean writeString(BinaryOutput o, StringValue s) {
        String v = s == null ? "" : s.value;
        boolean ok = put(o, v.length(), 2);
        for (int i = 0; i < v.length() && ok; i++) ok = put(o, v.charAt(i), 2);
        return ok;
    }
    /** The text's characters as UTF-16LE; optionally a 16-bit count before and a 0 after. */
    public static boolean writeString(BinaryOutput o, StringValue s, boolean unicode, boolean counted, boolean terminated) {
        String v = s == null ? "" : s.value;
        boolean ok = !counted || put(o, v.length(), 2);
        for (int i = 0; i < v.length() && ok; i++) ok = put(o, v.charAt(i), unicode ? 2 : 1);
        return ok && (!terminated || put(o, 0, unicode ? 2 : 1));
    }
    /** The text as UTF-8 bytes, no count or terminator. */
    public static boolean writeUtf8String(BinaryOutput o, StringValue s) {
        if (s == null) return true;
        byte[] b = s.value.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        return writeBytes(o, b, 0, b.length);
    }

    // ------------------------------------------------------------------ byte buffers

    public static int bufferLength(ByteBuffer2 b) { return b == null ? 0 : b.length(); }
    public static int byteSourceLength(ByteBlock2 b) { return b == null ? 0 : b.length(); }
    public static int lengthOfByteArray(byte[] b) { return b == null ? 0 : b.length; }

    /** Appends to the buffer, creating it when null, and returns it. */
    public static ByteBuffer2 appendByte(ByteBuffer2 b, byte v, int unused) {
        if (b == null) b = new ByteBuffer2();
        b.appendByte(v);
        return b;
    }
    public static ByteBuffer2 appendBytes(ByteBuffer2 b, byte[] data, int off, int len, int unused) {
        if (b == null) b = new ByteBuffer2();
        b.appendRange(data, off, len);
        return b;
    }
    /** Copies len bytes of data from off into a new buffer. */
    public static ByteBuffer2 toBuffer(byte[] data, int off, int len) {
        byte[] b = new byte[Math.max(len, 0)];
        if (len > 0) System.arraycopy(data, off, b, 0, len);
        return new ByteBuffer2().assign(b, b.length);
    }
    /** Moves the bytes from pos onward by delta (count bytes), as text of a run grows or shrinks. */
    public static void shiftBytes(byte[] data, IntHolder2 length, int pos, int delta) {
        System.arraycopy(data, pos, data, pos + delta, length.value - pos - Math.max(delta, 0));
    }

    /** Stores a text at pos as a 4-byte character count (-1 for none) and its UTF-16LE characters. */
    public static void writeStringBytes(byte[] data, IntHolder2 pos, StringValue s) {
        int n = s == null ? -1 : s.value.length();
        java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(data, pos.value, stringSize(s)).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        bb.putInt(n);
        for (int i = 0; i < n; i++) bb.putChar(s.value.charAt(i));
        pos.value += stringSize(s);
    }
    /** Reads back what writeStringBytes stored; the holder gets null for none. */
    public static void readCharList(byte[] data, IntHolder2 pos, ValueHolder h) {
        java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(data).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        bb.position(pos.value);
        int n = bb.getInt();
        pos.value += 4;
        if (n < 0) { h.value = null; return; }
        char[] c = new char[n];
        for (int i = 0; i < n; i++) c[i] = bb.getChar();
        pos.value += 2 * n;
        h.value = StringValue.ofChars(c, n);
    }
    /** Bytes that writeStringBytes takes for s. */
    public static int stringSize(StringValue s) { return 4 + (s == null ? 0 : 2 * s.value.length()); }

    public static int readInt32From(DataReader r) { return i32(r); }
    public static int readInt32Value(DataReader r) { return i32(r); }

    // ------------------------------------------------------------------ text: making and copying

    private static String str(StringValue s) { return s == null ? "" : s.value; }
    private static TextBuffer buf(String v) { TextBuffer b = new TextBuffer(); b.value = v; return b; }

    /** A fresh copy of s, or null for null. */
    public static TextBuffer copyOf(StringValue s, boolean retain, TriBool unused) { return s == null ? null : buf(s.value); }
    public static TextBuffer copyElcOrDefault(StringValue s, boolean retain, TriBool unused) { return copyOf(s, retain, unused); }
    public static TextBuffer copyOrDefault(StringValue s, boolean retain, TriBool unused) { return copyOf(s, retain, unused); }
    public static TextBuffer copyString(StringValue s, boolean retain, TriBool unused) { return copyOf(s, retain, unused); }
    public static TextBuffer copyStringOrDefault(StringValue s, boolean retain, TriBool unused) { return copyOf(s, retain, unused); }
    public static TextBuffer copyStringValue(StringValue s, boolean retain, TriBool unused) { return copyOf(s, retain, unused); }
    public static TextBuffer copyValue(StringValue s, boolean retain, TriBool unused) { return copyOf(s, retain, unused); }
    public static TextBuffer copyValueOrDefault(StringValue s, boolean retain, TriBool unused) { return copyOf(s, retain, unused); }
    public static TextBuffer copyText(StringValue s, boolean retain) { return s == null ? null : buf(s.value); }
    public static TextBuffer toBufferOrNull(StringValue s, boolean retain) { return s == null ? null : buf(s.value); }
    /** A text holding v. */
    public static TextBuffer copyStringOrDefault(String v, boolean unused) { return buf(v == null ? "" : v); }
    public static TextBuffer createString(String v, boolean unused) { return copyStringOrDefault(v, unused); }
    public static TextBuffer createText(String v, boolean unused) { return copyStringOrDefault(v, unused); }
    public static TextBuffer stringOf(String v, boolean unused) { return copyStringOrDefault(v, unused); }
    public static TextBuffer fromString(String v, boolean unused) { return copyStringOrDefault(v, unused); }
    public static TextBuffer newBuilderFromString(String v, boolean unused) { return copyStringOrDefault(v, unused); }
    /** An editable copy of s, or null for null. */
    public static TextBuffer newBuilderFromElc(StringValue s, boolean unused) { return copyText(s, unused); }
    public static TextBuffer newBuilderFrom(StringValue s, boolean unused) { return buf(str(s)); }
    public static TextBuffer newBuilderFromString(StringValue s, boolean unused) { return buf(str(s)); }
    public static TextBuffer newTextBuffer(StringValue s, boolean unused) { return buf(str(s)); }
    public static TextBuffer toBuffer(StringValue s, boolean unused) { return buf(str(s)); }
    public static TextBuffer copyBuilderFromElc(StringValue s) { return buf(str(s)); }
    public static TextBuffer copyBuilderFromString(StringValue s) { return buf(str(s)); }
    public static TextBuffer newBuilder() { return buf(""); }
    public static TextBuffer newTextBuffer() { return buf(""); }
    public static TextBuffer newStringValue() { return buf(""); }
    public static TextBuffer createMutableString() { return buf(""); }
    public static TextBuffer emptyText() { return buf(""); }
    public static TextBuffer getEmptyString() { return buf(""); }
    public static TextBuffer createFromChar(char c) { return buf(String.valueOf(c)); }
    public static TextBuffer createFromChars(char[] c, int off, int len) { return buf(new String(c, off, len)); }
    public static TextBuffer fromInt(int v) { return buf(Integer.toString(v)); }
    /** The caller's reference to s, taken once more for the holder it is stored in. */
    public static StringValue wrap(StringValue s) { if (s != null) s.retain(); return s; }

    /** 0 gives "", 1 gives "0", 2 gives "1": the digit strings the XML writers use. */
    public static TextBuffer getCachedDigit(int i) { return buf(i <= 0 ? "" : Integer.toString(i - 1)); }
    public static TextBuffer constantValue(int i) { return getCachedDigit(i); }

    /** Bytes in the given encoding, as text. */
    public static TextBuffer createFromBytesWithEncoding(byte[] b, int off, int len, TextEncoding enc) {
        TextBuffer t = new TextBuffer();
        t.setBytes(b, off, len, enc);
        return t;
    }
    /** One byte per character (Latin-1). */
    public static TextBuffer createFromAsciiBytes(byte[] b, int off, int len) {
        return buf(new String(b, off, len, java.nio.charset.StandardCharsets.ISO_8859_1));
    }
    public static TextBuffer decodeUtf8(byte[] b, int len) { return buf(new String(b, 0, len, java.nio.charset.StandardCharsets.UTF_8)); }
    /** True for a UTF-16 byte-order mark; the flag is set for the big-endian one. */
    public static boolean detectBom(byte[] b, int len, FlagHolder bigEndian) {
        if (len < 2) return false;
        int a = b[0] & 0xff, c = b[1] & 0xff;
        if (a == 0xfe && c == 0xff) { bigEndian.enabled = true; return true; }
        if (a == 0xff && c == 0xfe) { bigEndian.enabled = false; return true; }
        return false;
    }
    /** The text as UTF-16LE bytes. */
    public static byte[] toUtf16Bytes(StringValue s) { return str(s).getBytes(java.nio.charset.StandardCharsets.UTF_16LE); }
    public static boolean hasNonAscii(char[] c, int off, int len) {
        for (int i = 0; i < len; i++) if (c[off + i] > 0x7f) return true;
        return false;
    }
    /** The decimal text of the char taken as an unsigned number (a formula's integer token). */
    public static TextBuffer charValueOf(char c, int unused) { return fromInt(c); }

    // ------------------------------------------------------------------ text: measuring and comparing

    public static int lengthOrZero(StringValue s) { return s == null ? 0 : s.value.length(); }
    public static int lengthOfElc(StringValue s) { return lengthOrZero(s); }
    public static int lengthOf(StringValue s) { return lengthOrZero(s); }
    public static int length(StringValue s) { return lengthOrZero(s); }
    public static int stringLength(StringValue s) { return lengthOrZero(s); }
    public static int textLength(StringValue s) { return lengthOrZero(s); }
    public static boolean isLengthZero(StringValue s) { return lengthOrZero(s) == 0; }
    public static boolean isEmpty(StringValue s) { return lengthOrZero(s) == 0; }
    public static boolean isEmptyBuffer(StringValue s) { return lengthOrZero(s) == 0; }
    public static boolean isBlank(StringValue s) { return s == null || s.value.trim().isEmpty(); }

    public static char charAt(StringValue s, int i) { return s.value.charAt(i); }
    public static char charAtIndex(StringValue s, int i) { return s.value.charAt(i); }
    /** The character at i, or 0 outside the text. */
    public static char charAtOrNul(StringValue s, int i) { return s != null && i >= 0 && i < s.value.length() ? s.value.charAt(i) : '\0'; }

    public static boolean equalsString(StringValue s, String t) { return s != null && t != null && s.value.equals(t); }
    public static boolean isEqual(StringValue s, String t) { return equalsString(s, t); }
    public static boolean textEquals(StringValue s, String t) { return equalsString(s, t); }
    public static boolean matchesString(StringValue s, String t) { return equalsString(s, t); }
    public static boolean equalsIgnoreCaseString(StringValue s, String t) { return s != null && t != null && s.value.equalsIgnoreCase(t); }
    /** Equal texts; two nulls are equal. */
    public static boolean equalsText(StringValue a, StringValue b) { return a == null ? b == null : b != null && a.value.equals(b.value); }
    public static boolean textEquals(StringValue a, StringValue b) { return equalsText(a, b); }
    public static boolean equals(StringValue a, StringValue b) { return equalsText(a, b); }
    public static boolean equalsBuffer(StringValue a, StringValue b) { return equalsText(a, b); }
    public static boolean stringsEqual(StringValue a, StringValue b) { return equalsText(a, b); }
    public static boolean sameText(StringValue a, StringValue b) { return equalsText(a, b); }
    public static boolean sameValue(StringValue a, StringValue b) { return equalsText(a, b); }
    public static boolean valuesEqual(StringValue a, StringValue b) { return equalsText(a, b); }
    public static boolean matchesText(StringValue a, StringValue b) { return equalsText(a, b); }
    public static boolean matches(StringValue a, StringValue b) { return equalsText(a, b); }
    private static DefaultFontTable fontTable;
    /** Character width and row height of a font (name, size, bold) from the default font table; false when estimated. */
    public static boolean fontMetrics(ComparableValue font, Accumulator low, Accumulator high) {
        if (font == null) return false;
        if (fontTable == null) fontTable = new DefaultFontTable();
        return fontTable.accept(font, low, high);
    }
    public static boolean equals(String a, String b) { return a == null ? b == null : a.equals(b); }
    public static boolean equals(StringValue a, String b) { return equalsString(a, b); }
    public static boolean equalsIgnoreCase3(StringValue a, StringValue b) { return a == null ? b == null : b != null && a.value.equalsIgnoreCase(b.value); }
    public static boolean equalsIgnoreCase(StringValue a, StringValue b) { return equalsIgnoreCase3(a, b); }
    public static boolean textEqualsIgnoreCase(StringValue a, StringValue b) { return equalsIgnoreCase3(a, b); }
    /** Part names compare without regard to case. */
    public static boolean samePath(StringValue a, StringValue b) { return equalsIgnoreCase3(a, b); }

    private static int sign(int c) { return c < 0 ? -1 : c > 0 ? 1 : 0; }
    /** -1, 0 or 1; null sorts first. */
    public static int compareText(StringValue a, StringValue b) {
        if (a == null || b == null) return a == b ? 0 : a == null ? -1 : 1;
        return sign(a.value.compareTo(b.value));
    }
    public static int compareStrings(StringValue a, StringValue b) { return compareText(a, b); }
    public static int compareString(StringValue a, String b) { return compareText(a, b == null ? null : new StringValue(b)); }
    public static int compareIgnoreCase(StringValue a, StringValue b) {
        if (a == null || b == null) return a == b ? 0 : a == null ? -1 : 1;
        return sign(a.value.compareToIgnoreCase(b.value));
    }
    public static int compareBooleans(boolean a, boolean b) { return a == b ? 0 : a ? 1 : -1; }
    public static int compareDoubles(double a, double b) { return a < b ? -1 : a > b ? 1 : 0; }
    public static int compareNumbers(double a, double b) { return compareDoubles(a, b); }
    /** Compares a and b rounded to the given number of significant digits. */
    public static int compareDoublesAtDigits(double a, double b, int digits) {
        java.math.MathContext mc = new java.math.MathContext(digits);
        return sign(new java.math.BigDecimal(a).round(mc).compareTo(new java.math.BigDecimal(b).round(mc)));
    }

    // ------------------------------------------------------------------ text: searching

    public static int indexOfChar(StringValue s, char c) { return s == null ? -1 : s.value.indexOf(c); }
    public static int indexOfSlash(StringValue s, char c) { return indexOfChar(s, c); }
    public static int findChar(StringValue s, char c, int from) { return s == null ? -1 : s.value.indexOf(c, from); }
    public static int lastIndexOfChar(StringValue s, char c) { return s == null ? -1 : s.value.lastIndexOf(c); }
    public static int indexOfText(StringValue s, String t) { return s == null ? -1 : s.value.indexOf(t); }
    public static int indexOfText(StringValue s, StringValue t) { return indexOfText(s, str(t)); }
    public static int indexOfElc(StringValue s, StringValue t) { return indexOfText(s, str(t)); }
    public static int find(StringValue s, StringValue t) { return indexOfText(s, str(t)); }
    public static int indexOfFrom(StringValue s, StringValue t, int from) { return s == null ? -1 : s.value.indexOf(str(t), Math.max(from, 0)); }
    public static int indexOfAt(StringValue s, StringValue t, int from) { return indexOfFrom(s, t, from); }
    public static int findFrom(StringValue s, StringValue t, int from) { return indexOfFrom(s, t, from); }
    public static int findSubstring(StringValue s, StringValue t, int from) { return indexOfFrom(s, t, from); }
    public static int indexOfIgnoreCase(StringValue s, StringValue t) {
        return s == null ? -1 : s.value.toUpperCase(java.util.Locale.ROOT).indexOf(str(t).toUpperCase(java.util.Locale.ROOT));
    }
    /** 0 when s starts with prefix, otherwise -1. */
    public static int matchPrefix(StringValue s, StringValue prefix) { return s != null && s.value.startsWith(str(prefix)) ? 0 : -1; }
    /** True for a format code with day, month or year fields (outside quotes). */
    public static boolean hasDatePart(StringValue code) { return hasCodeLetters(code, "dmy"); }
    /** True for a format code with hour or second fields (outside quotes). */
    public static boolean hasTimePart(StringValue code) { return hasCodeLetters(code, "hs"); }
    private static boolean hasCodeLetters(StringValue code, String letters) {
        String v = str(code).toLowerCase(java.util.Locale.ROOT);
        boolean quoted = false;
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            if (c == '"') quoted = !quoted;
            else if (c == '\\') i++;
            else if (c == '[') { int e = v.indexOf(']', i); if (e > 0) i = e; }
            else if (!quoted && letters.indexOf(c) >= 0) return true;
        }
        return false;
    }

    // ------------------------------------------------------------------ text: cutting

    private static String clampSub(String v, int start, int end) {
        start = Math.max(0, Math.min(start, v.length()));
        end = Math.max(start, Math.min(end, v.length()));
        return v.substring(start, end);
    }
    /** length characters from start. */
    public static TextBuffer substring(StringValue s, int start, int length) { return buf(clampSub(str(s), start, start + length)); }
    public static TextBuffer substringBuffer(StringValue s, int start, int length) { return substring(s, start, length); }
    public static TextBuffer substringFrom(StringValue s, int start) { return buf(clampSub(str(s), start, Integer.MAX_VALUE)); }
    public static TextBuffer substringTail(StringValue s, int start) { return substringFrom(s, start); }
    public static TextBuffer tailFrom(StringValue s, int start) { return substringFrom(s, start); }
    public static TextBuffer suffixFrom(StringValue s, int start) { return substringFrom(s, start); }
    public static TextBuffer substringTo(StringValue s, int end) { return buf(clampSub(str(s), 0, end)); }
    public static TextBuffer prefixTo(StringValue s, int end) { return substringTo(s, end); }
    public static TextBuffer leftText(StringValue s, int count) { return substringTo(s, count); }
    /** Takes the text out of b (leaving it empty) and returns its first count characters. */
    public static TextBuffer leftPart(StringValue b, int count) { String v = str(b); clearText(b); return buf(clampSub(v, 0, count)); }
    /** Takes the text out of b (leaving it empty) and returns it from start on. */
    public static TextBuffer rightPart(StringValue b, int start) { String v = str(b); clearText(b); return buf(clampSub(v, start, Integer.MAX_VALUE)); }
    private static void clearText(StringValue b) { if (b != null) b.value = ""; }

    /** A trimmed copy; an editable TextBuffer is also trimmed in place. */
    public static TextBuffer trim(StringValue s) {
        if (s == null) return null;
        if (s instanceof TextBuffer) s.value = s.value.trim();
        return buf(s.value.trim());
    }
    /** Trims b in place. */
    public static void trimWhitespace(StringValue b) { if (b != null) b.value = b.value.trim(); }
    /** Removes one pair of surrounding double quotes. */
    public static TextBuffer unquote(StringValue s) {
        String v = str(s);
        return buf(v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v);
    }
    /** Upper-cases the first letter of each word and lower-cases the rest, in place. */
    public static void capitalizeWords(StringValue b) {
        StringBuilder sb = new StringBuilder(b.value.length());
        boolean start = true;
        for (char c : b.value.toCharArray()) {
            sb.append(start ? Character.toUpperCase(c) : Character.toLowerCase(c));
            start = !Character.isLetter(c);
        }
        b.value = sb.toString();
    }
    /** Splits s at each sep into new texts appended to parts. */
    public static void splitInto(StringValue s, char sep, ArgList parts) {
        if (s == null) return;
        String v = s.value;
        int from = 0;
        while (true) {
            int i = v.indexOf(sep, from);
            addItem(parts, buf(i < 0 ? v.substring(from) : v.substring(from, i)), false);
            if (i < 0) break;
            from = i + 1;
        }
    }
    /** Splits s at the first sep into the two holders; false when sep does not occur. */
    public static boolean splitOnChar(StringValue s, char sep, ValueHolder before, ValueHolder after) {
        int i = indexOfChar(s, sep);
        if (i < 0) return false;
        before.assign(null);
        before.value = buf(s.value.substring(0, i));
        after.assign(null);
        after.value = buf(s.value.substring(i + 1));
        return true;
    }

    // ------------------------------------------------------------------ text: editing in place

    public static void appendChar(StringValue b, char c) { b.value = b.value + c; }
    /** Puts c in front of the text (digits built from the low end, leading quotes, signs and "="). */
    public static void prependChar(StringValue b, char c) { b.value = c + b.value; }
    /** Appends s when it is not null. */
    public static void appendIfPresent(StringValue b, StringValue s) { if (s != null) b.value = b.value + s.value; }
    public static void appendElc(StringValue b, StringValue s) { appendIfPresent(b, s); }
    public static void appendText(StringValue b, StringValue s) { appendIfPresent(b, s); }
    public static void appendString(StringValue b, StringValue s) { appendIfPresent(b, s); }
    public static void appendPlainString(StringValue b, StringValue s) { appendIfPresent(b, s); }
    public static void append(StringValue b, StringValue s) { appendIfPresent(b, s); }
    public static void appendStringIfPresent(StringValue b, String s) { if (s != null) b.value = b.value + s; }
    /** Puts s in front of the text. */
    public static void prepend(StringValue b, StringValue s) { if (s != null) b.value = s.value + b.value; }
    public static void prependText(StringValue b, StringValue s) { prepend(b, s); }
    /** Deletes count characters from start. */
    public static void remove(StringValue b, int start, int count) { b.value = b.value.substring(0, start) + b.value.substring(Math.min(start + count, b.value.length())); }
    /** Replaces count characters from start with s. */
    public static void replace(StringValue b, int start, int count, StringValue s) {
        b.value = b.value.substring(0, start) + str(s) + b.value.substring(Math.min(start + count, b.value.length()));
    }
    /** Replaces every occurrence of from with to in b, optionally ignoring case; returns the count. */
    public static int replaceAll(StringValue b, StringValue from, StringValue to, boolean ignoreCase) {
        return replaceAllStrings(b, str(from), str(to), ignoreCase);
    }
    public static int replaceAllStrings(StringValue b, String from, String to, boolean ignoreCase) {
        if (b == null || from.isEmpty()) return 0;
        String v = b.value, hay = ignoreCase ? v.toUpperCase(java.util.Locale.ROOT) : v, needle = ignoreCase ? from.toUpperCase(java.util.Locale.ROOT) : from;
        StringBuilder sb = new StringBuilder();
        int n = 0, at = 0, i;
        while ((i = hay.indexOf(needle, at)) >= 0) {
            sb.append(v, at, i).append(to);
            at = i + from.length();
            n++;
        }
        b.value = sb.append(v.substring(at)).toString();
        return n;
    }
    /** A copy of s with every from replaced by to. */
    public static TextBuffer replaceCopyStrings(StringValue s, String from, String to, boolean ignoreCase) {
        if (s == null) return null;
        TextBuffer t = buf(s.value);
        replaceAllStrings(t, from, to, ignoreCase);
        return t;
    }
    public static TextBuffer replace(StringValue s, String from, String to, boolean ignoreCase) { return replaceCopyStrings(s, from, to, ignoreCase); }
    public static TextBuffer replaceCopy(StringValue s, StringValue from, StringValue to, boolean ignoreCase) { return replaceCopyStrings(s, str(from), str(to), ignoreCase); }
    public static TextBuffer replaceIfFound(StringValue s, StringValue from, StringValue to, boolean ignoreCase) { return replaceCopy(s, from, to, ignoreCase); }

    /** XML-escapes &, <, >, " and ' (and, with the flag, control characters as character references). */
    public static TextBuffer escapeXmlIfNeeded(StringValue s, boolean controls) {
        if (s == null) return null;
        StringBuilder sb = new StringBuilder();
        for (char c : s.value.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default:
                    if (controls && c < 0x20 && c != '\t' && c != '\n' && c != '\r') sb.append("&#").append((int) c).append(';');
                    else sb.append(c);
            }
        }
        return buf(sb.toString());
    }
    public static boolean needsEscape(StringValue s, boolean controls) { return s != null && !s.value.equals(escapeXmlIfNeeded(s, controls).value); }

    // ------------------------------------------------------------------ text held in a ValueHolder

    private static StringValue holderText(ValueHolder h) {
        if (!(h.value instanceof StringValue)) h.value = new TextBuffer();
        return (StringValue) h.value;
    }
    /** Appends to the text in the holder, creating it when empty. */
    public static void appendChar(ValueHolder h, char c) { appendChar(holderText(h), c); }
    public static void appendElcToHolder(ValueHolder h, StringValue s) { appendIfPresent(holderText(h), s); }
    public static void appendTextToHolder(ValueHolder h, StringValue s) { appendElcToHolder(h, s); }
    public static void appendString(ValueHolder h, StringValue s) { appendElcToHolder(h, s); }
    public static void appendStringToHolder(ValueHolder h, String s) { appendStringIfPresent(holderText(h), s); }
    /** Puts c or s in front of the text in the holder (digits built from the low end, sheet names, signs). */
    public static void prependString(ValueHolder h, String s) { if (s != null) prependString(h, new StringValue(s)); }
    public static void prependChar(ValueHolder h, char c) { StringValue t = holderText(h); t.value = c + t.value; }
    public static void prependString(ValueHolder h, StringValue s) { prepend(holderText(h), s); }

    /** A one-item list holding the count as text (used for count attributes). */
    public static ValueList sizeAsValue(ArgList l) {
        ValueList v = ValueList.create();
        addItem(v, fromInt(sizeOf(l)), false);
        return v;
    }

    // ------------------------------------------------------------------ numbers

    public static double abs(double d) { return Math.abs(d); }
    public static double acos(double d) { return Math.acos(d); }
    public static double asin(double d) { return Math.asin(d); }
    public static double atan(double d) { return Math.atan(d); }
    public static double cos(double d) { return Math.cos(d); }
    public static double cosh(double d) { return Math.cosh(d); }
    public static double sin(double d) { return Math.sin(d); }
    public static double sinh(double d) { return Math.sinh(d); }
    public static double tan(double d) { return Math.tan(d); }
    public static double tanh(double d) { return Math.tanh(d); }
    public static boolean isFinite(double d) { return !Double.isNaN(d) && !Double.isInfinite(d); }
    public static boolean isZeroDouble(double d) { return Math.abs(d) < 1e-15; }

    private static java.math.BigDecimal dec(double d) { return new java.math.BigDecimal(Double.toString(d)); }
    /** Rounds half away from zero to places decimals (negative places round to tens, hundreds...). */
    public static double roundDecimal(double d, int places) { return dec(d).setScale(places, java.math.RoundingMode.HALF_UP).doubleValue(); }
    /** Rounds away from zero. */
    public static double ceilDecimal(double d, int places) { return dec(d).setScale(places, java.math.RoundingMode.UP).doubleValue(); }
    /** Rounds toward zero. */
    public static double floorDecimal(double d, int places) { return dec(d).setScale(places, java.math.RoundingMode.DOWN).doubleValue(); }
    /** Away from zero to the next even integer (EVEN). */
    public static double ceilToEven(double d) { double c = Math.ceil(Math.abs(d)); if (c % 2 != 0) c++; return Math.copySign(c, d); }
    /** Away from zero to the next odd integer (ODD). */
    public static double ceilToOdd(double d) { double c = Math.ceil(Math.abs(d)); if (c % 2 == 0) c++; return Math.copySign(c, d); }
    /** Number of decimals the value shows (0 for a whole number). */
    public static int decimalPlaces(double d) { return Math.max(0, dec(d).stripTrailingZeros().scale()); }

    public static double mean(double[] v, int n) { double s = 0; for (int i = 0; i < n; i++) s += v[i]; return n == 0 ? 0 : s / n; }
    public static double median(double[] v, int n) {
        if (n == 0) return 0;
        double[] a = Arrays.copyOf(v, n);
        Arrays.sort(a);
        return n % 2 == 1 ? a[n / 2] : (a[n / 2 - 1] + a[n / 2]) / 2;
    }
    /** The most frequent value (the first of equals); NaN when no value repeats. */
    public static double mode(double[] v, int n) {
        double best = Double.NaN;
        int bestCount = 1;
        for (int i = 0; i < n; i++) {
            int c = 0;
            for (int j = 0; j < n; j++) if (v[j] == v[i]) c++;
            if (c > bestCount) { bestCount = c; best = v[i]; }
        }
        return best;
    }
    /** Sorts v[from..to] (inclusive) ascending. */
    public static void quickSortDoubles(double[] v, int from, int to) { if (to > from) Arrays.sort(v, from, to + 1); }
    /** Sorts the first n values ascending. */
    public static void sortDoubles(double[] v, int n) { if (n > 1) Arrays.sort(v, 0, n); }

    /** PMT: the payment per period. */
    public static double periodicPayment(double rate, double nper, double pv, double fv, boolean due) {
        if (rate == 0) return -(pv + fv) / nper;
        double f = Math.pow(1 + rate, nper);
        return -(rate * (pv * f + fv)) / ((1 + (due ? rate : 0)) * (f - 1));
    }
    /** PV: the present value. */
    public static double presentValue(double rate, double nper, double pmt, double fv, boolean due) {
        if (rate == 0) return -(fv + pmt * nper);
        double f = Math.pow(1 + rate, nper);
        return -(fv + pmt * (1 + (due ? rate : 0)) * (f - 1) / rate) / f;
    }
    /** FV: the future value. */
    public static double futureValue(double rate, double nper, double pmt, double pv, boolean due) {
        if (rate == 0) return -(pv + pmt * nper);
        double f = Math.pow(1 + rate, nper);
        return -(pv * f + pmt * (1 + (due ? rate : 0)) * (f - 1) / rate);
    }
    /** RATE: the rate per period, by Newton's method from guess; NaN when it does not converge. */
    public static double ratePerPeriod(double nper, double pmt, double pv, double fv, boolean due, double guess) {
        double r = guess;
        for (int i = 0; i < 100; i++) {
            double h = 1e-7;
            double d = (fvOf(r + h, nper, pmt, pv, fv, due) - fvOf(r - h, nper, pmt, pv, fv, due)) / (2 * h);
            if (d == 0 || Double.isNaN(d)) break;
            double next = r - fvOf(r, nper, pmt, pv, fv, due) / d;
            if (Math.abs(next - r) < 1e-10) return next;
            r = next;
        }
        return Double.NaN;
    }
    /** fv minus the future value at rate r: zero at the rate RATE looks for. */
    private static double fvOf(double r, double nper, double pmt, double pv, double fv, boolean due) { return fv - futureValue(r, nper, pmt, pv, due); }
    /** NORMDIST: the density, or with cumulative set the distribution function. */
    public static double normalDensityOrCdf(double x, double mean, double sd, boolean cumulative) {
        double z = (x - mean) / sd;
        if (!cumulative) return Math.exp(-z * z / 2) / (sd * Math.sqrt(2 * Math.PI));
        return 0.5 * erfc(-z / Math.sqrt(2));
    }
    private static double erfc(double x) {
        double t = 1 / (1 + 0.5 * Math.abs(x));
        double r = t * Math.exp(-x * x - 1.26551223 + t * (1.00002368 + t * (0.37409196 + t * (0.09678418 + t * (-0.18628806
                + t * (0.27886807 + t * (-1.13520398 + t * (1.48851587 + t * (-0.82215223 + t * 0.17087277)))))))));
        return x >= 0 ? r : 2 - r;
    }
    /** scale * value^power + offset, kept within 0..1 when clamped. */
    public static double curveValue(double v, double scale, double offset, double power, boolean clamped) {
        double r = scale * Math.pow(v, power) + offset;
        return clamped ? Math.max(0, Math.min(1, r)) : r;
    }

    /** Parses a number; 0 for text that is not one. */
    public static double toDouble(StringValue s) {
        try { return Double.parseDouble(str(s).trim()); } catch (NumberFormatException e) { return 0; }
    }
    public static double parseDouble(StringValue s) { return toDouble(s); }
    /** Parses hexadecimal digits such as "FF8000"; 0 for anything else. */
    public static int parseHex(StringValue s) {
        try { return (int) Long.parseLong(str(s).trim(), 16); } catch (NumberFormatException e) { return 0; }
    }

    // ------------------------------------------------------------------ number to text

    /** v as decimal text (the second argument is unused by every caller: 0). */
    public static TextBuffer formatInt(int v, int unused) { return buf(Integer.toString(v)); }
    public static TextBuffer formatTwips(int v, int unused) { return formatInt(v, unused); }
    /** A printf-style pattern with one integer (%d). */
    public static TextBuffer format(String pattern, int v) { return buf(String.format(java.util.Locale.ROOT, pattern, v)); }
    public static TextBuffer formatWith(StringValue pattern, int v) { return format(str(pattern), v); }
    public static TextBuffer formatStringWithInt(String pattern, int v) { return format(pattern, v); }
    public static TextBuffer formatWithInt(StringValue pattern, int v) { return format(str(pattern), v); }
    public static TextBuffer formatElcWithInt(StringValue pattern, int v) { return format(str(pattern), v); }

    private static String general(double d, int digits) {
        if (d == 0) return "0";
        java.math.BigDecimal b = new java.math.BigDecimal(d).round(new java.math.MathContext(digits)).stripTrailingZeros();
        String t = b.toPlainString();
        return t.startsWith("-0") && b.signum() == 0 ? "0" : t;
    }
    private static String scientific(double d, int places) {
        if (d == 0) return places > 0 ? String.format(java.util.Locale.ROOT, "%." + places + "fE+00", 0.0) : "0E+00";
        int exp = (int) Math.floor(Math.log10(Math.abs(d)));
        double m = d / Math.pow(10, exp);
        String ms;
        if (places >= 0) {
            ms = String.format(java.util.Locale.ROOT, "%." + places + "f", m);
        } else {
            ms = new java.math.BigDecimal(m).setScale(-places, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
        }
        if (ms.startsWith("10") || ms.startsWith("-10")) { exp++; m /= 10; return scientificFix(m, places, exp); }
        return ms + (exp < 0 ? "E-" : "E+") + (Math.abs(exp) < 10 ? "0" : "") + Math.abs(exp);
    }
    private static String scientificFix(double m, int places, int exp) {
        String ms = places >= 0 ? String.format(java.util.Locale.ROOT, "%." + places + "f", m)
                : new java.math.BigDecimal(m).setScale(-places, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
        return ms + (exp < 0 ? "E-" : "E+") + (Math.abs(exp) < 10 ? "0" : "") + Math.abs(exp);
    }
    /** Shortest text that keeps 15 significant digits, e.g. 0.5 gives "0.5" and 3.0 gives "3". */
    public static void appendDouble(StringValue b, double d) { b.value = b.value + general(d, 15); }
    public static void appendDoubleGeneral(StringValue b, double d, boolean unused) { appendDouble(b, d); }
    public static void appendDoubleWithFlag(StringValue b, double d, boolean unused) { appendDouble(b, d); }
    /** At most places decimals, trailing zeros dropped. */
    public static void appendDoubleDigits(StringValue b, double d, int places) {
        b.value = b.value + dec(d).setScale(Math.max(places, 0), java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
    /** Plain text with at most digits significant digits when min <= |d| < max, scientific otherwise. */
    public static void appendDoubleScaled(StringValue b, double d, double min, double max, int digits, boolean unused) {
        double a = Math.abs(d);
        b.value = b.value + (d == 0 || (a >= min && a < max) ? general(d, Math.min(digits, 15)) : scientific(d, -14));
    }
    /** Mantissa and exponent ("1.5E+21"); places >= 0 gives that many decimals, a negative value up to -places. */
    public static void appendDoubleScientific(StringValue b, double d, int places) { b.value = b.value + scientific(d, places); }
    public static void trimTrailingZeros(StringValue b) {
        String v = b.value;
        if (v.indexOf('.') < 0) return;
        v = v.replaceAll("0+$", "");
        if (v.endsWith(".")) v = v.substring(0, v.length() - 1);
        b.value = v;
    }

    // ------------------------------------------------------------------ locale settings

    /** Separators of the device locale, set by LocaleTranslator. */
    public static char dateSeparator = '/';
    public static char DASH = '-';
    public static char decimalSeparator = '.';
    public static char groupingSeparator = ',';
    public static char listSeparator = ',';
    private static StringValue dateShortPattern = new StringValue("m/d/yyyy");
    private static StringValue dateLongPattern = new StringValue("dddd, mmmm d, yyyy");
    private static StringValue timeShortPattern = new StringValue("h:mm AM/PM");
    private static StringValue timeLongPattern = new StringValue("h:mm:ss AM/PM");
    private static CurrencyFormat currencyFormat = CurrencyFormat.currency_english_us;

    public static void setSeparators(char date, char alt, char decimal, char grouping, char list) {
        dateSeparator = date;
        DASH = alt;
        decimalSeparator = decimal;
        groupingSeparator = grouping;
        listSeparator = list;
    }
    public static char getListSeparator() { return listSeparator; }
    public static void setPatterns(StringValue dateShort, StringValue dateLong, StringValue timeShort, StringValue timeLong) {
        if (dateShort != null) dateShortPattern = dateShort;
        if (dateLong != null) dateLongPattern = dateLong;
        if (timeShort != null) timeShortPattern = timeShort;
        if (timeLong != null) timeLongPattern = timeLong;
    }
    public static TextBuffer getShortDatePattern() { return buf(dateShortPattern.value); }
    public static TextBuffer getShortTimePattern() { return buf(timeShortPattern.value); }
    public static TextBuffer getLongTimePattern() { return buf(timeLongPattern.value); }
    public static void setCurrencyFormat(CurrencyFormat f) { currencyFormat = f; }
    public static CurrencyFormat getCurrencyFormat() { return currencyFormat; }

    /** The currency a symbol stands for ('¥' is the PRC one); currency_invalid for other symbols. */
    public static CurrencyFormat currencyOf(char symbol, boolean unused) {
        switch (symbol) {
            case '$': return CurrencyFormat.currency_english_us;
            case '\u00a3': return CurrencyFormat.currency_english_uk;
            case '\u20ac': return CurrencyFormat.currency_euro_prefix;
            case '\u00a5': return CurrencyFormat.currency_chinese_prc;
            default: return CurrencyFormat.currency_invalid;
        }
    }
    /** The symbol of a currency; the flags, when given, tell whether it precedes the amount and is spaced from it. */
    public static TextBuffer currencySymbol(CurrencyFormat f, FlagHolder prefix, FlagHolder spaced) {
        if (f == null || f == CurrencyFormat.currency_locale_specific) f = currencyFormat;
        if (prefix != null) prefix.enabled = f != CurrencyFormat.currency_euro_suffix;
        if (spaced != null) spaced.enabled = f == CurrencyFormat.currency_euro_suffix;
        switch (f) {
            case currency_english_uk: return buf("\u00a3");
            case currency_euro_prefix: case currency_euro_suffix: return buf("\u20ac");
            case currency_chinese_prc: case currency_japanese: return buf("\u00a5");
            case currency_none: case currency_invalid: return buf("");
            default: return buf("$");
        }
    }

    /** Format code of a date/time format type. */
    public static TextBuffer patternFor(DateFormatType t) {
        if (t == null) return null;
        switch (t) {
            case _tft_locale_specific_short: return buf(timeShortPattern.value);
            case _tft_locale_specific_long: return buf(timeLongPattern.value);
            case _tft_locale_specific_hm: return buf(timeShortPattern.value);
            case _tft_locale_specific_hms: return buf(timeLongPattern.value);
            case _tft_hh_mm_am_pm_: return buf("hh:mm AM/PM");
            case _tft_hh_mm_ss_am_pm_: return buf("hh:mm:ss AM/PM");
            case _tft_hh_mm_: return buf("hh:mm");
            case _tft_hh_mm_ss_: return buf("hh:mm:ss");
            case _tft_h_mm_am_pm_: return buf("h:mm AM/PM");
            case _tft_h_mm_ss_am_pm_: return buf("h:mm:ss AM/PM");
            case _tft_h_mm_: return buf("h:mm");
            case _tft_h_mm_ss_: return buf("h:mm:ss");
            case _tft_hhhh_mm_: return buf("[hh]:mm");
            case _tft_hhhh_mm_ss_: return buf("[hh]:mm:ss");
            case _tft_hh: return buf("hh");
            case _tft_hhhh: return buf("[hh]");
            default: return null;
        }
    }
    public static TextBuffer dateFormatToText(DateFormatType t) { return patternFor(t); }
    public static TextBuffer formatPattern(DateFormatType t) { return patternFor(t); }
    /** Format code of a date format type; the slash forms use the locale's date separator. */
    public static TextBuffer patternFor(ByteRange t) {
        if (t == null) return null;
        String sep = String.valueOf(dateSeparator);
        switch (t) {
            case _dft_locale_specific_short: return buf(dateShortPattern.value);
            case _dft_locale_specific_long: return buf(dateLongPattern.value);
            case _dft_locale_specific_dm_: return buf("d-mmm");
            case _dft_mm_dd_yyyy_: return buf("mm" + sep + "dd" + sep + "yyyy");
            case _dft_mm_dd_yy_: return buf("mm" + sep + "dd" + sep + "yy");
            case _dft_m_d_yy_: return buf("m" + sep + "d" + sep + "yy");
            case _dft_d_m_yy_: return buf("d" + sep + "m" + sep + "yy");
            case _dft_yyyy_mm_dd_: return buf("yyyy" + sep + "mm" + sep + "dd");
            case _dft_yyyy_dd_mm_dash_: return buf("yyyy-dd-mm");
            case _dft_yyyy_mm_dd_dash_: return buf("yyyy-mm-dd");
            case _dft_dd_mm_yyyy_: return buf("dd" + sep + "mm" + sep + "yyyy");
            case _dft_dd_mm_yy_: return buf("dd" + sep + "mm" + sep + "yy");
            case _dft_dd_mmmm_yyyy_: return buf("dd mmmm yyyy");
            case _dft_d_mmmm_yyyy_: return buf("d mmmm yyyy");
            case _dft_d_mmmm_yy_: return buf("d mmmm yy");
            case _dft_dd_mmmm_: return buf("dd mmmm");
            case _dft_d_mmmm: return buf("d mmmm");
            case _dft_mmmm_yyyy_: return buf("mmmm yyyy");
            case _dft_mmmm_yy_: return buf("mmmm yy");
            case _dft_mmm_yy_dash_: return buf("mmm-yy");
            case _dft_dd_mmmm_dash_: return buf("dd-mmmm");
            case _dft_ddd_: return buf("ddd");
            case _dft_dd_: return buf("dd");
            default: return null;
        }
    }
    /** A date code, a space, then a time code; either part may be missing. */
    public static TextBuffer combineByteRange(ByteRange date, DateFormatType time) {
        TextBuffer d = patternFor(date), t = patternFor(time);
        if (d == null) return t;
        return t == null ? d : buf(d.value + " " + t.value);
    }
    /** The date format type whose code equals code (ignoring case), or with part the date part of a date and time code; _dft_invalid_ otherwise. */
    public static ByteRange toFlagSpec(StringValue code, boolean part) {
        for (ByteRange t : ByteRange.values()) {
            TextBuffer p = patternFor(t);
            if (p != null && code != null && (part ? code.value.regionMatches(true, 0, p.value + " ", 0, p.value.length() + 1)
                    && toDateFormat(new StringValue(code.value.substring(p.value.length() + 1)), false) != DateFormatType._tft_invalid_
                    : p.value.equalsIgnoreCase(code.value))) return t;
        }
        return ByteRange._dft_invalid_;
    }
    /** The time format type whose code equals code (ignoring case), or with part the time part of a date and time code; _tft_invalid_ otherwise. */
    public static DateFormatType toDateFormat(StringValue code, boolean part) {
        for (DateFormatType t : DateFormatType.values()) {
            TextBuffer p = patternFor(t);
            if (p != null && code != null && (part ? code.value.length() > p.value.length() && code.value.toLowerCase().endsWith(" " + p.value.toLowerCase())
                    && toFlagSpec(new StringValue(code.value.substring(0, code.value.length() - p.value.length() - 1)), false) != ByteRange._dft_invalid_
                    : p.value.equalsIgnoreCase(code.value))) return t;
        }
        return DateFormatType._tft_invalid_;
    }
    /** Order of day, month and year in the locale's short date: 2 DMY, 3 MDY, 4 YDM, 5 YMD. */
    public static int dateOrderOf(StringValue unused) {
        String p = dateShortPattern.value.toLowerCase(java.util.Locale.ROOT);
        int d = p.indexOf('d'), m = p.indexOf('m'), y = p.indexOf('y');
        if (y >= 0 && y < d && y < m) return d < m ? 4 : 5;
        return d >= 0 && d < m ? 2 : 3;
    }

    // ------------------------------------------------------------------ dates (UTC; spreadsheet serials)

    private static final long DAY_MS = 86400000L;
    private static java.util.Calendar utc() {
        java.util.Calendar c = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        c.clear();
        return c;
    }
    private static java.util.Calendar cal(DateValue d) { java.util.Calendar c = utc(); c.setTime(d.date); return c; }
    private static long epoch(boolean use1904) { java.util.Calendar c = utc(); if (use1904) c.set(1904, 0, 1); else c.set(1899, 11, 30); return c.getTimeInMillis(); }

    /** Days since the epoch with the time as a fraction; 1900 serials before March keep the 1900-02-29 slot. */
    public static double toSerial(DateValue d, boolean use1904) {
        double s = (d.date.getTime() - epoch(use1904)) / (double) DAY_MS;
        if (!use1904 && s < 61) s -= 1;
        return s;
    }
    public static double toSerialNumber(DateValue d, boolean use1904) { return toSerial(d, use1904); }
    public static double dateToSerial(DateValue d, boolean use1904) { return toSerial(d, use1904); }
    public static DateValue fromSerialDate(double serial, boolean use1904) {
        if (!use1904 && serial < 61) serial += 1;
        DateValue v = new DateValue();
        v.date = new java.util.Date(epoch(use1904) + Math.round(serial * DAY_MS));
        return v;
    }
    /** Whole days from b to a. */
    public static double daysBetween(DateValue a, DateValue b) { return Math.floor((a.date.getTime() - b.date.getTime()) / (double) DAY_MS); }
    public static DateValue makeDate(int y, int mo, int d, int h, int mi, int s, boolean unused) {
        java.util.Calendar c = utc();
        c.set(y, mo - 1, d, h, mi, s);
        DateValue v = new DateValue();
        v.date = c.getTime();
        return v;
    }
    public static DateValue normalizeDate(DateValue d, boolean unused) {
        java.util.Calendar c = cal(d);
        return makeDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH), 0, 0, 0, false);
    }
    /** Year, month (1-12), day, hour, minute and second of d. */
    public static void splitDate(DateValue d, IntHolder2 y, IntHolder2 mo, IntHolder2 day, IntHolder2 h, IntHolder2 mi, IntHolder2 s, boolean unused) {
        java.util.Calendar c = cal(d);
        y.value = c.get(java.util.Calendar.YEAR);
        mo.value = c.get(java.util.Calendar.MONTH) + 1;
        day.value = c.get(java.util.Calendar.DAY_OF_MONTH);
        h.value = c.get(java.util.Calendar.HOUR_OF_DAY);
        mi.value = c.get(java.util.Calendar.MINUTE);
        s.value = c.get(java.util.Calendar.SECOND);
    }
    public static int getYear(DateValue d, boolean unused) { return cal(d).get(java.util.Calendar.YEAR); }
    public static int getMonth(DateValue d, boolean unused) { return cal(d).get(java.util.Calendar.MONTH) + 1; }
    public static int getDay(DateValue d, boolean unused) { return cal(d).get(java.util.Calendar.DAY_OF_MONTH); }
    public static int getHour(DateValue d, boolean unused) { return cal(d).get(java.util.Calendar.HOUR_OF_DAY); }
    public static int getMinute(DateValue d, boolean unused) { return cal(d).get(java.util.Calendar.MINUTE); }
    public static int getSecond(DateValue d, boolean unused) { return cal(d).get(java.util.Calendar.SECOND); }
    /** 1 for Sunday to 7 for Saturday. */
    public static int dayOfWeek(DateValue d, boolean unused) { return cal(d).get(java.util.Calendar.DAY_OF_WEEK); }
    /** Week number with weeks starting on Sunday and January 1 in week 1. */
    public static int weekOfYear(DateValue d, boolean unused) {
        java.util.Calendar c = cal(d);
        int doy = c.get(java.util.Calendar.DAY_OF_YEAR);
        java.util.Calendar j = utc();
        j.set(c.get(java.util.Calendar.YEAR), 0, 1);
        int jan1 = j.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        return (doy - 1 + jan1) / 7 + 1;
    }
    public static int daysInMonth(int month, int year) {
        java.util.Calendar c = utc();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }
    public static int currentYear() { return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR); }
    public static int currentMonth() { return java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1; }

    public static TextBuffer formatDate(DateValue d, DateFormatType t, boolean use1904) { return formatDateWithPattern(d, patternFor(t), true, use1904); }
    public static TextBuffer formatDate(DateValue d, ByteRange t, boolean use1904) { return formatDateWithPattern(d, patternFor(t), true, use1904); }
    public static TextBuffer formatTime(DateValue d, DateFormatType t, boolean use1904) { return formatDate(d, t, use1904); }
    /** Renders d with a spreadsheet date/time format code (y, m, d, h, m after h or before s, s, AM/PM, [h], quoted text). */
    public static TextBuffer formatDateWithPattern(DateValue d, StringValue pattern, boolean unused, boolean use1904) {
        java.util.Calendar c = cal(d);
        String p = str(pattern);
        String lower = p.toLowerCase(java.util.Locale.ROOT);
        boolean ampm = lower.contains("am/pm") || lower.contains("a/p");
        StringBuilder out = new StringBuilder();
        java.text.DateFormatSymbols sym = java.text.DateFormatSymbols.getInstance();
        boolean lastWasHour = false;
        for (int i = 0; i < p.length(); ) {
            char ch = lower.charAt(i);
            int n = 1;
            while (i + n < p.length() && lower.charAt(i + n) == ch && "ymdhs".indexOf(ch) >= 0) n++;
            if (ch == '"') {
                int e = p.indexOf('"', i + 1);
                if (e < 0) e = p.length();
                out.append(p, i + 1, e);
                i = e + 1;
                continue;
            }
            if (ch == '\\' && i + 1 < p.length()) { out.append(p.charAt(i + 1)); i += 2; continue; }
            if (lower.startsWith("am/pm", i)) { out.append(c.get(java.util.Calendar.AM_PM) == 0 ? "AM" : "PM"); i += 5; continue; }
            if (lower.startsWith("a/p", i)) { out.append(c.get(java.util.Calendar.AM_PM) == 0 ? "A" : "P"); i += 3; continue; }
            if (ch == '[') {
                int e = p.indexOf(']', i);
                if (e > 0 && lower.charAt(i + 1) == 'h') {
                    long hours = (long) Math.floor(toSerial(d, use1904) * 24);
                    out.append(String.format(java.util.Locale.ROOT, "%0" + (e - i - 1) + "d", hours));
                    lastWasHour = true;
                    i = e + 1;
                    continue;
                }
            }
            boolean minute = ch == 'm' && n <= 2 && (lastWasHour || lower.indexOf('s', i + n) >= 0 && lower.substring(i + n).trim().startsWith(":"));
            switch (ch) {
                case 'y': out.append(n <= 2 ? String.format("%02d", c.get(java.util.Calendar.YEAR) % 100) : Integer.toString(c.get(java.util.Calendar.YEAR))); break;
                case 'm':
                    if (minute) out.append(pad(c.get(java.util.Calendar.MINUTE), n));
                    else if (n <= 2) out.append(pad(c.get(java.util.Calendar.MONTH) + 1, n));
                    else if (n == 3) out.append(sym.getShortMonths()[c.get(java.util.Calendar.MONTH)]);
                    else if (n == 5) out.append(sym.getMonths()[c.get(java.util.Calendar.MONTH)].charAt(0));
                    else out.append(sym.getMonths()[c.get(java.util.Calendar.MONTH)]);
                    break;
                case 'd':
                    if (n <= 2) out.append(pad(c.get(java.util.Calendar.DAY_OF_MONTH), n));
                    else if (n == 3) out.append(sym.getShortWeekdays()[c.get(java.util.Calendar.DAY_OF_WEEK)]);
                    else out.append(sym.getWeekdays()[c.get(java.util.Calendar.DAY_OF_WEEK)]);
                    break;
                case 'h': {
                    int h = c.get(java.util.Calendar.HOUR_OF_DAY);
                    if (ampm) { h %= 12; if (h == 0) h = 12; }
                    out.append(pad(h, n));
                    break;
                }
                case 's': out.append(pad(c.get(java.util.Calendar.SECOND), n)); break;
                default: out.append(p.charAt(i));
            }
            if ("ymdhs".indexOf(ch) >= 0) lastWasHour = ch == 'h';
            i += n;
        }
        return buf(out.toString());
    }
    private static String pad(int v, int n) { return n >= 2 && v < 10 ? "0" + v : Integer.toString(v); }

    /** Cuts b to at most max characters. */
    public static void deleteTail(StringValue b, int max) { if (b.value.length() > max) b.value = b.value.substring(0, max); }

    // ------------------------------------------------------------------ password keys

    private static java.security.MessageDigest digest(String name) {
        try {
            return java.security.MessageDigest.getInstance(name);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The 128-bit RC4 key of block number block for a binary document protected with the
     * password ([MS-OFFCRYPTO] RC4 encryption): MD5 of the UTF-16LE password, its first 5 bytes
     * and the 16-byte salt repeated 16 times hashed again, and that hash's first 5 bytes with the
     * little-endian block number hashed once more.
     */
    public static byte[] deriveKey(StringValue password, byte[] salt, int block) {
        java.security.MessageDigest md5 = digest("MD5");
        byte[] h0 = md5.digest(toUtf16Bytes(password));
        byte[] buffer = new byte[16 * (5 + 16)];
        for (int i = 0; i < 16; i++) {
            System.arraycopy(h0, 0, buffer, i * 21, 5);
            System.arraycopy(salt, 0, buffer, i * 21 + 5, 16);
        }
        byte[] h1 = md5.digest(buffer);
        md5.update(h1, 0, 5);
        md5.update(new byte[] { (byte) block, (byte) (block >>> 8), (byte) (block >>> 16), (byte) (block >>> 24) });
        return md5.digest();
    }

    /**
     * The RC4 key of block number block for a document encrypted with the CryptoAPI RC4 scheme
     * ([MS-OFFCRYPTO]): SHA-1 of the salt and the UTF-16LE password, hashed again with the
     * little-endian block number; the first keyLength bytes, zero-padded to 16 for a 40-bit key.
     * The holder gets the hash size.
     */
    public static byte[] deriveKeyBytes(StringValue password, byte[] salt, int keyLength, int block, IntHolder2 hashSize) {
        java.security.MessageDigest sha1 = digest("SHA-1");
        sha1.update(salt);
        byte[] h0 = sha1.digest(toUtf16Bytes(password));
        sha1.update(h0);
        byte[] h = sha1.digest(new byte[] { (byte) block, (byte) (block >>> 8), (byte) (block >>> 16), (byte) (block >>> 24) });
        if (hashSize != null) hashSize.value = h.length;
        byte[] key = new byte[Math.max(keyLength, 16)];
        System.arraycopy(h, 0, key, 0, Math.min(keyLength, h.length));
        return keyLength == 5 ? key : Arrays.copyOf(key, keyLength);
    }

    /** count bytes of the RC4 key stream of key, starting skip bytes into it. */
    public static byte[] rc4KeyStream(byte[] key, int skip, int count) {
        try {
            javax.crypto.Cipher rc4 = javax.crypto.Cipher.getInstance("ARCFOUR");
            rc4.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "ARCFOUR"));
            if (skip > 0) rc4.update(new byte[skip]);
            return rc4.update(new byte[count]);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Base64 text (as in the encryption descriptor's attributes) as bytes; the holder gets their count. */
    public static byte[] decodeBytes(StringValue text, IntHolder2 length) {
        byte[] b = java.util.Base64.getMimeDecoder().decode(str(text));
        if (length != null) length.value = b.length;
        return b;
    }
}
