/*
 * Abstract holder of one fixed object. Its toString gives the runtime class name, then "::", then
 * the value as StringBuilder.append renders it, which is "null" for null.
 */
package formula;

/**
 * holds a data object
 */
public abstract class ObjectHolder {

	/**
	 * 
	 * the original object
	 * 
	 */
	public final Object value;

	public ObjectHolder(Object value) {
		this.value = value;
	}

	public final StringBuilder describe() {
		StringBuilder builder = new StringBuilder(getClass().getName());
		builder.append("::");
		builder.append(value);
		return builder;
	}

	@Override
	public String toString() {
		return describe().toString();
	}

}
