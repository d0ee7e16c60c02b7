package formula;

import java.util.ArrayList;

/**
 * The workbook globals of a binary workbook: its runs from BOF to EOF (fonts 0x31, formats 0x41E,
 * cell formats 0xE0 and their extensions 0x87D, sheet entries 0x85, the sheet id table 0x13D,
 * supporting books 0x1AE, the sheet reference table 0x17, names 0x18, shared strings 0xFC with
 * their continuations 0x3C, the palette 0x92), with the lookups the workbook makes in them.
 */
final class StyleTable extends RunList
{
    private static final char BOF = '\u0809';
    private static final char EOF = '\n';
    private static final char FONT = '1';
    private static final char FORMAT = '\u041e';
    private static final char XF = '\u00e0';
    private static final char XFEXT = '\u087d';
    private static final char BOUNDSHEET = '\u0085';
    private static final char COUNTRY = '\u008c';
    private static final char TABID = '\u013d';
    private static final char SUPBOOK = '\u01ae';
    private static final char EXTERNSHEET = '\u0017';
    private static final char NAME = '\u0018';
    private static final char SST = '\u00fc';
    private static final char CONTINUE = '\u003c';
    /** A supporting book of this value is the workbook itself. */
    private static final char SELF_BOOK = '\u0401';
    /** The first format id a workbook may give its own number formats. */
    private static final char FIRST_USER_FORMAT = '\u00a4';

    /** The shared strings, read from the 0xFC run when first asked for; null until then. */
    private ArrayList<String> strings = null;

    public StyleTable(Workbook owner)
    {
        super(owner);
    }

    // ---- building -------------------------------------------------------------------------

    public final void put(char rt, TextNode handler, int at)
    {
        insertRun(rt, handler, at);
    }

    public final void put(char rt, char value, int at)
    {
        insertShort(rt, value, at);
    }

    public final void put(char rt, char size, byte[] data, int at)
    {
        insertBytes(rt, size, data, at);
    }

    public final void putFlag(char rt, int at)
    {
        insertEmpty(rt, at);
    }

    /** The runs are complete: lookups start afresh. */
    public final void finish()
    {
        reset();
    }

    @Override
    public final void reset()
    {
        strings = null;
    }

    public final boolean load(ByteArraySource stream)
    {
        return parseRuns(stream);
    }

    /** The bytes of the stream named id in the file the workbook was opened from, or null. */
    public final byte[] binaryData(StringValue id)
    {
        if (owner.storage == null)
            return null;
        IntHolder2 length = new IntHolder2();
        byte[] data = owner.storage.findData(id, length);
        return data == null ? null : java.util.Arrays.copyOf(data, length.value);
    }

    /** Adds the sheet entry runs (0x85), in workbook order, to list; list holds them retained. */
    public final void loadDefaults(ValueList list)
    {
        for (int i = 0, n = CurrencyData.countOf(cells); i < n; i++)
        {
            FormulaRecord r = getRun(i);
            if (r.kind == BOUNDSHEET && r.handler instanceof SheetRecord)
                CurrencyData.appendItem(list, r, true);
        }
    }

    // ---- sheets -------------------------------------------------------------------------------

    /** List index of the index-th run of kind rt, or -1. */
    private int runIndex(char rt, int index)
    {
        return index < 0 ? -1 : indexOfRunFrom(rt, index);
    }

    private int lastRunIndex(char rt)
    {
        for (int i = CurrencyData.countOf(cells) - 1; i >= 0; i--)
            if (getRun(i).kind == rt)
                return i;
        return -1;
    }

    public final FormulaRecord entryAt(int index)
    {
        return getRun(index);
    }

    public final FormulaRecord recordByType(char rt)
    {
        return findRun(rt);
    }

    public final SheetRecord sheetAt(int index)
    {
        FormulaRecord r = findRunFrom(BOUNDSHEET, index);
        return r == null ? null : (SheetRecord) r.handler;
    }

    /**
     * A new sheet entry at index among the sheet entries; past the last one it follows them, and
     * in a workbook with none it goes before the country run or, without one, before EOF.
     */
    public final void addSheet(SheetType type, StringValue name, int index)
    {
        SheetRecord sr = new SheetRecord();
        sr.setState(SheetVisibility2._hs_visible, type, name);
        int at = runIndex(BOUNDSHEET, index);
        if (at == -1)
        {
            int last = lastRunIndex(BOUNDSHEET);
            if (last != -1)
                at = last + 1;
            else
            {
                at = indexOfRun(COUNTRY);
                if (at == -1)
                    at = lastRunIndex(EOF);
                if (at == -1)
                    at = CurrencyData.countOf(cells);
            }
        }
        insertRun(BOUNDSHEET, sr, at);
    }

