/*
 * Reads and writes a 512-byte block that holds a list of cells. The block has a header of n+1
 * 32-bit offsets, then one link byte per cell, each followed by an optional fixed-size record.
 * Cell bodies are stored from the end of the block toward the header. Subclasses supply the cell
 * format through newCell, readCell, cellSize and writeCell; the base versions return null, null, 0
 * and false. data holds one recordSize-byte record per cell in list order, and insertCell,
 * removeCell, getData and getCell resize or rebuild it alongside the cells list.
 */
package formula;

public class BlockTable extends LookupEntry {
    /**
     * When false, any cell whose children list is empty gets link 0 on write, so no body is stored
     * for it, and computeSize skips it.
     */
    public boolean includeHidden;
    public int count;
    public int limit;
    public ValueList cells;
    /**
     * Bytes of record data per cell; 0 means cells carry no record and data is not used.
     */
    public int recordSize;
    public int position;
    public byte[] data;
    /**
     * Bytes of data in use; after removeCell this can be smaller than data.length.
     */
    public int dataLength;

    public BlockTable(int n, int lim) {
        includeHidden = false;
        count = n;
        limit = lim;
        cells = CurrencyData.newDefault();
        recordSize = 0;
        position = 0;
        data = null;
        dataLength = 0;
    }

    @Override
    public void onReleased() {
        CurrencyData.releaseList(cells);
        if (cells != null) {
            cells.release();
            cells = null;
        }
        data = null;
    }

    /**
     * Parses one block that starts at src.position: the count from the last byte, then n+1
     * offsets, then a link byte and a record for each cell. Cell i spans offsets[i] to
     * offsets[i+1]. Returns false at the first null from newCell or readCell, and cells appended
     * before that stay in the list. On return, src.position is wherever the last read left it.
     */
    public final boolean readBlocks(ByteArraySource src, ByteBlock2 blk) {
        int start = src.position;

        // the entry count is stored in the last byte of the 512-byte block
        src.position = start + 512 - 1;
        int rawCount = CurrencyData.readByteValue(src);
        // Masking reads the signed byte as unsigned, so a stored byte of -1 gives a count of 255.
        int n = rawCount & 255;

        if (recordSize > 0) {
            dataLength = recordSize * n;
            data = new byte[dataLength];
        }

        // Rewinds to the block start so the header can be read forward now that the count is
        // known.
        src.position = (int)(long)start;
        // Holds one extra entry so the last cell also has an end boundary.
        int[] offsets = new int[n + 1];
        byte[] flags = new byte[n];

        int i;
        for (i = 0; i < n + 1; i++) {
            offsets[i] = CurrencyData.readIntValue(src);
        }

        int dest = 0;
        for (i = 0; i < n; i++) {
            flags[i] = CurrencyData.readByteValue(src);
            if (recordSize > 0) {
                CurrencyData.readBytesInto(src, data, dest, recordSize, true);
                dest += recordSize;
            }
        }

        // end of the header area, rounded up to an even offset
        int afterData = src.position;
        int pad = afterData - start;
        int aligned;
        if (pad % 2 == 0) {
            aligned = start + pad;
        } else {
            // For example, n=1 with recordSize 0 gives 4+4+1 = 9 header bytes, so pad is 9 and the
            // result is rounded up to start+10.
            aligned = start + pad + 2 - pad % 2;
        }

        for (i = 0; i < n; i++) {
            int offStart = offsets[i];
            int offEnd = offsets[i + 1];
            int linkShift = flags[i] & 255;
            // Links count 2-byte units from the block start, so link 200 targets start+400. Link 0
            // targets start itself, which is always below aligned, so it builds a cell with no
            // stored body.
            int target = linkShift * 2 + start;

            // links pointing past the header carry stored cell data
            CompositeElement cell;
            if (target >= aligned) {
                src.position = target;
                cell = readCell(src, blk, offStart, offEnd);
            } else {
                cell = newCell(offStart, offEnd);
            }

            if (cell == null) {
                return false;
            }

            // Cells are appended in block order, so list index i matches offsets[i].
            CurrencyData.appendItem(cells, cell, false);
        }
        return true;
    }

