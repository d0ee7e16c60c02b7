/*
 * Holds a fixed-layout binary record in which several 16-bit words and one 32-bit word pack many
 * flags and small fields, with a nested BitFlagsOne block in the middle. read unpacks the words in
 * stream order into public fields, and write packs them back in the same order, so the two must
 * change together. Bits with no field are dropped on read and written as zero. One reserved 16-bit
 * value is discarded on read and written as zero. innerRecord is released by onReleased, after
 * which read and write can no longer be used.
 */
package formula;

public class FlagRecord7 extends DocumentLayoutHelper
{
	public boolean flagBit0;
	public boolean flagBit2;
	public byte modeBits;
	public byte kindBits;
	public char indexBits;
	public boolean flag6;
	public boolean flag7;
	public boolean flag8;
	public boolean flag9;
	public boolean flag10;
	public boolean flag11;
	public boolean flag12;
	public boolean flag13;
	public boolean flag14;
	public boolean flag15;
	public boolean flag17;
	public boolean flag18;
	public boolean flag19;
	public boolean flag20;
	public boolean flag21;
	public boolean flag22;
	public boolean flag25;
	public boolean flag26;
	public boolean flag27;
	public boolean flag28;
	public boolean flag29;
	public boolean flag30;
	public boolean flag31;
	/**
	 * Created by the constructor and owned by this record until onReleased releases it.
	 */
	public BitFlagsOne innerRecord;
	public char firstChar;
	public char secondChar;
	public char thirdChar;
	public char fourthChar;
	public int countA;
	public int countB;
	public int countC;
	public char charD;
	public int valueA;
	public int valueB;
	public int valueC;
	public char charE;
	public int valueD;
	
	public byte tagByte;
	public char tagIndex;
	
	public byte groupByte;
	public boolean flagGroup1;
	public boolean flagGroup2;
	public boolean flagGroup3;
	public boolean flagGroup4;
	public boolean flagGroup5;
	
	public int sizeA;
	public int sizeB;
	public int sizeC;
	public char charF;
	public int sizeD;
	public int sizeE;
	public int sizeF;
	
	public byte maskByte;
	public char maskIndex;
	public byte maskHigh;
	public boolean flagLast;
	
	public FlagRecord7()
	{
		flagBit0 = false;
		flagBit2 = false;
		modeBits = 0;
		kindBits = 0;
		indexBits = 0;
		flag6 = false;
		flag7 = false;
		flag8 = false;
		flag9 = false;
		flag10 = false;
		flag11 = false;
		flag12 = false;
		flag13 = false;
		flag14 = false;
		flag15 = false;
		flag17 = false;
		flag18 = false;
		flag19 = false;
		flag20 = false;
		flag21 = false;
		flag22 = false;
		flag25 = false;
		flag26 = false;
		flag27 = false;
		flag28 = false;
		flag29 = false;
		flag30 = false;
		flag31 = false;
		firstChar = 0;
		secondChar = 0;
		thirdChar = 0;
		fourthChar = 0;
		countA = 0;
		countB = 0;
		countC = 0;
		charD = 0;
		valueA = 0;
		valueB = 0;
		valueC = 0;
		charE = 0;
		valueD = 0;
		tagByte = 0;
		tagIndex = 0;
		groupByte = 0;
		flagGroup1 = false;
		flagGroup2 = false;
		flagGroup3 = false;
		flagGroup4 = false;
		flagGroup5 = false;
		sizeA = 0;
		sizeB = 0;
		sizeC = 0;
		charF = 0;
		sizeD = 0;
		sizeE = 0;
		sizeF = 0;
		maskByte = 0;
		maskIndex = 0;
		maskHigh = 0;
		flagLast = false;
		innerRecord = new BitFlagsOne();
	}
	
	@Override
	public void onReleased()
	{
		if (innerRecord != null)
		{
			innerRecord.release();
			innerRecord = null;
		}
	}
	
