package formula;

/**
 * Holds one short value, zero after construction; release does nothing.
 */
final class ShortValue extends IndexedValue
   {
   public short value = 0;

   public ShortValue()
      {
      value = 0;
      }

   @ Override
   public final void onReleased()
      {
      }
   }
