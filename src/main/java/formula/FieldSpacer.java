/*
 * CStringAtom built with a zero byte and a zero char.
 */
package formula;

final class FieldSpacer extends CStringAtom {

	public FieldSpacer() {
		super((byte) 0, (char) 0);
	}

}
