package formula;

public final class LiteralValue extends CharSpan {
	private char[] literalChars = null;
	private int literalOffset = 0;
	private int literalLength = 0;
	private StringValue literalText = null;

	public LiteralValue(StringValue name, StringValue value) {
		// The name goes through CharSpan's StringValue constructor; the value is retained by
		// reference.
		super(name);
		this.literalChars = null;
		this.literalOffset = 0;
		this.literalLength = 0;
		this.literalText = (StringValue)(value != null ? value.retain() : null);
	}

	public LiteralValue(char[] nameChars, int nameOffset, int nameLength, char[] valueChars, int valueOffset, int valueLength) {
		super(nameChars, nameOffset, nameLength);
		this.literalChars = valueChars;
		this.literalOffset = valueOffset;
		this.literalLength = valueLength;
		this.literalText = null;
	}

	/**
	 * Used by copy when the name is a char range and the value is text.
	 */
	private LiteralValue(char[] nameChars, int nameOffset, int nameLength, StringValue value) {
		super(nameChars, nameOffset, nameLength);
		this.literalChars = null;
		this.literalOffset = 0;
		this.literalLength = 0;
		this.literalText = (StringValue)(value != null ? value.retain() : null);
	}

	@Override
	public final void onReleased() {
		// Drops the reference on the value text; the value char range is borrowed and is left
		// untouched.
		if (this.literalText != null) {
			this.literalText.release();
			this.literalText = null;
		}
	}

	public final void assignText(StringValue value, boolean escape, boolean quote) {
		this.literalChars = null;
		this.literalOffset = 0;
		this.literalLength = 0;
		if (this.literalText != null) {
			this.literalText.release();
			this.literalText = null;
		}
		// The non-short-circuit | reads both flags; when either is set, a new builder is made from
		// value, so this method owns text and must release it later.
		boolean converted = escape | quote;
		StringValue text;
		if (converted) {
			text = CurrencyData.newBuilderFromElc(value, quote);
			if (escape) {
				text = CurrencyData.escapeXmlIfNeeded(text, true);
			}
			if (quote) {
				// Example: value abc with quote set and escape clear becomes "abc".
				CurrencyData.prependChar(text, '"');
				CurrencyData.appendChar(text, '"');
			}
		} else {
			text = value;
		}
		// literalText takes its own reference, and then the builder's creation reference is
		// dropped. An unconverted value is not released because this method did not create it.
		this.literalText = (StringValue)(text == null ? null : text.retain());
		if (converted && text != null) {
			text.release();
		}
	}

	// Parses an optionally quoted and signed decimal integer.
	public final int toInt() {
		int result = 0;
		if (this.literalText == null) {
			// A leading quote advances start by one and takes two from count, assuming a closing
			// quote. Example: "-42" in quotes has count 5; it becomes count 3, and the '-' leaves
			// 2 digits, giving -42.
			int start = this.literalOffset;
			int count = this.literalLength;
			char first = this.literalChars[start];
			if (first == '"' || first == '\'') {
				start++;
				count -= 2;
			}
			char sign = this.literalChars[start];
			boolean negative = false;
			if (sign == '+') {
				start++;
				count--;
			} else if (sign == '-') {
				start++;
				count--;
				negative = true;
			}
			int digits = 0;
			// Digits accumulate until a non-digit appears or count is reached; more digits than an
			// int holds wrap around under Java int arithmetic.
			while(digits < count) {
				char digit = this.literalChars[start++];
				if (digit >= '0' && digit <= '9') {
					digits++;
					digit -= '0';
					result = result * 10 + digit;
				} else {
					break;
				}
			}
			if (negative) {
				result = -result;
			}
		} else {
			// An unquoted text goes to StringValue.toInt. A quoted text is scanned here, and its
			// closing quote is a non-digit, so it ends the loop even though count is not reduced
			// for a sign. Example: '+7' has count 2, starts at index 2, reads 7, then stops at the
			// quote.
			char first = this.literalText.charAt(0);
			if (first == '"' || first == '\'') {
				int count = this.literalText.length() - 2;
				char sign = this.literalText.charAt(1);
				boolean negative;
				int index;
				if (sign == '+') {
					negative = false;
					index = 2;
				} else if (sign == '-') {
					negative = true;
					index = 2;
				} else {
					negative = false;
					index = 1;
				}
				int digits = 0;
				while(digits < count) {
					char digit = this.literalText.charAt(index++);
					if (digit >= '0' && digit <= '9') {
						digits++;
						digit -= '0';
						result = result * 10 + digit;
					} else {
						break;
					}
				}
				if (negative) {
					result = -result;
				}
			} else {
				result = this.literalText.toInt();
			}
		}
		return result;
	}

