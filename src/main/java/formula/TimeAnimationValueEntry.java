/*
 * Reads and writes one entry of an animation value list: a value atom, then an optional instance-0
 * typed variant and an optional instance-1 string variant. read looks one header ahead to spot
 * each variant, and getSize and write cover the same parts in the same order.
 */
package formula;

final class TimeAnimationValueEntry extends DocumentLayoutHelper
{
    private TimeAnimationValueAtom value;
    private TypedVariantReader timevariant;
    private StringVariant stringvariant;

    public TimeAnimationValueEntry()
    {
        this.value = null;
        this.timevariant = null;
        this.stringvariant = null;
        // The atom is always created, while the variants stay null unless read finds their
        // headers.
        value = new TimeAnimationValueAtom();
        timevariant = null;
        stringvariant = null;
    }

    @Override
    public final void onReleased()
    {
        if (value != null) {
            value.release();
            value = null;
        }
        if (timevariant != null) {
            timevariant.release();
            timevariant = null;
        }
        if (stringvariant != null) {
            stringvariant.release();
            stringvariant = null;
        }
    }

    public final boolean read(ByteArraySource dic, DrawingState ds)
    {
        boolean b = true;
        b = this.value.readContents(dic, ds) && b;
        final BorderSpec block = new BorderSpec();
        if (b) {
            block.read(dic);
        }
        // Both type and instance must match, and any other header ends the optional part.
        if (block.recordType == (char) RecordTypes.RT_TimeVariant.code && block.instance == (char) 0x0) {
            timevariant = new TypedVariantReader();
            timevariant.setHeader(block);
            // An instance-0 variant is read through readBody, whose selectChild picks its concrete kind.
            b = b && timevariant.readBody(dic, ds);
            if (b) {
                block.read(dic);
            }
        }
        // This is checked after the typed variant, so a string variant may follow it or stand
        // alone.
        if (block.recordType == (char) RecordTypes.RT_TimeVariant.code && block.instance == (char) 0x1) {
            stringvariant = new StringVariant();
            stringvariant.setHeader(block);
            b = b && stringvariant.readBody(dic, ds);
            if (b) {
                block.read(dic);
            }
        }
        // always skips 8 bytes after the entry
        dic.position -= 8;
        block.release();
        return b;
    }

    public final int getSize()
    {
        // Only the child counts are summed here, and the entry itself adds no header bytes.
        int iSize = 0;
        iSize += value.getCount();
        if (timevariant != null)
            iSize += timevariant.getCount();
        if (stringvariant != null)
            iSize += stringvariant.getCount();
        return iSize;
    }

    public final boolean write(ByteArrayWriter out, DrawingState ds)
    {
        boolean b = true;
        b = value.writeContents(out, ds);
        if (timevariant != null) {
            b = b && timevariant.writeContents(out, ds);
        }
        if (stringvariant != null) {
            b = b && stringvariant.writeContents(out, ds);
        }
        return b;
    }
}
