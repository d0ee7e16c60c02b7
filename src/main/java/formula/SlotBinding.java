package formula;

final class SlotBinding extends TextNode {
	private void replaceValue(StringValue newValue) {
		if (this.value != null) {
			this.value.release();
			this.value = null;
		}
		this.value = CurrencyData.copyElcOrDefault(newValue, true, TriBool._invalid_bool);
	}
	
	public final StringValue createHandler() {
		return this.value;
	}

	private StringValue value = new StringValue("");

	public SlotBinding() {
	}

	@Override
	public final void onReleased() {
		if (this.value != null) {
			this.value.release();
			this.value = null;
		}
	}

	@Override
	public final boolean readFrom(CharCode charCode, DataReader reader, int length) {
		StringValue value = ColorUtil.readStringValue(charCode.code >= 1536, length, reader);
		this.replaceValue(value);
		if (value != null)
			value.release();
		return true;
	}

	@Override
	public final int getLength(CharCode charCode) {
		return ColorUtil.sizeOf(charCode.code >= 1536, this.value, false);
	}

	@Override
	public final boolean writeTo(CharCode charCode, BinaryOutput writer) {
		return ColorUtil.writeValue(charCode.code >= 1536, this.value, false, writer);
	}

	public final boolean hasTypeMarker() {
		return CurrencyData.charAtOrNul(this.value, 0) == 2;
	}

	public final StringValue getPayload() {
		return this.hasTypeMarker() ? CurrencyData.substringFrom(this.value, 1) : null;
	}

	public final void setValue(StringValue value) {
		TextBuffer sb = CurrencyData.newBuilderFromString("\u0002", false);
		if (sb == null)
			sb = new TextBuffer();

		CurrencyData.appendIfPresent(sb, value);
		replaceValue(sb);
		if(sb != null)
			sb.release();
	}
}
