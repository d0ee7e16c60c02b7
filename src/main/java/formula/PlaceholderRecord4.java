/*
 * String atom constructed with zero for both header values.
 */
package formula;

final class PlaceholderRecord4 extends CStringAtom {
	
	public PlaceholderRecord4() {
		super((byte) 0, '\0');
	}

}
