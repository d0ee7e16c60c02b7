package formula;

/**
 * A numFmt entry of the style sheet: its numFmtId and formatCode attributes, read from element
 * on the first build and written back by the setters.
 */
final class NumberFormatStyle extends ParagraphBase
{
	private int numFmtId = 0;
	private StringValue formatCode = null;

	public NumberFormatStyle(StyleSheet stylesheet)
	{
		super(stylesheet);
	}

	@Override
	public void onReleased()
	{
		super.onReleased();
		if (this.formatCode != null)
		{
			this.formatCode.release();
			this.formatCode = null;
		}
	}

	@Override
	public final void build()
	{
		StringValue str = this.element.getAttributeString("numFmtId");
		if (str != null)
		{
			this.numFmtId = str.toInt();
			str.release();
		}
		StringValue code = this.element.getAttributeString("formatCode");
		if (this.formatCode != null)
			this.formatCode.release();
		this.formatCode = code;
	}

	public final int getNumFmtId()
	{
		ensureBuilt();
		return this.numFmtId;
	}

	public final StringValue getFormatCode()
	{
		ensureBuilt();
		return this.formatCode;
	}

	public final void setNumFmtId(int id)
	{
		ensureBuilt();
		this.numFmtId = id;
		XmlUtils.setIntAttribute(this.element, "numFmtId", id);
	}

	public final void setFormatCode(StringValue code)
	{
		ensureBuilt();
		if (code != this.formatCode)
		{
			if (this.formatCode != null)
				this.formatCode.release();
			this.formatCode = code != null ? (StringValue) code.retain() : null;
		}
		this.element.updateAttribute("formatCode", code, true, true);
	}
}
