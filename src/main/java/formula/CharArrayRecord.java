package formula;

// A count, that many lengths, and the chars they cover
public final class CharArrayRecord extends DocumentLayoutHelper
{
    private int totalLength;
    public char count;
    public char[] names;
    public char[] values;

    public CharArrayRecord() {
        totalLength=0;
        count='\0';
        names=null;
        values=null;
    }

    @Override
    public final void onReleased() {
        names=null;
        values=null;
    }

    public final boolean read(DataReader reader) {
        count=CurrencyData.readChar(reader);
        int position=reader.position();
        // Sum the lengths first, then rewind and read them again as an array
        for(int i=0;i<count;i++)
            totalLength+=CurrencyData.readChar(reader);
        reader.seek(position);
        names=new char[count];
        CurrencyData.readChars(reader,names,count);
        values=new char[totalLength<<1];
        CurrencyData.readChars(reader,values,totalLength<<1);
        return true;
    }

    public final int arraySize() {
        return count*2+2+(totalLength*2<<1);
    }
}