    /**
     * Linear search of the cells before maxIndex for one with equal content. writeTo and
     * computeSize use it so that identical bodies share one link and one slot of space.
     */
    private static CompositeElement findMatchingCell(CompositeElement target, ArgList cells, int maxIndex) {
        for (int i = 0; i < maxIndex; i++) {
            CompositeElement prev = (CompositeElement)CurrencyData.getItem(cells, i);
            if (target.contentEquals(prev)) {
                return prev;
            }
        }
        return null;
    }

    @Override
    public final boolean writeTo(ByteArrayWriter out) {
        boolean placeCells = true;
        int start = out.position;

        int n = CurrencyData.count(cells);
        byte[] links = new byte[n];
        CompositeElement e = null;

        int len = CurrencyData.size(cells);
        // cell data is laid out downward from the end of the block, in 2-byte units
        int offset = 511;

        for (int i = 0; i < len; i++) {
            e = (CompositeElement)CurrencyData.getItem(cells, i);

            // Each cell's offsetX becomes its start offset; after the loop the last cell's offsetY
            // supplies the closing offset.
            if (placeCells && CurrencyData.writeInt32(out, e.offsetX)) {
                placeCells = true;
            } else {
                placeCells = false;
            }

            if (!includeHidden && CurrencyData.isEmptyList(e.children)) {
                // Link 0 marks a cell with no stored body, and the body loop below skips it.
                e.flags = 0;
            } else {
                CompositeElement match = findMatchingCell(e, cells, i);
                if (match == null) {
                    // Each new body is placed below the previous one and rounded down to even.
                    // Starting from 511, a 9-byte body gives 502, which is link 251; a following
                    // 5-byte body gives 497, rounded to 496, which is link 248.
                    offset -= cellSize(e);
                    if (offset % 2 != 0) {
                        offset -= offset % 2;
                    }
                    e.flags = (byte)(offset / 2);
                } else {
                    // A duplicate reuses the earlier link, so it reserves no extra space; its body
                    // is written again to the same target.
                    e.flags = match.flags;
                }
            }

            links[i] = e.flags;
        }

        if (e != null) {
            if (placeCells && CurrencyData.writeInt32(out, e.offsetY)) {
                placeCells = true;
            } else {
                placeCells = false;
            }
        }

        int dataPos = 0;

        int i;
        for (i = 0; i < n; i++) {
            byte b = links[i];

            if (placeCells && CurrencyData.writeByte(out, b)) {
                placeCells = true;
            } else {
                placeCells = false;
            }

            if (recordSize > 0) {
                if (null != data) {
                    CurrencyData.writeBytes(out, data, dataPos, recordSize);
                    dataPos += recordSize;
                } else {
                    out.writeFlag(out.position() + recordSize);
                }
            }
        }

        // Fills the block up to byte 511, where the count byte must sit because readBlocks reads
        // the count from the last byte.
        out.padTo(start, 511);

        boolean ok;
        if (placeCells && CurrencyData.writeByte(out, (byte)n)) {
            ok = true;
        } else {
            ok = false;
        }

        int total = CurrencyData.size(cells);
        for (int j = 0; j < total; j++) {
            CompositeElement cell = (CompositeElement)CurrencyData.getItem(cells, j);

            byte b = links[j];
            if (b != 0) {
                int linkShift = b & 255;
                // Uses the same 2-byte unit mapping as readBlocks, so link 251 lands at start+502.
                int target = linkShift * 2 + start;

                out.writeFlag(target);
                ok = ok && writeCell(out, cell);
            }
        }

        // Leaves the writer at the block end, whichever body was written last.
        out.writeFlag(start + 512);
        return ok;
    }

    /**
     * Adds up n*(recordSize+1) bytes of links and records plus (n+1)*4 offset bytes, rounds that
     * to even, then adds each distinct stored body with a parity adjustment, plus 1 for the count
     * byte. Skipped and duplicate cells add nothing. For example, n=1, recordSize 0 and one 4-byte
     * body give 9, rounded to 10, plus 4 is 14, plus 1 because the first body has even size is 15,
     * and the result is 16.
     */
    public final int computeSize() {
        int n = CurrencyData.count(cells);

        int size = n * (recordSize + 1) + ((n + 1) * 4) + 0;

        int offset = size;
        if (offset % 2 != 0) {
            offset++;
        }

        int len = CurrencyData.size(cells);
        boolean firstStored = true;
        for (int i = 0; i < len; i++) {
            CompositeElement cell = (CompositeElement)CurrencyData.getItem(cells, i);

            if (!includeHidden && CurrencyData.isEmptyList(cell.children)) {
                continue;
            }

            CompositeElement match = findMatchingCell(cell, cells, i);
            if (match == null) {
                int cs = cellSize(cell);
                offset += cs;
                if (cs % 2 == 0) {
                    if (firstStored) {
                        offset++;
                    }
                } else if (!firstStored) {
                    offset++;
                }
                firstStored = false;
            }
        }
        return offset + 1;
    }

