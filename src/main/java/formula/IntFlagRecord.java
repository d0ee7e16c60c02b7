package formula;

/**
 * A record whose body is the base body followed by one 32-bit int. The int is read into value,
 * written back from value, and counted as 4 extra bytes in getBodySize.
 */
final class IntFlagRecord extends ShapeRecord2
{
    public int value = 0;
    
    public IntFlagRecord()
    {
        value = 0;
    }
    
    @Override public final void onReleased() {}
    
    @Override public final boolean readBody(ByteArraySource source)
    {
        // The base body is read first so the int is taken from the bytes after it; the return
        // value reflects only the base read.
        boolean flag = super.readBody(source);
        value = CurrencyData.readInt32(source);
        return flag;
    }
    
    @Override public final int getBodySize()
    {
        return super.getBodySize() + 4;
    }
    
    @Override public final boolean writeBody(ByteArrayWriter dst)
    {
        return super.writeBody(dst) && CurrencyData.writeInt32(dst, value);
    }
}