    public final void removeAt(int index)
    {
        int at = runIndex(BOUNDSHEET, index);
        if (at != -1)
            removeRun(at);
    }

    /** Moves the sheet entry at oldIndex so that it becomes the newIndex-th one. */
    public final void moveRange(int oldIndex, int newIndex)
    {
        int from = runIndex(BOUNDSHEET, oldIndex);
        int to = runIndex(BOUNDSHEET, newIndex);
        if (from != -1 && to != -1 && from != to)
            CurrencyData.moveItem(cells, from, to);
    }

    // ---- sheet references ---------------------------------------------------------------------

    /** Index of the supporting book that stands for this workbook, or -1. */
    private int selfBookIndex()
    {
        int book = 0;
        for (int i = 0, n = CurrencyData.countOf(cells); i < n; i++)
        {
            FormulaRecord r = getRun(i);
            if (r.kind == SUPBOOK)
            {
                if (r.handler instanceof FlaggedString && ((FlaggedString) r.handler).createHandler() == SELF_BOOK)
                    return book;
                book++;
            }
        }
        return -1;
    }

    private GlyphMapTable sheetRefs()
    {
        FormulaRecord r = findRun(EXTERNSHEET);
        return r == null ? null : (GlyphMapTable) r.handler;
    }

    /**
     * The reference index (an entry of the 0x17 table) that names the single sheet sheetIndex of
     * this workbook; add appends one when there is none. -1 when there is none or no table.
     */
    public final int findIndex(int sheetIndex, boolean add)
    {
        GlyphMapTable refs = sheetRefs();
        int book = selfBookIndex();
        if (refs == null || book == -1 || sheetIndex < 0)
            return -1;
        char index = refs.findMatch(sheetIndex, (char) book, add);
        return index == '\uffff' ? -1 : index;
    }

    public final int offsetOf(int sheetIndex, boolean add)
    {
        return findIndex(sheetIndex, add);
    }

    /** Sheet numbers in the reference table after sheet index is inserted. */
    public final void recordInserted(int index)
    {
        shiftSheetRefs(index, Integer.MAX_VALUE, 1);
        IntList ids = tabIds();
        if (ids != null && index <= ids.count)
            ids.insert(index);
    }

    /** Sheet numbers in the reference table after sheet index is removed; refs to it are cleared. */
    public final void recordRemoved(int index)
    {
        GlyphMapTable refs = sheetRefs();
        int book = selfBookIndex();
        if (refs != null && book != -1)
        {
            CharValue label = new CharValue((char) 0);
            ShortHolder first = new ShortHolder((short) 0);
            ShortHolder last = new ShortHolder((short) 0);
            for (char i = 0, n = refs.createHandler(); i < n; i++)
            {
                refs.getEntry(i, label, first, last);
                if (label.value == book && first.value == index && last.value == index)
                    refs.clearEntry(i);
            }
        }
        shiftSheetRefs(index + 1, Integer.MAX_VALUE, -1);
        IntList ids = tabIds();
        if (ids != null && index < ids.count)
            ids.remove(index);
    }

    /** Sheet numbers in the reference table after the sheet at oldIndex moves to newIndex. */
    public final void recordMove(int oldIndex, int newIndex)
    {
        GlyphMapTable refs = sheetRefs();
        int book = selfBookIndex();
        if (refs != null && book != -1)
        {
            CharValue label = new CharValue((char) 0);
            ShortHolder first = new ShortHolder((short) 0);
            ShortHolder last = new ShortHolder((short) 0);
            for (char i = 0, n = refs.createHandler(); i < n; i++)
            {
                refs.getEntry(i, label, first, last);
                if (label.value == book && first.value >= 0)
                    refs.setEntry(i, label.value, (short) movedSheet(first.value, oldIndex, newIndex),
                            (short) movedSheet(last.value, oldIndex, newIndex));
            }
        }
        IntList ids = tabIds();
        if (ids != null && oldIndex < ids.count && newIndex < ids.count)
            ids.move(oldIndex, newIndex);
    }

