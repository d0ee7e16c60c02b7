/*
 * Represents a piece of text in one of two forms: a retained StringValue held in text, or a
 * borrowed range of a char array (chars, offset, length). Most methods check text first and use
 * the char range when text is null; prefix and matchesQName also use the char range when text is
 * empty. onReleased and setText keep the reference count on text balanced, while the char array is
 * only referenced. LiteralValue extends this span as the name part of a name/value pair.
 */
package formula;

public class CharSpan extends DocumentLayoutHelper {
	public char[] chars = null;
	public int offset = 0;
	public int length = 0;
	public StringValue text = null;

	/**
	 * Keeps the result of CurrencyData.copyElcOrDefault in text and leaves the char range empty,
	 * so the methods below take their text path.
	 */
	public CharSpan(StringValue source) {
		this.chars = null;
		this.offset = 0;
		this.length = 0;
		this.text = CurrencyData.copyElcOrDefault(source, false, TriBool._invalid_bool);
	}

	public CharSpan(char[] chars, int offset, int length) {
		this.chars = chars;
		this.offset = offset;
		this.length = length;
		this.text = null;
	}

	public CharSpan(char[] chars, int length) {
		this.chars = chars;
		this.offset = 0;
		this.length = length;
		this.text = null;
	}

	@Override
	public void onReleased() {
		// Drops this span's reference on text; the char array is not released because the span
		// does not own it.
		if (this.text != null) {
			this.text.release();
			this.text = null;
		}
	}

	public StringValue toText() {
		// The caller always gets its own reference: text is retained, a non-empty char range
		// becomes a new StringValue, and an empty range yields CurrencyData.getEmptyString().
		StringValue result = this.text != null ?(StringValue)(this.text == null ? null : this.text.retain()) : this.length > 0 ?CurrencyData.createFromChars(this.chars, this.offset, this.length) : CurrencyData.getEmptyString();
		return result;
	}