	public final double toDouble() {
		double result;
		if (this.literalText != null) {
			char first = this.literalText.charAt(0);
			if (first == '"' || first == '\'') {
				StringValue inner = CurrencyData.substring(this.literalText, 1, CurrencyData.lengthOrZero(this.literalText) - 2);
				result = inner.toDouble();
				if (inner != null) {
					inner.release();
				}
			} else {
				result = this.literalText.toDouble();
			}
		} else {
			int start = this.literalOffset;
			int count = this.literalLength;
			char first = this.literalChars[start];
			if (first == '"' || first == '\'') {
				start++;
				count -= 2;
			}
			// The char range is turned into a temporary StringValue so that parsing matches the
			// text path.
			StringValue inner = CurrencyData.createFromChars(this.literalChars, start, count);
			result = inner.toDouble();
			if (inner != null) {
				inner.release();
			}
		}
		return result;
	}

	public final StringValue unquoted(boolean normalize) {
		StringValue result;
		char[] source = this.literalChars;
		int start = this.literalOffset;
		int count = this.literalLength;
		// The text form is copied into a new char array so both forms share the quote removal
		// below; only the first count slots are read.
		if (this.literalText != null) {
			count = CurrencyData.lengthOrZero(this.literalText);
			source = new char[0 + count + 1];
			this.literalText.copyToChars(source);
			start = 0;
		}
		// Unlike toInt, each end is checked on its own, so the quotes need not match and a lone
		// opening quote is still removed. Example: 'abc" gives abc.
		if (count > 0) {
			char first = source[start];
			if (first == '"' || first == '\'') {
				start++;
				count--;
			}
		}
		if (count > 0) {
			char last = source[start + count - 1];
			if (last == '"' || last == '\'') {
				count--;
			}
		}
		// The result is a new StringValue, optionally passed through ColorUtil.normalizeSpaces. A
		// value that is empty or only quotes yields the empty string, as "" does.
		if (count > 0) {
			StringValue value = CurrencyData.createFromChars(source, start, count);
			if (normalize) {
				value = ColorUtil.normalizeSpaces(value);
			}
			result = value;
		} else {
			result = CurrencyData.getEmptyString();
		}
		return result;
	}

	@Override
	public final CharSpan copy() {
		// Chooses the constructor that matches the forms held: name text with value text, name
		// chars with value text, or both as char ranges. The char arrays are shared with the copy,
		// and the value text is retained.
		return this.text != null ?new LiteralValue(this.text, this.literalText) : this.literalText != null ?new LiteralValue(this.chars, this.offset, this.length, this.literalText) : new LiteralValue(this.chars, this.offset, this.length, this.literalChars, this.literalOffset, this.literalLength);
	}

	/**
	 * These seven methods all call equalsString on the name, so they share its rules:
	 * case-insensitive for a text name, exact for a char-range name.
	 */
	public final boolean isNamed(String name) { return this.equalsString(name); }

	public final boolean matchesName(String name) { return this.equalsString(name); }

	public final boolean hasName(String name) { return this.equalsString(name); }

	public final boolean nameIs(String name) { return this.equalsString(name); }

	public final boolean matchesLabel(String name) { return this.equalsString(name); }

	public final boolean nameEquals(String name) { return this.equalsString(name); }

	public final boolean equalsName(String name) { return this.equalsString(name); }

	public final boolean equalsText(StringValue value) {
		// Compares against the value, not the name; a null value is passed as null, which
		// matchesString treats as length 0.
		return this.matchesString(value == null ? null : value.toString());
	}

