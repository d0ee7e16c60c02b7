package formula;

/**
 * Holds one mutable boolean in a public field. It starts false.
 */
public final class BooleanHolder extends DocumentLayoutHelper
//
// Container for a boolean value.
//
{
	public BooleanHolder() { value = false; }

	public boolean value = false;
}
