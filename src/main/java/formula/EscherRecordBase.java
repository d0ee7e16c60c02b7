package formula;

/** A drawing record header that a record holds; dispose frees what a kind of header owns. */
public abstract class EscherRecordBase extends RecordTemplate {
	public abstract void dispose();
}
