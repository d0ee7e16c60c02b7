/*
 * Names baseline, subscript and superscript positions; the constructor codes are not stored.
 */
package formula;

public enum FontVerticalType {
	_fvt_baseline(0),
	_fvt_subscript(1),
	_fvt_superscript(2);
	FontVerticalType(int value) {
	}
}
