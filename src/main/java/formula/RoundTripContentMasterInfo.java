/*
 * A ByteStringRecord tagged with the RT_RoundTripContentMasterInfo12Atom type, adding no state, so
 * onReleased has nothing to free.
 */
package formula;

final class RoundTripContentMasterInfo extends ByteStringRecord
{
   public RoundTripContentMasterInfo()
   {
      super((byte)0, '\000', (char) RecordTypes.RT_RoundTripContentMasterInfo12Atom.code);
   }

   @Override
   public final void onReleased()
   {
   }
}
