/*
 * Bundles counts, mask bits, an indent and a PackedBytes property block with an optional anchor
 * byte array. Releasing it releases the property block and drops the anchor array.
 */
package formula;

final public class TextPropertiesAtom extends IndexedValue
{
    public TextPropertiesAtom()
    {
        baseCharCount = '\0';
        baseMaskBit = false;
        paraCharCount = '\0';
        paraMaskBit = 0;
        charMaskBit = 0;
        baseMaskIndent = 0;
        // The property block exists from construction until onReleased.
        baseTextProps = new PackedBytes();
        anchorData = null;
    }

    @Override
    public final void onReleased()
    {
        if (baseTextProps != null) {
            baseTextProps.release();
            baseTextProps = null;
        }
        anchorData = null;
    }

    public char baseCharCount = '\0';
    public boolean baseMaskBit = false;
    public char paraCharCount = '\0';
    public byte paraMaskBit = 0;
    public byte charMaskBit = 0;
    public short baseMaskIndent = 0;
    public PackedBytes baseTextProps = null;

    public byte[] anchorData = null;
}
