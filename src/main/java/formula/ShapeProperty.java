/*
 * Immutable key and value of one shape property, passed to ShapeState.applyProperty.
 */
package formula;

@SuppressWarnings ("UnnecessaryLocalVariable")
public final class ShapeProperty
  {
	public final String
			key,
			value;

	public ShapeProperty(String key, String value)
	  {
		this.key = key;
		this.value = value;
	  }
  }
