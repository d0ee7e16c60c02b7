/*
 * Parses and writes a fixed block of three characters, six bytes, a character, flag bits and a
 * 32-bit integer, and keeps any bytes past that block as a raw array. readFrom and writeTo handle
 * the fields in the same order. getLength reports the fixed 20 bytes plus the raw array length.
 * setData replaces the raw array as a whole.
 */
package formula;

final class CharacterPropsAtom extends CharStateRecord
{
    public CharacterPropsAtom()
    {
        flagBits = '\0';
    }

    @Override
    public final void onReleased()
    {
        // Drops the trailing raw bytes; the scalar fields are left as they are.
        data = null;
    }

    public final void setValueA(byte v)
    {
        valueA = v;
    }

    /**
     * Returns valueA, the first of the six byte fields.
     */
    public final byte createHandler()
    {
        return valueA;
    }

    public final void setValueB(byte v)
    {
        valueB = v;
    }

    public final void setValueC(byte v)
    {
        valueC = v;
    }

    public final void setValueD(byte v)
    {
        valueD = v;
    }

    public final void setValueE(byte v)
    {
        valueE = v;
    }

    public final void setValueH(byte v)
    {
        valueH = v;
    }

    public final void setCharValue(char v)
    {
        charValue = (char)v;
    }

    public final char getCharValue()
    {
        return charValue;
    }
    
    @Override
    public final boolean readFrom(CharCode prs_src, DataReader src_reader, int prs_byte_count)
    {
        // Stays true unless the trailing raw read fails; the reads of the fixed fields are not
        // checked.
        boolean readCheck = true;
        
        setPrimaryChar(CurrencyData.readChar(src_reader));
        setSecondaryChar(CurrencyData.readChar(src_reader));
        setTertiaryChar(CurrencyData.readChar(src_reader));
        valueA = CurrencyData.readByte(src_reader);
        valueB = CurrencyData.readByte(src_reader);
        valueC = CurrencyData.readByte(src_reader);
        valueD = CurrencyData.readByte(src_reader);
        valueE = CurrencyData.readByte(src_reader);
        valueH = CurrencyData.readByte(src_reader);
        charValue = (char)(CurrencyData.readChar(src_reader));
        flagBits = (char)(CurrencyData.readFlagBits(src_reader));
        intValue = CurrencyData.readInt32(src_reader);
        
        // the fixed part of the record takes 20 bytes, the rest is kept as raw data
        if (prs_byte_count > 20) {
            // Example: a byte count of 28 leaves 8 raw bytes in data; a count of 20 or less leaves
            // data and dataLength as they were.
            dataLength = prs_byte_count - 20;
            data = new byte[prs_byte_count - 20];
            readCheck = CurrencyData.readBytes(src_reader, data, 0, prs_byte_count - 20, true);
        }
        
        return readCheck;
    }

    @Override
    public final int getLength(CharCode prs_type)
    {
        // Ignores prs_type. With 8 raw bytes this returns 28.
        return dataLength + 20;
    }

    @Override
    public final boolean writeTo(CharCode prs_target, BinaryOutput trg_writer)
    {
        // Each write runs only while every earlier write has succeeded, so output stops at the
        // first failure.
        boolean writeCheck = true;
        
        writeCheck = writeCheck && CurrencyData.writeCharValue(trg_writer, getPrimaryChar());
        writeCheck = writeCheck && CurrencyData.writeCharValue(trg_writer, getSecondaryChar());
        writeCheck = writeCheck && CurrencyData.writeCharValue(trg_writer, getTertiaryChar());
        writeCheck = writeCheck && CurrencyData.writeByte(trg_writer, valueA);
        writeCheck = writeCheck && CurrencyData.writeByte(trg_writer, valueB);
        writeCheck = writeCheck && CurrencyData.writeByte(trg_writer, valueC);
        writeCheck = writeCheck && CurrencyData.writeByte(trg_writer, valueD);
        writeCheck = writeCheck && CurrencyData.writeByte(trg_writer, valueE);
        writeCheck = writeCheck && CurrencyData.writeByte(trg_writer, valueH);
        writeCheck = writeCheck && CurrencyData.writeCharValue(trg_writer, charValue);
        // Bit 0x1 is always set in the flags written out, whatever flagBits holds; the field
        // itself is not changed.
        writeCheck = writeCheck && CurrencyData.writeCharAlias(trg_writer, (char)(flagBits | 1));
        
        writeCheck = writeCheck && CurrencyData.writeInt32(trg_writer, intValue);
        // When there is no raw array, nothing follows the integer.
        if (data != null)
            writeCheck = writeCheck && CurrencyData.writeBytes(trg_writer, data, 0, dataLength);
        
        return writeCheck;
    }

    public final void setData(byte[] prs_data, int prs_data_size)
    {
        // The previous array is discarded, and a new one of exactly prs_data_size bytes takes its
        // place.
        data = null;
        data = new byte[prs_data_size];
        ArrayUtils.copyBytes(data, prs_data, prs_data_size);
        dataLength = prs_data_size;
    }
    
    public final byte[] getData()
    {
        return data;
    }
    
    public final int getDataLength()
    {
        return dataLength;
    }

    /**
     * Tests bit 0x8 of flagBits; the target argument is not used.
     */
    public final boolean hasFlagEight(char target)
    {
        return (flagBits & 0x8) == 0x8;
    }

    public final void clearFlagEight(char target, boolean val)
    {
        // Clears bit 0x8 of flagBits whatever val is; the other bits are kept.
        flagBits &= (~0x8);
    }

    private byte valueA = 0;
    private byte valueB = 0;
    private byte valueC = 0;
    private byte valueD = 0;
    private byte valueE = 0;
    private byte valueH = 0;
    private char charValue = '\0';
    private char flagBits = '\0';
    private int intValue = 0;
    
    /**
     * Raw bytes after the fixed 20-byte part; null until readFrom sees more than 20 bytes or
     * setData is called.
     */
    private byte[] data = null;
    private int dataLength = 0;
}
