/*
 * Stores a kind, a count, a limit and a string content for one object, read and written through
 * plain getters and setters. The content field is owned by this object: it is released when
 * replaced, when the object is released, and copy fills the new object's content through
 * CurrencyData.copyValueOrDefault.
 */
package formula;

final class ObjectState extends DocumentLayoutHelper {

	/**
	 * Private data members for current object
	 */
	private int kind = 0;
	private StringValue content = null;
	private int count = 0;
	private int limit = 0;
	
	public ObjectState() {
		this.kind = 0;
		this.content = null;
		this.count = 0;
		this.limit = 0;
	}
	
	@Override
	public final void onReleased() {
		// Setting the field to null after release means a second release or a later setContent
		// skips it.
		if (this.content != null) {
			this.content.release();
			this.content = null;
		}
	}
	
	public final int getKind() {
		return this.kind;
	}
	
	public final StringValue getContent() {
		return this.content;
	}
	
	public final int getCount() {
		return this.count;
	}
	
	public final int getLimit() {
		return this.limit;
	}
	
	public final void setKind(int val) {
		this.kind = val;
	}
	
	/**
	 * Releases the current content and stores a copy of the given value.
	 */
	public final void setContent(StringValue val) {
		if (this.content != null) {
			this.content.release();
			this.content = null;
		} 
		this.content = CurrencyData.copyValueOrDefault(val, false, TriBool._invalid_bool);
	}
	
	public final void setCount(int val) {
		this.count = val;
	}
	
	public final void setLimit(int val) {
		this.limit = val;
	}
	
    /**
     * Numbers are assigned directly; only the content goes through
     * CurrencyData.copyValueOrDefault, so the two objects hold separate fields.
     */
    public final ObjectState copy() {

        ObjectState dest = new ObjectState();

        dest.kind = this.kind;
        dest.content = CurrencyData.copyValueOrDefault(this.content, false, TriBool._invalid_bool);
        dest.count = this.count;
        dest.limit = this.limit;

        return dest;
    }
}
