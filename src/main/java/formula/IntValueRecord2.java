package formula;

/**
 * A ClientTextboxRecord whose body carries one extra 32-bit int after the base body, kept in value
 * and counted as 4 bytes in getBodySize.
 */
final class IntValueRecord2 extends ClientTextboxRecord
{
    public int value = 0;
    
    public IntValueRecord2()
    {
        value = 0;
    }
    
    @Override public final void onReleased() {}

    @Override public final boolean readBody(ByteArraySource source)
    {
        boolean flag = super.readBody(source);
        value = CurrencyData.readInt32(source);
        return flag;
    }
    
    @Override public final int getBodySize()
    {
        return super.getBodySize() + 4;
    }
    
    /**
     * Short-circuits: the int is written only if the base body wrote successfully.
     */
    @Override public final boolean writeBody(ByteArrayWriter dst)
    {
        return super.writeBody(dst) && CurrencyData.writeInt32(dst, value);
    }
}
