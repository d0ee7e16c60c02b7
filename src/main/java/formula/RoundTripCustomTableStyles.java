/*
 * A ByteStringRecord tagged with the RT_RoundTripCustomTableStyles12Atom type, adding no state, so
 * onReleased has nothing to free.
 */
package formula;

final class RoundTripCustomTableStyles extends ByteStringRecord
{
   public RoundTripCustomTableStyles()
   {
      super((byte)0, '\000', (char) RecordTypes.RT_RoundTripCustomTableStyles12Atom.code);
   }

   @Override
   public final void onReleased()
   {
   }
}
