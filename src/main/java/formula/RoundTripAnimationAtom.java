/*
 * A ByteStringRecord tagged with the RT_RoundTripAnimationAtom12Atom type, adding no state, so
 * releasing it does nothing.
 */
package formula;

final class RoundTripAnimationAtom extends ByteStringRecord {
   public RoundTripAnimationAtom() {
      super((byte) 0, '\000', (char) RecordTypes.RT_RoundTripAnimationAtom12Atom.code);
   }

   @Override
   public final void onReleased() {
   }
}
