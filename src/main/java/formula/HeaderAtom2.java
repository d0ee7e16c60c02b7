/*
 * The CString atom built with arguments 0 and 0; CompositeRecord8 reads it when the header's
 * instance is 0.
 */
package formula;

final class HeaderAtom2 extends CStringAtom {
	public HeaderAtom2() {
		super((byte) 0, (char) 0);
	}
}
