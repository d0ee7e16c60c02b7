/*
 * Reads and writes a record body of one byte holding two flags: bit value 1 for bitOne and 2 for
 * bitTwo. Other bits are ignored on read and written as zero. For example, byte 3 reads as both
 * true, and bitOne true with bitTwo false writes 1.
 */
package formula;

final class FlagsCommand extends LineStyle
{

   private boolean bitOne;
   private boolean bitTwo;

   public FlagsCommand()
   {
      // The record type code comes from RT_DocToolbarStates10Atom, and both flags start false.
      super((byte)0, '\0', (char)RecordTypes.RT_DocToolbarStates10Atom.code);
      bitOne = false;
      bitTwo = false;
      bitOne = false;
      bitTwo = false;
   }

   @Override
   public final void onReleased()
   {
   }

   @Override
   public final boolean readBody(ByteArraySource source, IdCounter counter)
   {
      byte flags = CurrencyData.readByte(source);
      boolean flag;
      if((flags & 1) != 0)
      {
         flag = true;
      } else
      {
         flag = false;
      }
      bitOne = flag;
      if((flags & 2) != 0)
      {
         flag = true;
      } else
      {
         flag = false;
      }
      bitTwo = flag;
      return true;
   }

   @Override
   public final boolean writeBody(ByteArrayWriter writer, IdCounter counter)
   {
      byte bitOneValue;
      byte combined;
      if(bitOne)
      {
         bitOneValue = (byte)1;
      } else
      {
         bitOneValue = 0;
      }
      byte bitTwoValue;
      if(bitTwo)
      {
         bitTwoValue = (byte)2;
      } else
      {
         bitTwoValue = 0;
      }
      combined = ((byte) ((bitTwoValue | bitOneValue) & 0xff));
      return CurrencyData.writeByte(writer, combined);
   }
}
