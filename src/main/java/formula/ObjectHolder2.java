package formula;

/**
 * A mutable slot for one object, filled by a search (a line, a run) and read by its caller.
 */
public final class ObjectHolder2 {
	public Object value;

	public ObjectHolder2(Object value) {
		this.value = value;
	}
}