	// Returns the part before the first ':' or null when there is none.
	public StringValue prefix() {
		StringValue result = null;
		// A non-empty text is searched first; a null or empty text falls back to scanning the char
		// range. Example: chars "xs:int" find ':' at index 2 and give "xs", while "int" gives
		// null.
		if (CurrencyData.isLengthZero(this.text) == false) {
			int colon = CurrencyData.indexOfChar(this.text, ':');
			if (colon != -1) {
				result = CurrencyData.substring(this.text, 0, colon);
			}
		} else {
			if (this.length > 0) {
				for (int index = 0; index < this.length; index++) {
					if (this.chars[this.offset + index] == ':') {
						result = CurrencyData.createFromChars(this.chars, this.offset, index);
						return result;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Replaces only the char range; a text set earlier stays and still wins in every method that
	 * checks text first.
	 */
	public void setSpan(char[] chars, int offset, int length) {
		this.chars = chars;
		this.offset = offset;
		this.length = length;
	}

	public void setText(StringValue value) {
		// The identity check avoids releasing a value that is about to be retained again, which
		// could free it if this span held the last reference.
		if (this.text != value) {
			if (this.text != null) {
				this.text.release();
				this.text = null;
			}
			this.text = (StringValue)(value != null ? value.retain() : null);
		}
	}

	public CharSpan copy() {
		return null;
	}

	public boolean equalsString(String value) {
		boolean result = false;
		// With text present, CurrencyData compares ignoring case; the char path below compares
		// exactly. A null value counts as length 0, so it matches an empty range.
		if (this.text != null) {
			result = CurrencyData.equalsIgnoreCaseString(this.text, value);
		} else {
			int valueLength = value == null ? 0 : value.length();
			if (valueLength == this.length) {
				for (int index = 0; index < this.length; index++) {
					if (value.charAt(index) != this.chars[this.offset + index]) {
						return result;
					}
				}
				result = true;
			}
		}
		return result;
	}

	// Checks whether the span equals "prefix:localName", or just localName when the prefix is empty.
	public boolean matchesQName(StringValue prefix, String localName) {
		boolean result = false;
		boolean matches = true;
		// Example: prefix "xs" and localName "int" give totalLength 2 + 1 + 3 = 6, the length of
		// "xs:int"; with no prefix the total is 3.
		int prefixLength = CurrencyData.lengthOrZero(prefix);
		int localLength = localName == null ? 0 : localName.length();
		int totalLength = prefixLength == 0 ? localLength : prefixLength + 1 + localLength;
		if (CurrencyData.isLengthZero(this.text) == false) {
			if (CurrencyData.lengthOrZero(this.text) == totalLength) {
				// With a prefix the chars are compared exactly; without one, the whole text is
				// compared to localName ignoring case.
				if (prefixLength != 0) {
					int index = 0;
					boolean prefixMatches;
					for (prefixMatches = true; index < prefixLength; index++) {
						if (CurrencyData.charAtIndex(prefix, index) != CurrencyData.charAtIndex(this.text, index)) {
							prefixMatches = false;
							break;
						}
					}
					if (prefixMatches) {
						int position = index;
						if (prefixLength > 0) {
							prefixMatches = CurrencyData.charAtIndex(this.text, index) == ':';
							position++;
						}
						if (prefixMatches) {
							for (int localIndex = 0; localIndex < localLength; localIndex++) {
								if (localName.charAt(localIndex) != CurrencyData.charAtIndex(this.text, position)) {
									return result;
								}
								position++;
							}
						}
					}
					return prefixMatches;
				}
				result = CurrencyData.equalsIgnoreCaseString(this.text, localName);
			}
		} else {
			// The ':' is tested at offset + prefixLength before the prefix loop runs, so a span
			// with its separator anywhere else fails at once.
			if (totalLength == this.length && (prefixLength == 0 || this.chars[this.offset + prefixLength] == ':')) {
				int index;
				for (index = 0; index < prefixLength; index++) {
					if (CurrencyData.charAtIndex(prefix, index) != this.chars[this.offset + index]) {
						matches = false;
						break;
					}
				}
				if (matches) {
					// After the loop, index equals prefixLength, which is the colon's position, so
					// one step moves it to the first local-name char.
					if (prefixLength > 0) {
						index++;
					}
					for (int localIndex = 0; localIndex < localLength; localIndex++) {
						if (localName.charAt(localIndex) != this.chars[this.offset + index]) {
							return result;
						}
						index++;
					}
				}
				return matches;
			}
		}
		return result;
	}

	public boolean matchesChars(char[] other, int otherOffset, int otherLength) {
		boolean result = false;
		// Text is ignored here; only the char range is compared, and it is compared exactly.
		if (otherLength == this.length) {
			for (int index = 0; index < otherLength; index++) {
				if (other[otherOffset + index] != this.chars[this.offset + index]) {
					return result;
				}
			}
			result = true;
		}
		return result;
	}

	public boolean parseStream(BinaryOutput output, TriBool flag) {
		TriBool defaultFlag = TriBool._invalid_bool;
		// Writes nothing and returns false; LiteralValue overrides this to write a name=value
		// pair.
		return false;
	}

	public boolean matchesStream(BinaryOutput output) {
		boolean result = true;
		// Writes the span rather than comparing it. Text goes out as UTF-8, while the char range
		// is written as one byte per char, keeping only the low 8 bits.
		if (this.text != null) {
			if (CurrencyData.writeUtf8String(output, this.text) == false) {
				result = false;
			}
		} else {
			result = true;
			for (int index = 0; index < this.length; index++) {
				char current = this.chars[this.offset + index];
				// Once result is false, the && skips every later write.
				if (result && CurrencyData.writeByte(output, (byte)current)) {
					result = true;
				} else {
					result = false;
				}
			}
		}
		return result;
	}

}
