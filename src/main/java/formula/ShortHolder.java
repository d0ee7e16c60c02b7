/*
 * Wraps one mutable short value, which starts at zero unless given.
 */
package formula;

public final class ShortHolder {

	public short value = 0;
	
	public ShortHolder() {
		value = 0;
	}
	
	public ShortHolder(short v) {
		value = v;
	}
	
	public final void setValue(short val) { value = val; }
}
