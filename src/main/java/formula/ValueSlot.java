/*
 * Holds one tagged property value whose top three tag bits pick its encoding: a byte, a char, an
 * int, a three-byte block, or a block prefixed by a length byte. kind records the size in bytes
 * and decides which of byteValue, charValue, intValue or data is live. The setters, load, assign
 * and read fill those fields, while write, toBytes, equalsValue and copy rely on them. Tags 25707
 * and 50709 get their own paths in read, and 50709 also in write, where its lists are packed into
 * data low byte first.
 */
package formula;

public final class ValueSlot extends DocumentLayoutHelper {
/**
 * Bits 13-15 (mask 0xE000) give the type id that chooses the encoding.
 */
public char tag;
public byte byteValue;
public char charValue;
public int intValue;
/**
 * Size in bytes; 1, 2 and 4 use the scalar fields, and any other size uses data.
 */
public char kind;
public byte[] data;
public ValueSlot() { this.tag = 0; this.byteValue = 0; this.charValue = 0; this.intValue = 0; this.data = null; this.kind = 0; }
@Override
public final void onReleased() { this.data = null; }
public final ValueSlot setByteValue(char tag, byte value) { this.tag = tag; this.byteValue = value; this.kind = 1; return this; }
public final ValueSlot setCharValue(char tag, char value) { this.tag = tag; this.charValue = value; this.kind = 2; return this; }
public final ValueSlot setIntValue(char tag, int value) { this.tag = tag; this.intValue = value; this.kind = 4; return this; }
/**
 * Three-byte values live in data, matching type id 7, whose size is 3.
 */
public final ValueSlot setTriple(char tag, byte a, byte b, byte c) { this.tag = tag; this.kind = 3; this.data = new byte[3]; this.data[0] = a; this.data[1] = b; this.data[2] = c; return this; }
/**
 * Fills the field chosen by size from little-endian bytes; size 2 with 0x34, 0x12 gives charValue
 * 0x1234, and sizes other than 1, 2 and 4 copy size bytes into data.
 */
public final ValueSlot load(char tag, byte[] buffer, char size) {
this.tag = tag;
this.kind = size;
if(size == 1) {
this.byteValue = buffer[0];
} else if(size == 2) {
this.charValue = (char)((buffer[0] & 0xFF) + ((buffer[1] & 0xFF) << 8));
} else if(size == 4) {
this.intValue = (buffer[0] & 0xFF) + ((buffer[1] & 0xFF) << 8) + ((buffer[2] & 0xFF) << 16) + ((buffer[3] & 0xFF) << 24);
} else {
this.data = new byte[size];
ArrayUtils.copyBytes(this.data, buffer, size);
}
return this;
}
public final char getEncodedSize() {
// Counts the bytes write would emit: two tag bytes plus the value size, or three header bytes for
// type 6, which also carries a length byte.
int headerExtra = 2;
// For example, tag 0x6123 gives type id 3, an int of 4 bytes, so 6 bytes in all.
byte typeId = (byte)((this.tag & 57344) >>> 13);
char size = this.kind;
switch(typeId) {
default: break;
case 0: size = 1; break;
case 1: size = 1; break;
case 2: size = 2; break;
case 3: size = 4; break;
case 4: size = 2; break;
case 5: size = 2; break;
// Type 6 keeps kind as its size and adds its length byte.
case 6: headerExtra = 3; break;
case 7: size = 3; break;
}
return (char)(size + headerExtra);
}
/**
 * Returns the number of bytes consumed, counting the tag and, for type 6, the length byte.
 */
public final char read(ByteArraySource in) {
byte typeId = 0;
int numSegments = 0;
short[] shortValue = null;
short[] shortValue2 = null;
byte byteValue2 = 0;
int bytesRead = 2;
byte[] array1 = null;
this.tag = CurrencyData.readChar(in);
typeId = (byte)((this.tag & 57344) >>> 13);
this.kind = 0;
switch(typeId) {
default: break;
case 0: this.kind = 1; break;
case 1: this.kind = 1; break;
case 2: this.kind = 2; break;
case 3: this.kind = 4; break;
case 4: this.kind = 2; break;
case 5: this.kind = 2; break;
case 7: this.kind = 3; break;
case 6:
// Type 6 takes its size from a length byte, giving 0 to 255.
this.kind = (char)(CurrencyData.readByte(in) & 255);
bytesRead = 3;
break;
}
bytesRead = (char)(bytesRead + this.kind);
// This tag reads an int straight into intValue and returns early.
if(this.tag == 25707) {
this.intValue = CurrencyData.readIntValue(in);
return (char)bytesRead;
}
// this tag holds two short lists and a short/byte list, packed into data
if(this.tag == 50709) {
// Both short lists hold numSegments entries and are stored one after the other in a single array
// twice that length.
numSegments = CurrencyData.readByte(in);
if(numSegments > 0) {
shortValue2 = new short[numSegments << 1];
for(int i = 0; i < numSegments; ++i) {
shortValue2[i] = CurrencyData.readShortValue(in);
}
for(int i = 0; i < numSegments; ++i) {
shortValue2[numSegments + i] = CurrencyData.readShortValue(in);
}
}
byteValue2 = CurrencyData.readByte(in);
// Only a positive count reads the short list and the byte list that follow.
if(byteValue2 > 0) {
shortValue = new short[byteValue2 << 1];
array1 = new byte[byteValue2];
for(int i = 0; i < byteValue2; ++i) {
shortValue[i] = CurrencyData.readShortValue(in);
}
for(int i = 0; i < byteValue2; ++i) {
array1[i] = CurrencyData.readByte(in);
}
}
// a size of 255 means the real size is computed from the counts
if(this.kind == 255) {
// For example, 2 segments and 3 pairs give 8+1+1+9 = 19, which replaces the 255 in bytesRead.
this.kind = (char)((numSegments << 2) + 1 + 1 + byteValue2 * 3);
bytesRead -= 255;
bytesRead = (char)(bytesRead + this.kind);
}
// Packed layout: a count byte, 4 bytes per segment, a count byte, then 3 bytes per pair; data is
// at least this long and at least kind.
int packedSize = 1 + (numSegments > 0 ? numSegments << 2 : 0) + 1 + (byteValue2 > 0 ? byteValue2 * 3 : 0);
this.data = new byte[Math.max(this.kind, packedSize)];
int idx = 0;
this.data[idx++] = (byte)numSegments;
for(int i = 0; i < numSegments; ++i) {
// Shorts are stored low byte first.
this.data[idx + 0] = (byte)shortValue2[i];
this.data[idx + 1] = (byte)((shortValue2[i] >>> 8) & 255);
idx += 2;
}
for(int i = 0; i < numSegments; ++i) {
this.data[idx + 0] = (byte)shortValue2[numSegments + i];
this.data[idx + 1] = (byte)((shortValue2[numSegments + i] >>> 8) & 255);
idx += 2;
}
this.data[idx++] = byteValue2;
for(int i = 0; i < byteValue2; ++i) {
this.data[idx + 0] = (byte)shortValue[i];
this.data[idx + 1] = (byte)((shortValue[i] >>> 8) & 255);
idx += 2;
}
for(int i = 0; i < byteValue2; ++i) {
this.data[idx++] = array1[i];
}
return (char)bytesRead;
}
// Other tags store by size: 1, 2 and 4 go to the scalar fields, any other positive size goes to
// data as raw bytes, and size 0 reads nothing.
switch(this.kind) {
default: if(this.kind > 0) { this.data = new byte[this.kind]; CurrencyData.readBytes(in, this.data, 0, this.kind, true); } break;
case 1: this.byteValue = CurrencyData.readByte(in); break;
case 2: this.charValue = CurrencyData.readCharValue(in); break;
case 4: this.intValue = CurrencyData.readIntValue(in); break;
}
return (char)bytesRead;
}
/**
 * Each write is chained with &&, so once one fails the rest are skipped and false is returned.
 */
public final boolean write(ByteArrayWriter in) {
boolean result = true;
boolean tagOk = CurrencyData.writeChar(in, this.tag);
byte typeId = (byte)((this.tag & 57344) >>> 13);
if(this.tag == 50709) {
// Unpacks data in the layout read built, so data must hold that packed form.
byte numSegments = this.data[0];
short[] shortValues = new short[numSegments << 1];
int pos = 1;
for(int i = 0; i < numSegments; ++i) {
shortValues[i] = (short)((this.data[pos + 0] & 255) + ((this.data[pos + 1] & 255) << 8));
pos += 2;
}
for(int i = 0; i < numSegments; ++i) {
shortValues[numSegments + i] = (short)((this.data[pos + 0] & 255) + ((this.data[pos + 1] & 255) << 8));
pos += 2;
}
byte byteValue2 = this.data[pos++];
short[] shortValue = new short[byteValue2 << 1];
byte[] array1 = new byte[byteValue2];
for(int i = 0; i < byteValue2; ++i) {
shortValue[i] = (short)((this.data[pos + 0] & 255) + ((this.data[pos + 1] & 255) << 8));
pos += 2;
}
for(int i = 0; i < byteValue2; ++i) {
array1[i] = this.data[pos++];
}
// The length byte is kind, which read may have recomputed from the counts.
result = tagOk && CurrencyData.writeByte(in, (byte)this.kind);
result = result && CurrencyData.writeByte(in, numSegments);
for(int i = 0; i < numSegments; ++i) {
result = result && CurrencyData.writeShort(in, shortValues[i]);
}
for(int i = 0; i < numSegments; ++i) {
result = result && CurrencyData.writeShort(in, shortValues[numSegments + i]);
}
result = result && CurrencyData.writeByte(in, byteValue2);
for(int i = 0; i < byteValue2; ++i) {
result = result && CurrencyData.writeShort(in, shortValue[i]);
}
for(int i = 0; i < byteValue2; ++i) {
result = result && CurrencyData.writeByte(in, array1[i]);
}
return result;
}
switch(typeId) {
default: result = tagOk; break;
case 0: case 1:
result = tagOk && CurrencyData.writeByte(in, this.byteValue); break;
case 2: case 4: case 5:
result = tagOk && CurrencyData.writeChar(in, this.charValue); break;
case 3:
result = tagOk && CurrencyData.writeInt32(in, this.intValue); break;
case 6:
// Type 6 writes kind as its length byte, then the field that kind selects.
boolean kindOk = tagOk && CurrencyData.writeByte(in, (byte)this.kind);
if(this.kind == 1) {
result = kindOk && CurrencyData.writeByte(in, this.byteValue);
} else if(this.kind == 2) {
result = kindOk && CurrencyData.writeChar(in, this.charValue);
} else if(this.kind == 4) {
result = kindOk && CurrencyData.writeInt32(in, this.intValue);
} else {
result = kindOk && CurrencyData.writeBytes(in, this.data, 0, this.kind);
}
break;
case 7:
// Writes kind bytes of data, three when set by read or setTriple.
result = tagOk && CurrencyData.writeBytes(in, this.data, 0, this.kind); break;
}
return result;
}
/**
 * Returns kind bytes in little-endian order, so intValue 0x01020304 gives 04 03 02 01; other sizes
 * copy data.
 */
public final byte[] toBytes() {
byte[] result = null;
if(this.kind == 1) {
result = new byte[1];
result[0] = this.byteValue;
} else if(this.kind == 2) {
result = new byte[2];
result[0] = (byte)(short)this.charValue;
result[1] = (byte)(((short)this.charValue >>> 8) & 255);
} else if(this.kind == 4) {
result = new byte[4];
result[0] = (byte)this.intValue;
result[1] = (byte)((this.intValue >>> 8) & 255);
result[2] = (byte)((this.intValue >>> 16) & 255);
// Takes the top byte; the cast to byte drops the sign bits left by the arithmetic shift.
result[3] = (byte)((this.intValue & -16777216) >> 24);
} else {
result = new byte[this.kind];
ArrayUtils.copyBytes(result, this.data, this.kind);
}
return result;
}
/**
 * Works like load but keeps the tag, clearing any previous data first.
 */
public final void assign(byte[] buffer, char size) {
this.data = null;
this.data = null;
this.kind = size;
if(size == 1) {
this.byteValue = buffer[0];
} else if(size == 2) {
this.charValue = (char)((buffer[0] & 0xFF) + ((buffer[1] & 0xFF) << 8));
} else if(size == 4) {
this.intValue = (buffer[0] & 0xFF) + ((buffer[1] & 0xFF) << 8) + ((buffer[2] & 0xFF) << 16) + ((buffer[3] & 0xFF) << 24);
} else {
this.data = new byte[size];
ArrayUtils.copyBytes(this.data, buffer, size);
}
}
/**
 * Equal only when tag and kind match and the live field agrees; for block sizes, compareBytes
 * checks kind bytes.
 */
public final boolean equalsValue(ValueSlot other) {
boolean result = false;
if(this.tag == other.tag && this.kind == other.kind) {
boolean match = true;
if(this.kind == 1) {
if(this.byteValue != other.byteValue) match = false;
} else if(this.kind == 2) {
if(this.charValue != other.charValue) match = false;
} else if(this.kind == 4) {
if(this.intValue != other.intValue) match = false;
} else {
if(ArrayUtils.compareBytes(this.data, other.data, this.kind) != 0) match = false;
}
result = match;
}
return result;
}
public final ValueSlot copy() {
ValueSlot copy = new ValueSlot();
copy.tag = this.tag;
copy.kind = this.kind;
copy.byteValue = this.byteValue;
copy.charValue = this.charValue;
copy.intValue = this.intValue;
// The copy gets its own data array only for sizes other than 1, 2 and 4; scalar fields are always
// copied.
if(this.kind != 1 && this.kind != 2 && this.kind != 4) {
copy.data = new byte[this.kind];
ArrayUtils.copyBytes(copy.data, this.data, this.kind);
}
return copy;
}
}
