/*
 * A text node that owns a StyleRecord2 and passes reading, length, writing and visiting on to it,
 * dropping the reference on release. applyVisitor passes the visitor on only when the visitor's
 * flag is set, and otherwise reports success.
 */
package formula;

final class RecordDelegate extends TextNode
{
    private StyleRecord2 delegate = new StyleRecord2();

    @Override
    public final void onReleased()
    {
        // Once released the delegate is null, so the forwarding methods must not be called after
        // onReleased.
        this.delegate = null;
    }

    @Override
    public final boolean readFrom(CharCode code, DataReader reader, int args)
    {
        return this.delegate.readFrom(code, reader);
    }

    @Override
    public final int getLength(CharCode code)
    {
        return this.delegate.getLength(code);
    }

    @Override
    public final boolean writeTo(CharCode code, BinaryOutput writer)
    {
        return this.delegate.writeTo(code, writer);
    }

    @Override
    public final boolean applyVisitor(CellRangeMover visitor)
    {
        return visitor.getFlag() ? this.delegate.applyVisitor(visitor) : true;
    }

    public RecordDelegate()
    {
    }
}
