/*
 * The CString atom built with arguments 0 and 2; CompositeRecord8 reads it when the header's
 * instance is 2.
 */
package formula;

final class TrailerAtom extends CStringAtom {
	public TrailerAtom() {
		super((byte) 0, (char) 2);
	}
}
