/*
 * Record of type RT_TextDefaults10Atom whose body is one TextDefaults10Props block. The atom owns
 * that block and releases it on onReleased.
 */
package formula;

final class TextDefaults10Atom extends LineStyle
   {
   
   private TextDefaults10Props defaults = null;
   
   
   public TextDefaults10Atom()
      {
      super((byte)0, (char)0, (char)RecordTypes.RT_TextDefaults10Atom.code);
      this.defaults = new TextDefaults10Props();
      }
   
   
   @Override
   public final void onReleased()
      {
      if (this.defaults != null)
         {
         this.defaults.release();
         this.defaults = null;
         }
      }

   
   @Override
   public final boolean readBody(ByteArraySource source, IdCounter counter)
      {
      // The counter must be a DrawingState, or the cast throws ClassCastException.
      DrawingState ds = (DrawingState)counter;
      return this.defaults.read(source, ds);
      }
   
   /**
    * The header count plus the block size; this must match what writeBody writes.
    */
   @Override
   public final int getCount()
      { return super.getCount() + this.defaults.getSize(); }
   
   
   @Override
   public final boolean writeBody(ByteArrayWriter writer, IdCounter counter)
      {
      DrawingState ds = (DrawingState)counter;
      return this.defaults.write(writer, ds);
      }

   }
