/*
 * Extends RecordHeader2 with a second fixed block: a 32-bit word of twelve flags, a 16-bit word
 * holding five flags and a 3-bit version field, three int indices, a tag byte, one pad byte and a
 * tag char. readExtendedHeader and writeExtendedHeader handle the inherited header first and then
 * this block in the same field order, so the two methods must stay in step.
 */
package formula;

public class ExtendedRecordHeader extends RecordHeader2
{
    public boolean isDeprecated;
    public boolean hasSignature;
    public boolean hasAnnotations;
    public boolean isBridge;
    public boolean isVarargs;
    public boolean isEnumFlag;
    public boolean isAnnotationFlag;
    public boolean isOptionalFlag;
    public boolean isExportedFlag;
    public boolean isOpenedFlag;
    public boolean isRequiredFlag;
    public boolean isModuleFlag;
    public boolean hasExtraA;
    public boolean hasExtraB;
    public boolean hasExtraC;
    public boolean hasExtraD;
    public byte    versionBits;
    public boolean hasExtraE;

    public int     attrIndexA;
    public int     attrIndexB;
    public int     attrIndexC;

    public byte    tagByte2;
    public char    tagChar2;

    public ExtendedRecordHeader()
    {
        isDeprecated = false;
        hasSignature = false;
        hasAnnotations = false;
        isBridge = false;
        isVarargs = false;
        isEnumFlag = false;
        isAnnotationFlag = false;
        isOptionalFlag = false;
        isExportedFlag = false;
        isOpenedFlag = false;
        isRequiredFlag = false;
        isModuleFlag = false;
        hasExtraA = false;
        hasExtraB = false;
        hasExtraC = false;
        hasExtraD = false;
        // Defaults to 3, not 0, so a new header written without setting this field carries 3 in
        // bits 4-6 of the second flag word.
        versionBits = 3;
        hasExtraE = false;

        attrIndexA = 0;
        attrIndexB = 0;
        attrIndexC = 0;

        tagByte2 = 0;
        tagChar2 = 0;
    }

    @Override
    public void onReleased()
    {
    }

    public final boolean readExtendedHeader(ByteArraySource source)
    {
        boolean result = true;

        // Only this base result is returned, and the fields below are read whether or not it
        // succeeded.
        result = super.readHeader(source);

        int flag32A = (int)CurrencyData.readInt32(source);

        isDeprecated = (flag32A & 0x00000001) != 0;
        hasSignature = (flag32A & 0x00000002) != 0;
        hasAnnotations = (flag32A & 0x00000004) != 0;
        isBridge = (flag32A & 0x00000008) != 0;
        isVarargs = (flag32A & 0x00000010) != 0;
        isEnumFlag = (flag32A & 0x00000020) != 0;
        isAnnotationFlag = (flag32A & 0x00000040) != 0;
        isOptionalFlag = (flag32A & 0x00000080) != 0;
        isExportedFlag = (flag32A & 0x00000100) != 0;
        // Bit 0x0200 has no field, so it is dropped on read and written back as zero.
        isOpenedFlag = (flag32A & 0x00000400) != 0;
        isRequiredFlag = (flag32A & 0x00000800) != 0;
        isModuleFlag = (flag32A & 0x00001000) != 0;

        char flagsB = CurrencyData.readChar(source);

        hasExtraA = (flagsB & 0x0001) != 0;
        hasExtraB = (flagsB & 0x0002) != 0;
        hasExtraC = (flagsB & 0x0004) != 0;
        hasExtraD = (flagsB & 0x0008) != 0;

        // Bits 4-6 give a value from 0 to 7. For flagsB 0x0035 this yields 3, with hasExtraA and
        // hasExtraC set.
        versionBits = (byte)((flagsB & 0x0070) >>> 4);

        hasExtraE = (flagsB & 0x0080) != 0;

        attrIndexA = (int)CurrencyData.readInt32(source);
        attrIndexB = (int)CurrencyData.readInt32(source);
        attrIndexC = (int)CurrencyData.readInt32(source);

        tagByte2 = CurrencyData.readByte(source);
        // A pad byte between tagByte2 and tagChar2 is read and discarded, and the writer emits
        // zero in its place.
        CurrencyData.readByte(source);
        tagChar2 = CurrencyData.readChar(source);

        return result;
    }

    public final boolean writeExtendedHeader(ByteArrayWriter writer)
    {
        boolean result = writeHeader(writer);

        int flag32A = 0;

        flag32A |= isDeprecated ? 0x00000001 : 0;
        flag32A |= hasSignature ? 0x00000002 : 0;
        flag32A |= hasAnnotations ? 0x00000004 : 0;
        flag32A |= isBridge ? 0x00000008 : 0;
        flag32A |= isVarargs ? 0x00000010 : 0;
        flag32A |= isEnumFlag ? 0x00000020 : 0;
        flag32A |= isAnnotationFlag ? 0x00000040 : 0;
        flag32A |= isOptionalFlag ? 0x00000080 : 0;
        flag32A |= isExportedFlag ? 0x00000100 : 0;
        flag32A |= isOpenedFlag ? 0x00000400 : 0;
        flag32A |= isRequiredFlag ? 0x00000800 : 0;
        flag32A |= isModuleFlag ? 0x00001000 : 0;

        // Each write is chained with &&, so after the first failure the later fields are skipped
        // and false is returned.
        result = result && CurrencyData.checkInt32(writer, flag32A);

        char flagsB = 0;

        flagsB |= hasExtraA ? 0x0001 : 0;
        flagsB |= hasExtraB ? 0x0002 : 0;
        flagsB |= hasExtraC ? 0x0004 : 0;
        flagsB |= hasExtraD ? 0x0008 : 0;
        // Only the low three bits are kept, so a versionBits of 9 is written as 1.
        flagsB |= (versionBits & 0x07) << 4;
        flagsB |= hasExtraE ? 0x0080 : 0;

        result = result && CurrencyData.checkChar(writer, flagsB);

        result = result && CurrencyData.checkInt32(writer, attrIndexA);
        result = result && CurrencyData.checkInt32(writer, attrIndexB);
        result = result && CurrencyData.checkInt32(writer, attrIndexC);

        result = result && CurrencyData.checkByte(writer, tagByte2);
        // This pad byte matches the one skipped on read and keeps tagChar2 at the same offset.
        result = result && CurrencyData.checkByte(writer, (byte)0);
        result = result && CurrencyData.checkChar(writer, tagChar2);

        return result;
    }
}
