/*
 * Holds a 32-bit mask and a reference-counted string. readFrom and writeTo treat them as one
 * record: the uint mask first, then the string. Subclasses append their own data after this
 * record.
 */
package formula;

class ContentNode extends DocumentLayoutHelper {
	public int mask = 0;
	public StringValue content = null;

	public ContentNode() {
		// A fresh node starts with mask 255; readFrom replaces it with the stored value.
		this.mask = 255;
		this.content = null;
	}

	@Override
	public void onReleased() {
		if (this.content != null) {
			this.content.release();
			this.content = null;
		}

	}

	public final void setContent(StringValue name) {
		// The identity check skips the release-and-retain pair when the same string is set again;
		// otherwise the node keeps its own retained reference.
		if (this.content != name) {
			if (this.content != null) {
				this.content.release();
				this.content = null;
			}

			this.content = name != null ? (StringValue) name.retain() : null;
		}

	}

	public int getByteSize() {
		// 4 bytes for the uint mask, plus whatever the string encoding needs.
		return 4 + CurrencyData.stringSize(this.content);
	}

	public boolean readFrom(DataReader in) {
		this.mask = CurrencyData.readUInt(in);
		ValueHolder holder = new ValueHolder();
		boolean ok = CurrencyData.readUnicodeString(in, holder, 1);
		// The holder passes on the string decoded by readUnicodeString.
		this.content = (StringValue) holder.take();
		return ok;
	}

	public boolean writeTo(BinaryOutput out) {
		boolean ok = CurrencyData.writeUInt(out, this.mask);
		ok = ok && CurrencyData.writeString(out, this.content);
		return ok;
	}
}
