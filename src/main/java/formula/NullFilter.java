/*
 * A filter whose accept returns false for every value.
 */
package formula;

class NullFilter extends DocumentLayoutHelper {

	public boolean accept(ComparableValue value, Accumulator first, Accumulator second) {
		return false;
	}

}