    private static int movedSheet(int sheet, int from, int to)
    {
        if (sheet == from)
            return to;
        if (from < to && sheet > from && sheet <= to)
            return sheet - 1;
        if (to < from && sheet >= to && sheet < from)
            return sheet + 1;
        return sheet;
    }

    private void shiftSheetRefs(int from, int to, int delta)
    {
        GlyphMapTable refs = sheetRefs();
        int book = selfBookIndex();
        if (refs == null || book == -1)
            return;
        CharValue label = new CharValue((char) 0);
        ShortHolder first = new ShortHolder((short) 0);
        ShortHolder last = new ShortHolder((short) 0);
        for (char i = 0, n = refs.createHandler(); i < n; i++)
        {
            refs.getEntry(i, label, first, last);
            if (label.value != book || first.value < 0)
                continue;
            int f = first.value >= from && first.value < to ? first.value + delta : first.value;
            int l = last.value >= from && last.value < to ? last.value + delta : last.value;
            refs.setEntry(i, label.value, (short) f, (short) l);
        }
    }

    /**
     * The sheet reference index: its supporting book in book, its first and last sheet in
     * first and last; false for an index the table does not hold.
     */
    public final boolean sheetRef(char index, CharValue book, ShortHolder first, ShortHolder last)
    {
        GlyphMapTable refs = sheetRefs();
        return refs != null && refs.getEntry(index, book, first, last);
    }

    /** True when supporting book index is this workbook. */
    public final boolean isSelfBook(int book)
    {
        return book == selfBookIndex();
    }

    /** The name of an external name: the nameIndex-th (from 1) that follows supporting book book. */
    public final StringValue externalName(int book, int nameIndex)
    {
        int seen = -1;
        int names = 0;
        for (int i = 0, n = CurrencyData.countOf(cells); i < n; i++)
        {
            FormulaRecord r = getRun(i);
            if (r.kind == SUPBOOK)
            {
                if (seen == book)
                    return null;
                seen++;
            }
            else if (seen == book && r.kind == '\u0023' && r.handler instanceof BinaryRecord && ++names == nameIndex)
                return ((BinaryRecord) r.handler).extData;
        }
        return null;
    }

    private IntList tabIds()
    {
        FormulaRecord r = findRun(TABID);
        return r == null ? null : (IntList) r.handler;
    }

    public final void acceptRecord(CellRangeMover record)
    {
        visitRuns(record);
    }

    public final void acceptEvent(PlotBoundsRecord e)
    {
        visitRunsBy(e);
    }

    // ---- names --------------------------------------------------------------------------------

    public final int indexOfName(StringValue name)
    {
        for (int i = 0; ; i++)
        {
            FormulaRecord r = findRunFrom(NAME, i);
            if (r == null)
                return -1;
            if (CurrencyData.equalsIgnoreCase3(((LabelRecord) r.handler).createHandler(), name))
                return i;
        }
    }

    public final StringValue nameAt(int index)
    {
        FormulaRecord r = findRunFrom(NAME, index);
        return r == null ? null : ((LabelRecord) r.handler).createHandler();
    }

    // ---- writing ------------------------------------------------------------------------------

    /** The runs start with BOF and end with EOF. */
    public final boolean isReady()
    {
        int n = CurrencyData.countOf(cells);
        return n > 1 && getRun(0).kind == BOF && getRun(n - 1).kind == EOF;
    }

    /** Writes the globals; the sheet entries' stream positions are filled in by writeTo. */
    public final boolean canWrite(BinaryOutput stream)
    {
        return applyAll(stream);
    }

    /**
     * Once the sheets are written after the globals, each sheet entry gets the position of its
     * sheet's BOF; the output position goes back to the end.
     */
    public final boolean writeTo(BinaryOutput stream)
    {
        int end = stream.position();
        boolean ok = true;
        for (int j = 0; ok; j++)
        {
            FormulaRecord r = findRunFrom(BOUNDSHEET, j);
            if (r == null)
                break;
            WorksheetPart sheet = owner.getSheet(j);
            if (sheet == null)
                break;
            // the record's body follows its 2-byte kind and 2-byte size
            ok = ((SheetRecord) r.handler).setSheetIndexChecked(stream, r.getOptionFlags(false) + 4, sheet.getFirstIndex());
        }
        return stream.writeFlag(end) && ok;
    }

