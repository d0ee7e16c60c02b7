/*
 * Holds one 16-bit character that is read from a DataReader, written to a BinaryOutput, and copied
 * from or compared against another record of the same kind.
 */
package formula;

final class CharFieldRecord extends TextNode
{
    public CharFieldRecord()
    {
        value = '\0';
    }

    public final boolean load(DataReader in)
    {
        value = CurrencyData.readChar(in);
        return true;
    }

    @Override
    public final int getByteLength()
    {
        // Character.SIZE / Byte.SIZE is 16 / 8, so the record always reports 2 bytes.
        return Character.SIZE / Byte.SIZE;
    }

    public final boolean save(BinaryOutput out)
    {
        return CurrencyData.writeCharAlias(out, value);
    }

    @Override
    public final TextNode createCopy()
    {
        // The copy starts with value '\0'; attachTo is what brings the value over from another
        // record.
        return new CharFieldRecord();
    }

    @Override
    public final void attachTo(TextNode trg)
    {
        super.attachTo(trg);
        value = ((CharFieldRecord)trg).value;
    }

    @Override
    public final boolean canAttach(TextNode other)
    {
        boolean isEquivalent = super.canAttach(other);
        // The cast throws ClassCastException unless other is a CharFieldRecord.
        final CharFieldRecord otherCF = (CharFieldRecord)other;
        isEquivalent = (isEquivalent && value == otherCF.value);
        return isEquivalent;
    }

    public char value = '\0';
}