	// Unpacks the bit-packed header words into the individual fields.
	public final boolean read(ByteArraySource src)
	{
		boolean ok;
		char c = CurrencyData.readChar(src);
		// First word: bit 0, bit 2 and bits 5-6; e.g. 0x65 gives flagBit0 and flagBit2 true and
		// modeBits 3.
		flagBit0 = (c & 0x1) != 0;
		flagBit2 = (c & 0x4) != 0;
		modeBits = (byte)((c & 0x60) >>> 5 & 0xFFFF);
		c = CurrencyData.readChar(src);
		// Second word: the low 2 bits and the 14 bits above them; e.g. 0x0009 gives kindBits 1 and
		// indexBits 2.
		kindBits = (byte)(c & 0x3 & 0xFFFF);
		indexBits = (char)((c & 0xFFFC) >>> 2 & 0xFFFF);
		int i = CurrencyData.readInt(src);
		// Bits 0-5, 16, 23 and 24 of this word have no field and are lost.
		flag6 = (i & 0x40) != 0;
		flag7 = (i & 0x80) != 0;
		flag8 = (i & 0x100) != 0;
		flag9 = (i & 0x200) != 0;
		flag10 = (i & 0x400) != 0;
		flag11 = (i & 0x800) != 0;
		flag12 = (i & 0x1000) != 0;
		flag13 = (i & 0x2000) != 0;
		flag14 = (i & 0x4000) != 0;
		flag15 = (i & 0x8000) != 0;
		flag17 = (i & 0x20000) != 0;
		flag18 = (i & 0x40000) != 0;
		flag19 = (i & 0x80000) != 0;
		flag20 = (i & 0x100000) != 0;
		flag21 = (i & 0x200000) != 0;
		flag22 = (i & 0x400000) != 0;
		flag25 = (i & 0x2000000) != 0;
		flag26 = (i & 0x4000000) != 0;
		flag27 = (i & 0x8000000) != 0;
		flag28 = (i & 0x10000000) != 0;
		flag29 = (i & 0x20000000) != 0;
		flag30 = (i & 0x40000000) != 0;
		flag31 = (i & 0x80000000) != 0;
		// ok reflects only the nested block; the plain reads that follow do not change it.
		ok = innerRecord.readFlags(src);
		firstChar = CurrencyData.readChar(src);
		secondChar = CurrencyData.readChar(src);
		thirdChar = CurrencyData.readChar(src);
		fourthChar = CurrencyData.readChar(src);
		// Reserved value, discarded; write emits zero in its place.
		CurrencyData.readChar(src);
		countA = CurrencyData.readInt(src);
		countB = CurrencyData.readInt(src);
		countC = CurrencyData.readInt(src);
		charD = CurrencyData.readChar(src);
		valueA = CurrencyData.readInt(src);
		valueB = CurrencyData.readInt(src);
		valueC = CurrencyData.readInt(src);
		charE = CurrencyData.readChar(src);
		valueD = CurrencyData.readInt(src);
		c = CurrencyData.readChar(src);
		// Same 2 + 14 bit split as the second word.
		tagByte = (byte)(c & 0x3 & 0xFFFF);
		tagIndex = (char)((c & 0xFFFC) >>> 2 & 0xFFFF);
		c = CurrencyData.readChar(src);
		// Bits 0-1, 10-13 and 15 are kept; bits 2-9 and 14 are dropped.
		groupByte = (byte)(c & 0x3 & 0xFFFF);
		flagGroup1 = (c & 0x400) != 0;
		flagGroup2 = (c & 0x800) != 0;
		flagGroup3 = (c & 0x1000) != 0;
		flagGroup4 = (c & 0x2000) != 0;
		flagGroup5 = (c & 0x8000) != 0;
		sizeA = CurrencyData.readInt(src);
		sizeB = CurrencyData.readInt(src);
		sizeC = CurrencyData.readInt(src);
		charF = CurrencyData.readChar(src);
		sizeD = CurrencyData.readInt(src);
		sizeE = CurrencyData.readInt(src);
		sizeF = CurrencyData.readInt(src);
		c = CurrencyData.readChar(src);
		// Bits 0-2, 3-11, 12-13 and 15; e.g. 0x801B gives maskByte 3, maskIndex 3 and flagLast
		// true, with bit 14 dropped.
		maskByte = (byte)(c & 0x7 & 0xFFFF);
		maskIndex = (char)((c & 0xFF8) >>> 3 & 0xFFFF);
		maskHigh = (byte)((c & 0x3000) >>> 12 & 0xFFFF);
		flagLast = (c & 0x8000) != 0;
		return ok;
	}
	