    // ---- cell formats -------------------------------------------------------------------------

    public final CompositeRecord7 getCellFormat(char index)
    {
        FormulaRecord r = findRunFrom(XF, index);
        return r == null ? null : (CompositeRecord7) r.handler;
    }

    /**
     * The index of a cell format slot for format. Without mustCopy an equal stored format is
     * reused; with it (the caller goes on changing format) format always gets a slot of its own
     * after the last one. The stored format is format itself, retained.
     */
    public final char resolveFormat(CompositeRecord7 format, char index, boolean mustCopy)
    {
        for (int i = 0; !mustCopy; i++)
        {
            FormulaRecord r = findRunFrom(XF, i);
            if (r == null)
                break;
            if (((CompositeRecord7) r.handler).canAttach(format))
                return (char) i;
        }
        int count = countMatching(XF);
        int last = lastRunIndex(XF);
        insertRun(XF, (CompositeRecord7) format.retain(), last == -1 ? CurrencyData.countOf(cells) : last + 1);
        return (char) count;
    }

    private int countMatching(char rt)
    {
        int n = 0;
        for (int i = 0, c = CurrencyData.countOf(cells); i < c; i++)
            if (getRun(i).kind == rt)
                n++;
        return n;
    }

    /** The extension run (0x87D) of the cell format index, or null. */
    public final ParagraphRecord getRowFormat(char index)
    {
        for (int i = 0; ; i++)
        {
            FormulaRecord r = findRunFrom(XFEXT, i);
            if (r == null)
                return null;
            if (((ParagraphRecord) r.handler).createHandler() == index)
                return (ParagraphRecord) r.handler;
        }
    }

    // ---- fonts: font index 4 is never stored, so stored font k has index k, or k + 1 from 4 ----

    public final CellFormatRecord2 getFont(char index)
    {
        if (index == 4)
            return null;
        FormulaRecord r = findRunFrom(FONT, index > 4 ? index - 1 : index);
        return r == null ? null : (CellFormatRecord2) r.handler;
    }

    public final int indexOfFont(CellFormatRecord2 font)
    {
        for (int i = 0; ; i++)
        {
            FormulaRecord r = findRunFrom(FONT, i);
            if (r == null)
                return -1;
            if (((CellFormatRecord2) r.handler).canAttach(font))
                return i >= 4 ? i + 1 : i;
        }
    }

    /** Stores a copy of font after the last font and returns its index. */
    public final char addFont(CellFormatRecord2 font)
    {
        int count = countMatching(FONT);
        int last = lastRunIndex(FONT);
        insertRun(FONT, (CellFormatRecord2) font.copy(), last == -1 ? CurrencyData.countOf(cells) : last + 1);
        return (char) (count >= 4 ? count + 1 : count);
    }

    // ---- number formats -----------------------------------------------------------------------

    private PairedRecord numberFormat(char id)
    {
        for (int i = 0; ; i++)
        {
            FormulaRecord r = findRunFrom(FORMAT, i);
            if (r == null)
                return null;
            PairedRecord p = (PairedRecord) r.handler;
            if (p.fontRecord.value == id)
                return p;
        }
    }

    /** A new copy of the format code of number format id, or null when the workbook stores none for it. */
    public final StringValue formatText(char id, boolean copy)
    {
        PairedRecord p = numberFormat(id);
        if (p == null)
            return null;
        return p.dataRecord.getText();
    }

    /** The format code of the number format that cell format index uses; precision is its id when the cell format is missing. */
    public final StringValue formatTextAt(char index, int precision)
    {
        CompositeRecord7 xf = getCellFormat(index);
        return formatText(xf != null ? xf.handleB.value : (char) precision, true);
    }

    /** Run index (for entryAt) of the format with the same code as record, or -1. */
    public final int indexOfNumberFormat(PairedRecord record)
    {
        for (int i = 0, n = CurrencyData.countOf(cells); i < n; i++)
        {
            FormulaRecord r = getRun(i);
            if (r.kind == FORMAT && ((PairedRecord) r.handler).canAttach(record))
                return i;
        }
        return -1;
    }

