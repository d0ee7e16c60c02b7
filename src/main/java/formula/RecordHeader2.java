/*
 * Decodes and encodes a fixed header block after the CharacterProperties fields: one unused int, a
 * 16-bit access-flag word, four 16-bit indices and nine int sizes. readHeader and writeHeader walk
 * the same fields in the same order, and ExtendedRecordHeader calls them before its own block.
 */
package formula;

public class RecordHeader2 extends CharacterProperties
{
    public boolean isPublic;
    public boolean isPrivate;
    public boolean isProtected;
    public boolean isStatic;
    public boolean isFinal;
    public boolean isSynchronized;
    public boolean isVolatile;
    public boolean isTransient;
    /**
     * Three bits taken from bits 8-10 of the flag word, so only values 0 to 7 survive a write.
     */
    public byte    kindMask;
    public boolean isNative;
    public boolean isInterface;
    public boolean isAbstract;
    public boolean isStrict;
    public boolean isReserved;

    public char    nameIndex;
    public char    descriptorIndex;
    public char    superIndex;
    public char    sourceIndex;

    public int     sizeA2;
    public int     sizeB2;
    public int     sizeC2;
    public int     sizeD2;
    public int     sizeE2;
    public int     sizeF2;
    public int     sizeG;
    public int     sizeH;
    public int     sizeI;

    public RecordHeader2()
    {
        isPublic = false;
        isPrivate = false;
        isProtected = false;
        isStatic = false;
        isFinal = false;
        isSynchronized = false;
        isVolatile = false;
        isTransient = false;
        kindMask = 0;
        isNative = false;
        isInterface = false;
        isAbstract = false;
        isStrict = false;
        isReserved = false;

        nameIndex = 0;
        descriptorIndex = 0;
        superIndex = 0;
        sourceIndex = 0;

        sizeA2 = 0;
        sizeB2 = 0;
        sizeC2 = 0;
        sizeD2 = 0;
        sizeE2 = 0;
        sizeF2 = 0;
        sizeG = 0;
        sizeH = 0;
        sizeI = 0;
    }

    @Override
    public void onReleased()
    {
    }

    public final boolean readHeader(ByteArraySource source)
    {
        boolean result = true;

        // The returned value reflects only this base read, and every field below is read
        // regardless.
        result = super.readFromStream(source);

        // Unused int, and writeHeader emits zero in its place.
        CurrencyData.readInt32(source);

        // All sixteen bits of this word map to fields, so an unchanged header writes back the same
        // value.
        char flags = CurrencyData.readChar(source);

        isPublic = (flags & 0x0001) != 0;
        isPrivate = (flags & 0x0002) != 0;
        isProtected = (flags & 0x0004) != 0;
        isStatic = (flags & 0x0008) != 0;
        isFinal = (flags & 0x0010) != 0;
        isSynchronized = (flags & 0x0020) != 0;
        isVolatile = (flags & 0x0040) != 0;
        isTransient = (flags & 0x0080) != 0;

        // For flags 0x0509 this gives kindMask 5, with isPublic and isStatic set.
        kindMask = (byte)((flags & 0x0700) >>> 8);

        isNative = (flags & 0x0800) != 0;
        isInterface = (flags & 0x1000) != 0;
        isAbstract = (flags & 0x2000) != 0;
        isStrict = (flags & 0x4000) != 0;
        isReserved = (flags & 0x8000) != 0;

        // These are read as unsigned 16-bit chars, so the indices range from 0 to 65535.
        nameIndex = CurrencyData.readChar(source);
        descriptorIndex = CurrencyData.readChar(source);
        superIndex = CurrencyData.readChar(source);
        sourceIndex = CurrencyData.readChar(source);

        // The nine sizes follow the indices in fixed order, A2 through F2 and then G, H and I, and
        // writeHeader must keep that order.
        sizeA2 = (int)CurrencyData.readInt32(source);
        sizeB2 = (int)CurrencyData.readInt32(source);
        sizeC2 = (int)CurrencyData.readInt32(source);
        sizeD2 = (int)CurrencyData.readInt32(source);
        sizeE2 = (int)CurrencyData.readInt32(source);
        sizeF2 = (int)CurrencyData.readInt32(source);
        sizeG = (int)CurrencyData.readInt32(source);
        sizeH = (int)CurrencyData.readInt32(source);
        sizeI = (int)CurrencyData.readInt32(source);

        return result;
    }

    public final boolean writeHeader(ByteArrayWriter writer)
    {
        boolean result = true;

        // The zero fills the int that readHeader skips, and it is written only if the base write
        // succeeded.
        result = writeToStream(writer) && CurrencyData.checkInt32(writer, 0);

        char flags = 0;

        // Each boolean sets the same bit that readHeader tests, so the two mappings must change
        // together.
        flags |= isPublic ? 0x0001 : 0;
        flags |= isPrivate ? 0x0002 : 0;
        flags |= isProtected ? 0x0004 : 0;
        flags |= isStatic ? 0x0008 : 0;
        flags |= isFinal ? 0x0010 : 0;
        flags |= isSynchronized ? 0x0020 : 0;
        flags |= isVolatile ? 0x0040 : 0;
        flags |= isTransient ? 0x0080 : 0;
        // Masking with 0x07 drops any higher bits, so a kindMask of 12 is written as 4.
        flags |= (kindMask & 0x07) << 8;
        flags |= isNative ? 0x0800 : 0;
        flags |= isInterface ? 0x1000 : 0;
        flags |= isAbstract ? 0x2000 : 0;
        flags |= isStrict ? 0x4000 : 0;
        flags |= isReserved ? 0x8000 : 0;

        // From here each write runs only while every earlier one succeeded, so the first failure
        // ends the output.
        result = result && CurrencyData.checkChar(writer, flags);

        result = result && CurrencyData.checkChar(writer, nameIndex);
        result = result && CurrencyData.checkChar(writer, descriptorIndex);
        result = result && CurrencyData.checkChar(writer, superIndex);
        result = result && CurrencyData.checkChar(writer, sourceIndex);

        result = result && CurrencyData.checkInt32(writer, sizeA2);
        result = result && CurrencyData.checkInt32(writer, sizeB2);
        result = result && CurrencyData.checkInt32(writer, sizeC2);
        result = result && CurrencyData.checkInt32(writer, sizeD2);
        result = result && CurrencyData.checkInt32(writer, sizeE2);
        result = result && CurrencyData.checkInt32(writer, sizeF2);
        result = result && CurrencyData.checkInt32(writer, sizeG);
        result = result && CurrencyData.checkInt32(writer, sizeH);
        result = result && CurrencyData.checkInt32(writer, sizeI);

        return result;
    }
}
