/*
 * Record of type RT_TextDefaults9Atom whose body is a TextBulletProps block followed by a
 * ShapeOptions block. Reading and writing go in that order and stop at the first block that fails.
 * getCount adds both block sizes to the header count.
 */
package formula;

final class TextDefaults9Atom extends LineStyle
   {
   
   private TextBulletProps bulletProps = null;
   private ShapeOptions runProps = null;
   
   
   public TextDefaults9Atom()
      {
      super((byte)0, (char)0, (char)RecordTypes.RT_TextDefaults9Atom.code);
      this.bulletProps = new TextBulletProps();
      this.runProps = new ShapeOptions();
      }
   
   
   @Override
   public final void onReleased()
      {
      if (this.bulletProps != null)
         {
         this.bulletProps.release();
         this.bulletProps = null;
         }
      if (this.runProps != null)
         {
         this.runProps.release();
         this.runProps = null;
         }
      }

   
   @Override
   public final boolean readBody(ByteArraySource source, IdCounter counter)
      {
      // The counter must be a DrawingState, or the cast throws ClassCastException.
      DrawingState ds = (DrawingState)counter;
      // runProps is read only if bulletProps succeeded, so after a failure runProps stays as
      // constructed.
      if (this.bulletProps.read(source, ds))
         { return this.runProps.readFrom(source, ds); }
      else
         { return false; }
      }
      
   
   /**
    * Header count plus both blocks; this must match writeBody.
    */
   @Override
   public final int getCount()
      { return super.getCount() + this.bulletProps.getSize() + this.runProps.getSize(); }
   
   
   @Override
   public final boolean writeBody(ByteArrayWriter writer, IdCounter counter)
      {
      DrawingState ds = (DrawingState)counter;
      // Same order as readBody, so a failed bullet block writes no run block.
      if (this.bulletProps.write(writer, ds))
         { return this.runProps.write(writer, ds); }
      else
         { return false; }
      }

      
   }
