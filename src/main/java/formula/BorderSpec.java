/*
 * Border record that is built either all zero or from three flag values, and always has zero
 * length.
 */
package formula;

final class BorderSpec extends BorderBase {
	
	public BorderSpec() {
		version = 0;
		instance = 0;
		recordType = 0;
		length = 0;
	}

	public BorderSpec(byte fOutBorder, char usDiagDown, char usDiagUp) {
		setFlags(fOutBorder, usDiagDown, usDiagUp);
		length = 0;
	}
	
}
