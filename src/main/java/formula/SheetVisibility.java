/*
 * Lists three sheet visibility levels, passing each constructor an integer from 0 to 2.
 */
package formula;

public enum SheetVisibility {
	_svs_visible(0),
	_svs_hidden(1),
	_svs_very_hidden(2);
	SheetVisibility(int value) {
	}
}
