/*
 * Reads and writes a list of entry records that follows an options word in a byte stream. readFrom
 * reads the options and then the number of EntryRecord2 items the caller gives, appending each one
 * to entries. writeTo writes the options and then every entry in list order, so a round trip keeps
 * the order. onReleased frees the entries before it drops the list that holds them.
 */
package formula;

//-----------------------------------------------------------------------------
// EntryListRecord2 Class
//-----------------------------------------------------------------------------
final class EntryListRecord2 extends DocumentLayoutHelper {
    private int    options;
    public  ValueList entries;

    //-------------------------------------------------------------------------
    // construction / release resources
    //-------------------------------------------------------------------------

    public EntryListRecord2() {
        this.options = 0;

        this.entries = CurrencyData.newValueList();
    }

    public EntryListRecord2(int options) {
        this.options = options;
        this.entries = CurrencyData.newValueList();
    }

    @Override
    public final void onReleased() {
        // The entry items are released first, then the list container, and then the field is
        // cleared.
        CurrencyData.releaseItems(this.entries);
        if(this.entries != null) {
            this.entries.release();
            this.entries = null;
        }
    }

    //-------------------------------------------------------------------------
    // object loading / saving
    //-------------------------------------------------------------------------

    public final boolean readFrom(ByteArraySource reader, byte numbEntries) {
        // The entry count is not stored in the stream, so the caller must pass it. Because
        // numbEntries is a signed byte, values from 128 to 255 arrive negative and the loop reads
        // nothing.
        this.options = CurrencyData.readUInt(reader);
        // read entries
        EntryRecord2 entry;
        for (int i = 0; i < numbEntries; i++) {
            entry = new EntryRecord2();
            entry.readFrom(reader);
            CurrencyData.add(this.entries, entry, false);
        }
        // Returns true whatever each entry's readFrom reported.
        return true;
    }

    public final boolean writeTo(ByteArrayWriter pw) {
        boolean ret = CurrencyData.writeUInt(pw, this.options);

        // write all entries
        int /*Count*/ count = CurrencyData.size(this.entries);
        for(int i = 0; i < count; i++) {
            EntryRecord2 entry = CurrencyData.elementAt(this.entries, i);
            // Once a write returns false, the short-circuit skips the remaining entries and false
            // is returned.
            ret = ret && entry.writeTo(pw);
        }

        return ret;
    }
}