    /**
     * Hook that builds a cell whose link points inside the header, so no body is stored for it.
     * The base version returns null, which makes readBlocks fail.
     */
    public CompositeElement newCell(int offStart, int offEnd) {
        return null;
    }

    /**
     * Hook that parses one cell body starting at src.position. The base version returns null.
     */
    public CompositeElement readCell(ByteArraySource src, ByteBlock2 blk, int offStart, int offEnd) {
        return null;
    }

    /**
     * writeTo reserves this many bytes, rounded down to an even position, below the previous body
     * for what writeCell will write.
     */
    public int cellSize(CompositeElement e) {
        return 0;
    }

    public boolean writeCell(ByteArrayWriter out, CompositeElement e) {
        return false;
    }

    /**
     * Adds cell to the list and, when records are in use, rebuilds data with one more record.
     * Records before the new slot are copied unchanged, the slot is zero-filled, and any records
     * after it move up by one record.
     */
    public final void insertCell(CompositeElement cell, int position) {
        int oldCount = CurrencyData.count(cells);
        CurrencyData.insertItem(cells, cell, Integer.MAX_VALUE, false);
        if (recordSize > 0) {
            int clampedPos = MathUtil.clampInt(Integer.MAX_VALUE, oldCount);
            int newCount = oldCount + 1;
            int newLength = newCount * recordSize;
            byte[] newData = new byte[newLength];
            int tailOffset = recordSize * clampedPos;

            if (oldCount > 0 && clampedPos > 0) {
                ArrayUtils.copyBytes(newData, data, tailOffset);
            }

            ArrayUtils.clearBytes(newData, tailOffset, recordSize);
            if (clampedPos < oldCount) {
                int src2 = tailOffset + recordSize;
                int cnt = (oldCount - clampedPos) * recordSize;
                ArrayUtils.copyBytesRange(newData, src2, data, tailOffset, cnt);
            }

            // setData swaps in the new array and its length together.
            setData(newData, newLength);
        }
    }

    /**
     * When records are in use but none exist yet, allocates one zeroed record per cell. Otherwise
     * returns data as is, which may be null when recordSize is 0.
     */
    public final byte[] getData() {
        if (data == null && recordSize > 0) {
            dataLength = recordSize * CurrencyData.count(cells);
            data = new byte[dataLength];
            ArrayUtils.clearBytes(data, 0, dataLength);
        }
        return data;
    }

    /**
     * Passing the array already held changes nothing, including dataLength.
     */
    public final void setData(byte[] newData, int newDataLength) {
        if (data != newData) {
            data = null;
            data = newData;
            dataLength = newDataLength;
        }
    }

    /**
     * Integer.MAX_VALUE selects the last cell. Releases the cell found at position, then moves the
     * records after it down one slot. data keeps its capacity while dataLength shrinks by
     * recordSize.
     */
    public final void removeCell(int position) {
        if (position == Integer.MAX_VALUE) {
            position = CurrencyData.count(cells) - 1;
        }

        CompositeElement cell = (CompositeElement)CurrencyData.lookupItem(cells, position, false);
        if (cell != null) {
            cell.release();
        }

        if (recordSize > 0) {
            int n = CurrencyData.count(cells);
            if (position < n) {
                int remove = recordSize * position;
                int dst = remove + recordSize;
                int cnt = (n - position) * recordSize;
                ArrayUtils.copyBytesRange(data, remove, data, dst, cnt);
            }
            dataLength -= recordSize;
        }
    }

    /**
     * Passes data and dataLength to ColorUtil.createCellAt through holders so that call can
     * replace either one, then copies both back into the fields.
     */
    public final CompositeElement getCell(int position, boolean detach) {
        ByteHolder bh = new ByteHolder();
        bh.bytes = data;
        IntHolder2 lh = new IntHolder2(dataLength);
        CompositeElement cell = ColorUtil.createCellAt(cells, bh, lh, recordSize, position, detach);
        data = bh.bytes;
        dataLength = lh.value;
        return cell;
    }
}
