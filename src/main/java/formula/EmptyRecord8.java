/*
 * A record whose body is the base body plus four extra bytes: reading skips them, writing emits a
 * zero int, and getBodySize adds 4 to match.
 */
package formula;

final class EmptyRecord8 extends GenericRecord
{
    public EmptyRecord8()
    {
        
    }
    
    @Override public final void onReleased() {}
    
    @Override public final boolean readBody(ByteArraySource source)
    {
        // The base result is returned unchanged, so skipping the four bytes never affects success.
        boolean flag = super.readBody(source);
        source.skip(4);
        return flag;
    }

    @Override public final int getBodySize()
    {
        return super.getBodySize() + 4;
    }
    
    @Override public final boolean writeBody(ByteArrayWriter dst)
    {
        return super.writeBody(dst) && CurrencyData.writeInt32(dst, 0);
    }
}
