/*
 * Reads a list of four-byte entries: a char that is dropped, a char count, then count
 * SkipFourBytesRecord entries appended in order to a ValueList that this record owns.
 */
package formula;

// Contains a ValueList
public final class EntryListRecord3 extends DocumentLayoutHelper
{
    private char count;
    private ValueList entries;

    public EntryListRecord3() {
        count='\0';
        entries=CurrencyData.newDefault();
    }

    @Override
    public final void onReleased() {
        CurrencyData.releaseAll(entries);
        if(entries!=null) {
            entries.release();
            entries=null;
        }
    }

    public final boolean read(DataReader reader) {
        CurrencyData.readChar(reader);
        count=CurrencyData.readChar(reader);
        // count is an unsigned char, so at most 65535 entries are read, and a count of zero leaves
        // the list untouched.
        for(int i=0;i<count;i++) {
            SkipFourBytesRecord entry;
            SkipFourBytesRecord added=entry=new SkipFourBytesRecord();
            entry.read(reader);
            CurrencyData.appendEntry(entries,added,false);
        }
        return true;
    }

    public final int listSize() {
        // Four bytes cover the two leading chars, plus four per entry held in the list; three
        // entries give 4+12=16.
        int result=4;
        int getCount=CurrencyData.countOf(entries);
        for(int i=0;i<getCount;i++) {
            CurrencyData.touchItem(entries,i);
            result+=4;
        }
        return result;
    }
}