	// Compares the unquoted value with the string, counting an entity reference as the character it stands for.
	public final boolean matchesString(String value) {
		boolean result = false;
		int stringLength = value == null ? 0 : value.length();
		if (this.literalText != null) {
			int textLength = this.literalText.length();
			int position = 0;
			char first = this.literalText.charAt(0);
			boolean quoted = first == '"' || first == '\'';
			// When the first char is a quote, a closing quote is assumed as well: the length drops
			// by 2 and scanning starts at 1.
			if (quoted) {
				textLength -= 2;
				position++;
			}
			int matchIndex = 0;
			boolean matches = true;
			for (int index = 0; matches && index < textLength; index++) {
				// Stopping once value is used up means a literal longer than value never matches.
				if (matchIndex >= stringLength) {
					return result;
				}
				char current = this.literalText.charAt(position);
				if (current == '&') {
					// The scan looks for ';' within the value. If one is found, the whole "&...;"
					// resolves to one char, so "a&amp;b" compares as "a&b". Without one, '&'
					// compares as itself.
					int entityIndex = index + 1;
					int entityEnd = position + 1;
					// entityIndex counts within the unquoted length, so the search for ';' stops
					// at the end of the value; entityEnd is the same position in literalText.
					while(entityIndex < textLength && this.literalText.charAt(entityEnd) != ';') {
						entityIndex++;
						entityEnd++;
					}
					if (entityIndex < textLength) {
						StringValue entity = CurrencyData.substring(this.literalText, position, entityEnd - position);
						current = ColorUtil.resolveEntity(entity);
						if (entity != null) {
							entity.release();
						}
						// Jumping to the ';' lets the position++ below move past the whole
						// reference.
						index = entityIndex;
						position = entityEnd;
					}
				}
				matches = current == value.charAt(matchIndex++);
				position++;
			}
			// Both sides must be used up, so a literal that ends before value gives false.
			result = matches && matchIndex == stringLength;
		} else {
			int position = this.literalOffset;
			int count = this.literalLength;
			char first = this.literalChars[position];
			if (first == '"' || first == '\'') {
				position++;
				count -= 2;
			}
			int matchIndex = 0;
			boolean matches = true;
			for (int index = 0; matches && index < count; index++) {
				if (matchIndex >= stringLength) {
					return result;
				}
				// The same scan runs over the char range, with the entity text built from the
				// chars.
				char current = this.literalChars[position];
				if (current == '&') {
					int entityIndex = index + 1;
					int entityEnd = position + 1;
					while(entityIndex < count && this.literalChars[entityEnd] != ';') {
						entityIndex++;
						entityEnd++;
					}
					if (entityIndex < count) {
						StringValue entity = CurrencyData.createFromChars(this.literalChars, position, entityEnd - position);
						current = ColorUtil.resolveEntity(entity);
						if (entity != null) {
							entity.release();
						}
						index = entityIndex;
						position = entityEnd;
					}
				}
				matches = current == value.charAt(matchIndex++);
				position++;
			}
			result = matches && matchIndex == stringLength;
		}
		return result;
	}

	@Override
	public final boolean parseStream(BinaryOutput output, TriBool flag) {
		boolean result = true;
		TriBool defaultFlag = TriBool._invalid_bool;
		// name followed by '='
		boolean written = super.matchesStream(output) && CurrencyData.writeByte(output, (byte)61);
		// The value is written only if the name and '=' succeeded, because the || short-circuits.
		if (this.literalText != null) {
			if (written == false || CurrencyData.writeUtf8String(output, this.literalText) == false) {
				result = false;
			}
		} else {
			// A range with a non-ASCII char is converted and written as UTF-8. A pure ASCII range
			// is written one byte per char, which gives the same bytes, and the && skips the
			// remaining writes after the first failure.
			if (CurrencyData.hasNonAscii(this.literalChars, this.literalOffset, this.literalLength)) {
				StringValue text = CurrencyData.createFromChars(this.literalChars, this.literalOffset, this.literalLength);
				if (written == false || CurrencyData.writeUtf8String(output, text) == false) {
					result = false;
				}
				if (text != null) {
					text.release();
				}
			} else {
				for (int index = 0; index < this.literalLength; index++) {
					char current = this.literalChars[this.literalOffset + index];
					if (written && CurrencyData.writeByte(output, (byte)current)) {
						written = true;
					} else {
						written = false;
					}
				}
				result = written;
			}
		}
		return result;
	}

}
