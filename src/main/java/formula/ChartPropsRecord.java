/*
 * Reads a CompositeRecord3 after the base header, then repositions the reader by the instance
 * value. The next read therefore starts at the same place whatever the composite consumed.
 */
package formula;

public final class ChartPropsRecord extends FontAtom
{
    public CompositeRecord3 props=null;

    public ChartPropsRecord()
    {
        super();
        this.props=new CompositeRecord3();
    }

    @Override
    public final void onReleased()
    {
        if (this.props !=null)
        {
            this.props.release();
            this.props=null;
        }
    }

    @Override
    public final boolean readFrom(final DataReader reader)
    {
        boolean b=false;
        // origin is taken before the base header, so instance<<1 is measured from the record
        // start; instance 20 puts the reader 40 bytes past origin.
        final int origin=reader.position();
        do
        {
            if (!super.readFrom(reader))
            {
                break;
            }
            b=this.props.read(reader);
        }while (false);
        // continue right after the record's declared length
        reader.seek(origin+(this.instance<<1));
        return b;
    }

    @Override
    public final int fixedSize()
    {
        // A fixed 10 bytes beyond the base, independent of instance.
        return super.fixedSize()+10;
    }
}
