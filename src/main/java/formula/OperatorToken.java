package formula;

/**
 * Spacing attribute of a parsed formula: kind (1 byte) and count (1 byte). Even kinds put count
 * spaces, odd kinds count line breaks, in front of the text they are applied to: kinds 0 and 1
 * the next operand or name, 2 and 3 an opening parenthesis, 4 and 5 a closing one, 6 the name.
 */
public final class OperatorToken extends DocumentLayoutHelper {
   public int kind = 0;
   public int count = 0;

   public final boolean readFrom(DataReader reader) {
      this.kind = CurrencyData.readUnsignedByte(reader);
      this.count = CurrencyData.readUnsignedByte(reader);
      return true;
   }

   public final boolean writeTo(BinaryOutput out) {
      return CurrencyData.writeByte(out, this.kind) && CurrencyData.writeByte(out, this.count);
   }

   /** Returns a new string with the spacing in front of text; text itself is released. */
   public final StringValue apply(StringValue text) {
      TextBuffer buf = CurrencyData.newBuilder();
      char c = (this.kind & 1) != 0 ? '\n' : ' ';
      for (int i = 0; i < this.count; i++) {
         buf.append(String.valueOf(c));
      }
      if (text != null) {
         buf.appendBuffer(text);
         text.release();
      }
      return buf;
   }
}
