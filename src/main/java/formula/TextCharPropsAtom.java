/*
 * Record of type RT_TextCharFormatExceptionAtom whose body is a single TextCharProps block.
 * Reading, counting and writing the body each delegate to that block.
 */
package formula;

final class TextCharPropsAtom extends LineStyle
   {
   
   public TextCharProps charProps = null;
   
   
   public TextCharPropsAtom()
      {
      // Header fields start at zero apart from the record type.
      super((byte)0, (char)0, (char)RecordTypes.RT_TextCharFormatExceptionAtom.code);
      this.charProps = new TextCharProps();
      }
   
   
   @Override
   public final void onReleased()
      {
      if (this.charProps != null)
         {
         this.charProps.release();
         this.charProps = null;
         }
      }
   
   
   @Override
   public final boolean readBody(ByteArraySource source, IdCounter counter)
      {
      // The counter must be a DrawingState; any other IdCounter throws ClassCastException here.
      DrawingState ds = (DrawingState)counter;
      return this.charProps.read(source, ds);
      }
   
   /**
    * The header count plus the block size; this must stay in step with what writeBody writes.
    */
   @Override
   public final int getCount()
      { return (super.getCount() + this.charProps.getSize()); }


   @Override
   public final boolean writeBody(ByteArrayWriter writer, IdCounter counter)
      {
      DrawingState ds = (DrawingState)counter;
      return this.charProps.write(writer, ds);
      }
   
   }
