package formula;

public final class BoolCell extends CompositeElement {
   private TriBool boolState = TriBool._invalid_bool;

   public BoolCell(int offsetX, int offsetY) {
      super(offsetX, offsetY);
      this.boolState = TriBool._invalid_bool;
   }

   @Override
   public final void onReleased() {
   }

   public final boolean read(ByteArraySource source) {
      char consumed;
      for(char remaining = (char)(CurrencyData.readByteValue(source) & 255); remaining > 0; remaining -= consumed) {
         ValueSlot slot = new ValueSlot();
         consumed = slot.read(source);
         CurrencyData.addValue(this.children, slot, false);
      }

      return true;
   }

   public final int getEncodedLength() {
      return this.totalLength() + 1;
   }

   public final boolean write(ByteArrayWriter writer) {
      byte length = (byte)this.totalLength();
      boolean result = CurrencyData.writeFlagByte(writer, length);
      this.matchesAll(writer);
      return result;
   }

   public final boolean isTrue() {
      boolean result = true;
      if (this.boolState == TriBool._invalid_bool) {
         boolean flag = false;
         int count = CurrencyData.countItems(this.children);

         // only the first slot with this tag decides the value
         for(int index = 0; index < count; ++index) {
            ValueSlot slot = (ValueSlot)CurrencyData.itemAt(this.children, index);
            if (slot.tag == '\u0855') {
               if (slot.kind == '\u0001') {
                  flag = slot.byteValue != 0;
               }
               break;
            }
         }

         this.boolState = flag ? TriBool._true : TriBool._false;
      }

      if (this.boolState != TriBool._true) {
         result = false;
      }

      return result;
   }

   @Override
   public final CompositeElement createEmpty() {
      BoolCell copy = new BoolCell(this.offsetX, this.offsetY);
      this.copyInto(copy);
      return copy;
   }

   @Override
   public final void onCopied(CompositeElement target) {
      ((BoolCell)target).boolState = this.boolState;
   }
}
