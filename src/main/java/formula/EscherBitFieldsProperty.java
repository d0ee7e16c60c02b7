/*
 * Holds one plain int and twelve booleans packed into the low 12 bits of a second int. readBody
 * reads the plain int and then unpacks the flags word bit by bit. writeBody writes the plain int
 * and then repacks the flags in the same order. The body is always the base size plus 8 bytes.
 * Both constructors clear every field after initialize; they differ only in the shape value passed
 * to it.
 */
package formula;

public final class EscherBitFieldsProperty extends EscherRecord {
  public int value = 0;

  public boolean flag0 = false;
  public boolean flag1 = false;
  public boolean flag2 = false;
  public boolean flag3 = false;
  public boolean flag4 = false;
  public boolean flag5 = false;
  public boolean flag6 = false;
  public boolean flag7 = false;
  public boolean flag8 = false;
  public boolean flag9 = false;
  public boolean flag10 = false;
  public boolean flag11 = false;

  @Override
  public final void onReleased() {
  }

  public EscherBitFieldsProperty()
  {
	  // The header is set up with 0x02, the shape value as a char and record type 0xF00A; this
	  // default uses the not-primitive shape.
	  this.initialize((byte)0x02, (char)ShapeType.msosptNotPrimitive.value, '\uf00a');
	  this.value = 0;
	  this.flag0 = false;
	  this.flag1  =  false ;
	  this.flag2  =  false ;
	  this.flag3  =  false ;
	  this.flag4  =  false ;
	  this.flag5  =  false ;
	  this.flag6  =  false ;
	  this.flag7  =  false ;
	  this.flag8  =  false ;
	  this.flag9  =  false ;
	  this.flag10  =  false ;
	  this.flag11  =  false ;
  }

  public EscherBitFieldsProperty(ShapeType aShapeType)
  {
	  // Same header setup as the default constructor, but the caller chooses the shape value.
	  this.initialize((byte)0x02, (char)aShapeType.value, '\uf00a');
	  this.value = 0;
	  this.flag0 = false;
	  this.flag1  =  false ;
	  this.flag2  =  false ;
	  this.flag3  =  false ;
	  this.flag4  =  false ;
	  this.flag5  =  false ;
	  this.flag6  =  false ;
	  this.flag7  =  false ;
	  this.flag8  =  false ;
	  this.flag9  =  false ;
	  this.flag10  = false ;
    this.flag11  = false ;
  }

  @Override
  public final boolean readBody(ByteArraySource reader) {
	  boolean valid;
	  int value;
	  valid = super.readBody(reader);
	  this.value = CurrencyData.readInt(reader);
	  // The local value shadows the field, so the flags word never overwrites the plain int read
	  // just before.
	  value = CurrencyData.readInt(reader);
	  // Bit n sets flagN, and bits 12 and up are dropped. For example, 0x1009 sets flag0 and
	  // flag3, and bit 12 is lost on the next write.
	  this.flag0  =   (value & 0x00000001)!=0;
	  this.flag1  =   (value & 0x00000002)!=0;
	  this.flag2  =   (value & 0x00000004)!=0;
	  this.flag3  =   (value & 0x00000008)!=0;
	  this.flag4  =   (value & 0x00000010)!=0;
	  this.flag5  =   (value & 0x00000020)!=0;
	  this.flag6  =   (value & 0x00000040)!=0;
	  this.flag7  =   (value & 0x00000080)!=0;
	  this.flag8  =   (value & 0x00000100)!=0;
	  this.flag9  =   (value & 0x00000200)!=0;
	  this.flag10  =   (value & 0x00000400)!=0;
	  this.flag11  =   (value & 0x00000800)!=0;
	  return valid;
  }

  @Override
  public final int getBodySize() {
	  int result;
	  result = super.getBodySize();
	  // 4 bytes for each of the two ints, matching the two reads and two writes.
	  result += 4;
	  result += 4;
	  return result;
  }

  @Override
  public final boolean writeBody(ByteArrayWriter writer) {
	  boolean valid;
	  int value;
	  valid = super.writeBody(writer);
	  // The plain int goes first, the same order readBody expects.
	  valid = valid && CurrencyData.writeInt(writer,this.value);
	  // Each true flag contributes its bit. For example, flag0 and flag3 set with all others clear
	  // gives 0x9.
	  value = ((this.flag0 ? 0x00000001 : 0)) |
			  ((this.flag1 ? 0x00000002 : 0)) |
			  ((this.flag2 ? 0x00000004 : 0)) |
			  ((this.flag3 ? 0x00000008 : 0)) |
			  ((this.flag4 ? 0x00000010 : 0)) |
			  ((this.flag5 ? 0x00000020 : 0)) |
			  ((this.flag6 ? 0x00000040 : 0)) |
			  ((this.flag7 ? 0x00000080 : 0)) |
			  ((this.flag8 ? 0x00000100 : 0)) |
			  ((this.flag9 ? 0x00000200 : 0)) |
			  ((this.flag10 ? 0x00000400 : 0)) |
			  ((this.flag11 ? 0x00000800 : 0));
	  // If an earlier write failed, the flags word is not written.
	  return valid && CurrencyData.writeInt(writer,value);
  }
}
