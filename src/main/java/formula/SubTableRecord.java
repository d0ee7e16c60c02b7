/*
 * Reads a HeaderRecord3 body after the FontAtom base header, passing it the remaining length less
 * 50 bytes; fixedSize reports the base size plus 50.
 */
package formula;

public final class SubTableRecord extends FontAtom
{
    public HeaderRecord3 body =null;

    public SubTableRecord()
    {
        super();
        this.body =new HeaderRecord3();
    }

    @Override
    public final void onReleased()
    {
        if (this.body !=null)
        {
            this.body.release();
            this.body =null;
        }
    }

    @Override
    public final boolean readFrom(final DataReader reader)
    {
        boolean b=super.readFrom(reader);
        // bytes left in the record after the fixed part
        final int length=(this.instance<<1)+32-
          super.fixedSize();
        // Example: with instance 40 and a base fixedSize of 24, length is 80+32-24 = 88, so the
        // body gets 38.
        b=(b&&this.body.readWithBuffer(reader,length-50));
        return b;
    }

    @Override
    public final int fixedSize()
    {
        return super.fixedSize()+50;
    }
}