    /** Stores record (taken over) after the last format. */
    public final void addNumberFormat(PairedRecord record)
    {
        int last = lastRunIndex(FORMAT);
        if (last == -1)
            last = lastRunIndex(FONT);
        insertRun(FORMAT, (PairedRecord) record.retain(), last == -1 ? CurrencyData.countOf(cells) : last + 1);
    }

    /** One past the highest format id in use, and at least the first id of user formats. */
    public final char nextFontId()
    {
        char next = FIRST_USER_FORMAT;
        for (int i = 0; ; i++)
        {
            FormulaRecord r = findRunFrom(FORMAT, i);
            if (r == null)
                return next;
            char id = ((PairedRecord) r.handler).fontRecord.value;
            if (id >= next)
                next = (char) (id + 1);
        }
    }

    // ---- shared strings -----------------------------------------------------------------------

    public final StringValue textAt(int index)
    {
        ArrayList<String> list = sharedStrings();
        return index >= 0 && index < list.size() ? new StringValue(list.get(index)) : null;
    }

    /** Finds text among the shared strings; out gets its index. */
    public final boolean readCell(StringValue text, CharValue out)
    {
        return readCellWithBuffer(text, out, null);
    }

    /** As readCell; buffer, when given, gets the whole index, which out holds only up to 0xFFFF. */
    public final boolean readCellWithBuffer(StringValue text, CharValue out, IntHolder2 buffer)
    {
        int index = text == null ? -1 : sharedStrings().indexOf(text.toString());
        if (index != -1)
        {
            if (out != null)
                out.value = (char) index;
            if (buffer != null)
                buffer.value = index;
        }
        return index != -1;
    }

    private ArrayList<String> sharedStrings()
    {
        if (strings == null)
        {
            strings = new ArrayList<String>();
            int at = indexOfRun(SST);
            if (at != -1)
            {
                ArrayList<byte[]> parts = new ArrayList<byte[]>();
                IntHolder2 size = new IntHolder2(0);
                for (int i = at, n = CurrencyData.countOf(cells); i < n; i++)
                {
                    FormulaRecord r = getRun(i);
                    if (i > at && r.kind != CONTINUE)
                        break;
                    byte[] data = r.serialize(size, getContext());
                    parts.add(data == null ? new byte[0] : data);
                }
                new SharedStringReader(parts).readAll(strings);
            }
        }
        return strings;
    }

    /**
     * Reads the strings of a shared string run and its continuations: after the 8-byte counts,
     * each string is a 2-byte length, a flag byte (1 two-byte characters, 4 extension, 8 runs),
     * a 2-byte run count and a 4-byte extension size when flagged, the characters, then 4 bytes a
     * run and the extension. Characters cut by a continuation resume after a new flag byte.
     */
    private static final class SharedStringReader
    {
        private final ArrayList<byte[]> parts;
        private int part = 0;
        private int pos = 0;

        SharedStringReader(ArrayList<byte[]> parts)
        {
            this.parts = parts;
        }

        private boolean atPartEnd()
        {
            return pos >= parts.get(part).length;
        }

        private boolean nextPart()
        {
            if (part + 1 >= parts.size())
                return false;
            part++;
            pos = 0;
            return true;
        }

        private int u8()
        {
            while (atPartEnd())
                if (!nextPart())
                    throw new IndexOutOfBoundsException();
            return parts.get(part)[pos++] & 0xFF;
        }

        private int u16()
        {
            return u8() | (u8() << 8);
        }

        private int u32()
        {
            return u16() | (u16() << 16);
        }

        private void skip(int n)
        {
            for (int i = 0; i < n; i++)
                u8();
        }

        void readAll(ArrayList<String> out)
        {
            try
            {
                u32();
                int unique = u32();
                for (int s = 0; s < unique; s++)
                {
                    int cch = u16();
                    int flags = u8();
                    int runs = (flags & 8) != 0 ? u16() : 0;
                    int ext = (flags & 4) != 0 ? u32() : 0;
                    boolean wide = (flags & 1) != 0;
                    StringBuilder text = new StringBuilder(cch);
                    for (int c = 0; c < cch; c++)
                    {
                        if (atPartEnd() && nextPart())
                            wide = (u8() & 1) != 0;
                        text.append(wide ? (char) u16() : (char) u8());
                    }
                    skip(4 * runs + ext);
                    out.add(text.toString());
                }
            }
            catch (IndexOutOfBoundsException e)
            {
                // a short run keeps the strings read so far
            }
        }
    }
}