	// Packs the fields back into the header words; stops writing after the first failure.
	public final boolean write(ByteArrayWriter w)
	{
		boolean ok;
		char word;
		// Bits 0, 2 and 5-6, the inverse of the first read; a modeBits value above 3 keeps only
		// its low two bits.
		word = (char)((flagBit0 ? 1 : 0) | (flagBit2 ? 4 : 0) | (modeBits & 3) << 5);
		ok = CurrencyData.writeChar(w, word);
		// Each field is masked to its width before shifting, so wider values are cut; e.g.
		// indexBits 0x4001 is written as 1 in bits 2-15.
		word = (char)(kindBits & 3 | (indexBits & 0x3FFF) << 2);
		ok = ok && CurrencyData.writeChar(w, word);
		// Bits with no field stay zero, so a round trip clears any that were set in the input.
		// flag31 uses Integer.MIN_VALUE, which is bit 31 as an int.
		int i = (flag6 ? 0x40 : 0) | 
			(flag7 ? 0x80 : 0) | 
			(flag8 ? 0x100 : 0) | 
			(flag9 ? 0x200 : 0) | 
			(flag10 ? 0x400 : 0) | 
			(flag11 ? 0x800 : 0) | 
			(flag12 ? 0x1000 : 0) | 
			(flag13 ? 0x2000 : 0) | 
			(flag14 ? 0x4000 : 0) | 
			(flag15 ? 0x8000 : 0) | 
			(flag17 ? 0x20000 : 0) | 
			(flag18 ? 0x40000 : 0) | 
			(flag19 ? 0x80000 : 0) | 
			(flag20 ? 0x100000 : 0) | 
			(flag21 ? 0x200000 : 0) | 
			(flag22 ? 0x400000 : 0) | 
			(flag25 ? 0x2000000 : 0) | 
			(flag26 ? 0x4000000 : 0) | 
			(flag27 ? 0x8000000 : 0) | 
			(flag28 ? 0x10000000 : 0) | 
			(flag29 ? 0x20000000 : 0) | 
			(flag30 ? 0x40000000 : 0) | 
			(flag31 ? Integer.MIN_VALUE : 0);
		ok = ok && CurrencyData.writeInt(w, i);
		// innerRecord must still be set here, so onReleased must not have run.
		ok = ok && innerRecord.writeFlags(w);
		ok = ok && CurrencyData.writeChar(w, firstChar);
		ok = ok && CurrencyData.writeChar(w, secondChar);
		ok = ok && CurrencyData.writeChar(w, thirdChar);
		ok = ok && CurrencyData.writeChar(w, fourthChar);
		// Reserved value skipped by read.
		ok = ok && CurrencyData.writeChar(w, '\000');
		ok = ok && CurrencyData.writeInt(w, countA);
		ok = ok && CurrencyData.writeInt(w, countB);
		ok = ok && CurrencyData.writeInt(w, countC);
		ok = ok && CurrencyData.writeChar(w, charD);
		ok = ok && CurrencyData.writeInt(w, valueA);
		ok = ok && CurrencyData.writeInt(w, valueB);
		ok = ok && CurrencyData.writeInt(w, valueC);
		ok = ok && CurrencyData.writeChar(w, charE);
		ok = ok && CurrencyData.writeInt(w, valueD);
		word = (char)(tagByte & 3 | (tagIndex & 0x3FFF) << 2);
		ok = ok && CurrencyData.writeChar(w, word);
		word = (char)(groupByte & 3 | 
			(flagGroup1 ? 0x400 : 0) | 
			(flagGroup2 ? 0x800 : 0) | 
			(flagGroup3 ? 0x1000 : 0) | 
			(flagGroup4 ? 0x2000 : 0) | 
			(flagGroup5 ? 0x8000 : 0));
		ok = ok && CurrencyData.writeChar(w, word);
		ok = ok && CurrencyData.writeInt(w, sizeA);
		ok = ok && CurrencyData.writeInt(w, sizeB);
		ok = ok && CurrencyData.writeInt(w, sizeC);
		ok = ok && CurrencyData.writeChar(w, charF);
		ok = ok && CurrencyData.writeInt(w, sizeD);
		ok = ok && CurrencyData.writeInt(w, sizeE);
		ok = ok && CurrencyData.writeInt(w, sizeF);
		// Inverse of the last read word; maskIndex keeps 9 bits, matching the read mask 0xFF8.
		word = (char)(maskByte & 7 | 
			(maskIndex & 0x1FF) << 3 | 
			(maskHigh & 3) << 12 | 
			(flagLast ? 32768 : 0));
		ok = ok && CurrencyData.writeChar(w, word);
		return ok;
	}
}
