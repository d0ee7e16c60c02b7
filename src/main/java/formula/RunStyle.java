/*
 * Holds the character formatting of a text run; bold, italic and a font index are packed into
 * flags. applyChange applies one FormatToggle and reports whether the style changed, copy
 * duplicates every field, and compareTo tests whether two styles match. Reference fields are
 * shared by copy and compared by identity.
 */
package formula;

public final class RunStyle
{
	/**
	 * Bit 0 is bold and bit 1 italic; setFontIndex keeps bits 0 to 2 and places the index from bit
	 * 3 up.
	 */
	public int flags;	// bold, italic, font name-index stored in upper bits
	public float fontSize;
	public int color;
	public int highlight;
	public UnderlineType underline;
	public int underlineColor;
	public ScriptPosition scriptStyle;
	public int strikethrough;
	public boolean smallCaps;
	public GradientFill gradient;
	public GradientShape shadow;
	public PageMetrics runDelegate;
	
	public RunStyle ()
	{
		// smallCaps, gradient, shadow and runDelegate stay at false and null.
		flags = 0;
		fontSize = 12.0f;
		color = 0xff000000;
		highlight = 0;
		underline = UnderlineType._dus_none;
		underlineColor = 0;
		scriptStyle = ScriptPosition._dsss_normal;
		strikethrough = 0;
	}
		
	public final void setFontIndex (int index)
	{
		// Example: flags 3 with index 5 gives 3 | 40 = 43. An index of 2^29 or more loses its top
		// bits in the shift.
		flags = (flags & 7) | (index << 3);
	}

	public final void setBold (boolean isBold)
	{
		flags = (flags & ~1) | (isBold ? 1 : 0);
	}

	public final void setItalic (boolean isItalic)
	{
		flags = (flags & ~2) | (isItalic ? 2 : 0);
	}

	public final boolean isSubscript ()
	{
		return scriptStyle == ScriptPosition._dsss_subscript;
	}

	public final boolean isSuperscript ()
	{
		return scriptStyle == ScriptPosition._dsss_superscript;
	}

	/** Sub- or superscript text sits off the baseline. */
	public final boolean hasScriptOffset ()
	{
		return isSubscript () || isSuperscript ();
	}

	public final boolean hasNoDelegate ()
	{
		// Short-circuits on null, so isTransient runs only when a delegate exists.
		return runDelegate == null || runDelegate.isTransient();
	}

	public final RunStyle copy ()
	{
		RunStyle copy = new RunStyle();
		copy.flags = flags;
		copy.fontSize = fontSize;
		copy.color = color;
		copy.highlight = highlight;
		copy.underline = underline;
		copy.underlineColor = underlineColor;
		copy.scriptStyle = scriptStyle;
		copy.strikethrough = strikethrough;
		copy.smallCaps = smallCaps;
		copy.gradient = gradient;
		copy.shadow = shadow;
		copy.runDelegate = runDelegate;
		return copy;
	}

	// 0 when every attribute matches, 1 otherwise
	public final int compareTo (RunStyle other)
	{
		// fontSize uses ==, so a NaN size never matches even itself; object fields match only when
		// they are the same instance.
		return other.flags == flags && other.fontSize == fontSize && other.color == color
			&& other.highlight == highlight && other.underline == underline
			&& other.underlineColor == underlineColor && other.scriptStyle == scriptStyle
			&& other.strikethrough == strikethrough && other.smallCaps == smallCaps
			&& other.gradient == gradient && other.shadow == shadow
			&& other.runDelegate == runDelegate ? 0 : 1;
	}
	
	public final boolean applyChange (FormatToggle change)
	{
		// Starts true and is cleared when the requested value already equals the current one.
		boolean differs = true;
		
		switch (change.attribute.value)
		{
		case _bold:
			{
			// Flag attributes are judged by comparing the whole flags word before and after, e.g.
			// setBold(true) on flags 1 leaves 1 and returns false.
			int oldFlags = flags;
			setBold (change.attribute.boolValue);
			if (flags == oldFlags) differs = false;
			}
			break;
		case _italic:
			{
			int oldFlags = flags;
			setItalic (change.attribute.boolValue);
			if (flags == oldFlags) differs = false;
			}
			break;
		case _underline:
			// Compared against the current code before replacing; the new value is assigned even
			// when equal.
			if (change.attribute.intValue == underline.code) differs = false;
			underline = UnderlineType.fromCode (change.attribute.intValue);
			break;
		case _underline_color:
			if (change.attribute.intValue == underlineColor) differs = false;
			underlineColor = change.attribute.intValue;
			break;
		case _script_style:
			if (change.attribute.intValue == scriptStyle.code) differs = false;
			scriptStyle = ScriptPosition.fromCode (change.attribute.intValue);
			break;
		case _strikethrough:
			if (change.attribute.intValue == strikethrough) differs = false;
			strikethrough = change.attribute.intValue;
			break;
		case _small_caps:
			if (change.attribute.boolValue == smallCaps) differs = false;
			smallCaps = change.attribute.boolValue;
			break;
		case _font_name_index:
			{
			int oldFlags = flags;
			setFontIndex (change.attribute.intValue);
			if (flags == oldFlags) differs = false;
			}
			break;
		case _font_size:
			if (change.attribute.floatValue == fontSize) differs = false;
			fontSize = change.attribute.floatValue;
			break;
		case _text_color:
			if (change.attribute.intValue == color) differs = false;
			color = change.attribute.intValue;
			break;
		case _text_highlight:
			if (change.attribute.intValue == highlight) differs = false;
			highlight = change.attribute.intValue;
			break;
		case _gradient:
			// Differs when the reference changes; the cast throws ClassCastException if
			// objectValue has another type.
			differs = change.attribute.objectValue != gradient;
			gradient = (GradientFill)change.attribute.objectValue;
			break;
		case _shadow:
			differs = change.attribute.objectValue != shadow;
			shadow = (GradientShape)change.attribute.objectValue;
			break;
		case _run_delegate:
			differs = change.attribute.objectValue != runDelegate;
			runDelegate = (PageMetrics)change.attribute.objectValue;
			break;
		default:
			// Unknown attributes leave the style untouched and report no change.
			differs = false;
			break;
		}
		
		return differs;
	}
	
}
