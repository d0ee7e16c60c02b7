/*
 * Holds a paragraph's indentation and style values and writes each change into its w:pPr element.
 * The four indent setters release the old string and retain the new one; a non-null value creates
 * w:pPr and a shared w:ind child when needed and sets the attribute, while null removes the
 * attribute and drops w:ind once it has no attributes left. getValue supplies the namespace prefix
 * from the owner, falling back to w without one. The indent getters parse the kept strings rather
 * than the XML.
 */
package formula;

class ParagraphProperties2 extends ParagraphPropertiesBase
{
	public ElementNode owner = null;
	/**
	 * Shared w:ind element for all four indent values; null until one is set, and null again after
	 * the last attribute is cleared.
	 */
	public XmlElement indentProps = null;
	public StringValue hanging = null;
	public StringValue firstLine = null;
	public StringValue leftIndent = null;
	public StringValue rightIndent = null;
	public XmlElement pStyleElement = null;
	public StringValue styleId = null;

	public ParagraphProperties2(ElementNode owner)
	{
		this.owner = owner;
		this.indentProps = null;
		this.hanging = null;
		this.firstLine = null;
		this.leftIndent = null;
		this.rightIndent = null;
		this.pStyleElement = null;
		this.styleId = null;
	}

	@Override
	public void onReleased()
	{
		if (this.hanging != null)
		{
			this.hanging.release();
			this.hanging = null;
		}
		if (this.firstLine != null)
		{
			this.firstLine.release();
			this.firstLine = null;
		}
		if (this.leftIndent != null)
		{
			this.leftIndent.release();
			this.leftIndent = null;
		}
		if (this.rightIndent != null)
		{
			this.rightIndent.release();
			this.rightIndent = null;
		}
		if (this.styleId != null)
		{
			this.styleId.release();
			this.styleId = null;
		}
	}

	@Override
	public final StringValue getValue()
	{
		StringValue value = new StringValue("w");
		if (this.owner != null)
		{
			value = this.owner.getName();
		}
		return value;
	}

	public final void setHanging(StringValue value)
	{
		if (this.hanging != null)
		{
			this.hanging.release();
			this.hanging = null;
		}
		this.hanging = (StringValue) (value != null ? value.retain() : null);
		if (value != null)
		{
			this.ensureParagraphProperties();
			if (this.indentProps == null)
			{
				// w:ind is inserted as the first child of w:pPr.
				this.indentProps = this.paragraphProperties.insertChildNamed("w:ind", false, 0);
			}
			this.indentProps.setNamedAttribute("w:hanging", value);
		}
		else if (this.indentProps != null)
		{
			this.indentProps.removeAttributeNamed("w:hanging");
			// w:ind is removed only once no attributes remain; e.g. clearing hanging while
			// firstLine is still set keeps the element.
			if (CurrencyData.sizeOf(this.indentProps.attributes) == 0)
			{
				this.paragraphProperties.removeChild(this.indentProps);
				this.indentProps = null;
			}
		}
	}

	public final void setFirstLine(StringValue size)
	{
		if (this.firstLine != null)
		{
			this.firstLine.release();
			this.firstLine = null;
		}
		this.firstLine = (StringValue) (size != null ? size.retain() : null);
		if (size != null)
		{
			this.ensureParagraphProperties();
			if (this.indentProps == null)
			{
				this.indentProps = this.paragraphProperties.insertChildNamed("w:ind", false, 0);
			}
			this.indentProps.setNamedAttribute("w:firstLine", size);
		}
		else if (this.indentProps != null)
		{
			this.indentProps.removeAttributeNamed("w:firstLine");
			if (CurrencyData.sizeOf(this.indentProps.attributes) == 0)
			{
				this.paragraphProperties.removeChild(this.indentProps);
				this.indentProps = null;
			}
		}
	}

	public final void setLeft(StringValue value)
	{
		if (this.leftIndent != null)
		{
			this.leftIndent.release();
			this.leftIndent = null;
		}
		this.leftIndent = (StringValue) (value != null ? value.retain() : null);
		// Left and right use the prefix from getValue, where hanging and firstLine use the literal
		// w: names.
		StringValue wordPrefix = this.getValue();
		if (value != null)
		{
			this.ensureParagraphProperties();
			if (this.indentProps == null)
			{
				this.indentProps = this.paragraphProperties.insertChildQualified(wordPrefix, "ind", false, 0);
			}
			this.indentProps.setPrefixedAttribute(wordPrefix, "left", value);
		}
		else if (this.indentProps != null)
		{
			this.indentProps.removeAttributeQualified(wordPrefix, "left");
			if (CurrencyData.sizeOf(this.indentProps.attributes) == 0)
			{
				this.paragraphProperties.removeChild(this.indentProps);
				this.indentProps = null;
			}
		}
	}

	public final void setRight(StringValue value)
	{
		if (this.rightIndent != null)
		{
			this.rightIndent.release();
			this.rightIndent = null;
		}
		this.rightIndent = (StringValue) (value != null ? value.retain() : null);
		StringValue wordPrefix = this.getValue();
		if (value != null)
		{
			this.ensureParagraphProperties();
			if (this.indentProps == null)
			{
				this.indentProps = this.paragraphProperties.insertChildQualified(wordPrefix, "ind", false, 0);
			}
			this.indentProps.setPrefixedAttribute(wordPrefix, "right", value);
		}
		else if (this.indentProps != null)
		{
			this.indentProps.removeAttributeQualified(wordPrefix, "right");
			if (CurrencyData.sizeOf(this.indentProps.attributes) == 0)
			{
				this.paragraphProperties.removeChild(this.indentProps);
				this.indentProps = null;
			}
		}
	}

	public final void setStyle(StringValue value)
	{
		this.setStyleId(value);
		StringValue wordPrefix = this.getValue();
		// w:pPr is created even when the style is being cleared.
		this.ensureParagraphProperties();
		if (value != null)
		{
			if (this.pStyleElement == null)
			{
				// w:pStyle leads the w:pPr, as the schema orders it
				this.pStyleElement = this.paragraphProperties.addChildQualifiedOrNew(wordPrefix, "pStyle", false, 0);
			}
			this.pStyleElement.setPrefixedAttribute(wordPrefix, "val", value);
		}
		else if (this.pStyleElement != null)
		{
			// Removes the pStyle child by name, then drops the cached element.
			this.paragraphProperties.removeChildQualified(wordPrefix, "pStyle");
			this.pStyleElement = null;
		}
	}

	public final void setStyleId(StringValue value)
	{
		// The same-instance check keeps the value from being released before it is retained again.
		if (value != this.styleId)
		{
			if (this.styleId != null)
			{
				this.styleId.release();
				this.styleId = null;
			}
			this.styleId = (StringValue) (value != null ? value.retain() : null);
		}
	}

	/**
	 * Parses the kept left string and casts it to short; hasIndent reports whether a value was
	 * set, and the result is 0 when none was.
	 */
	public final short getLeftIndent(FlagHolder hasIndent)
	{
		short result = 0;
		hasIndent.enabled = false;
		StringValue indent = this.leftIndent;
		if (this.leftIndent != null)
		{
			result = (short) indent.toInt();
			hasIndent.enabled = true;
		}
		return result;
	}

	/**
	 * Same as getLeftIndent, for the right value.
	 */
	public final short getRightIndent(FlagHolder hasIndent)
	{
		short result = 0;
		hasIndent.enabled = false;
		StringValue indent = this.rightIndent;
		if (this.rightIndent != null)
		{
			result = (short) indent.toInt();
			hasIndent.enabled = true;
		}
		return result;
	}
}
