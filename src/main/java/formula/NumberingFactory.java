/*
 * Turns a list item or page number into its label text in one of many numbering styles, and builds
 * two shared nine-level default list tables. numberText and patternText switch on the style enum
 * and call private formatters that write digits, letters or offset characters into CurrencyData
 * builders. patternText can then wrap the result in an opening and a closing mark, and both fall
 * back to plain decimal text when no branch produced a value. buildDefaultBullets and
 * buildDefaultNumbering create their table on the first call, keep it in a static field and hand
 * out a retained reference each time; applyDefaultLists passes both tables to a ShapeGroup.
 */
package formula;

public final class NumberingFactory extends DocumentLayoutHelper {
	/**
	 * Set by buildDefaultBullets on its first call and reused afterwards; callers receive retained
	 * references to this one table.
	 */
	private static TextStyleHolder defaultBulletList = null;
	/**
	 * Same caching role as defaultBulletList, filled by buildDefaultNumbering.
	 */
	private static TextStyleHolder defaultNumberedList = null;

	/**
	 * Any break type without its own case, including unknown ones, gets the continuous label.
	 */
	public static StringValue sectionBreakLabel(SectionBreakType breakType) {
		StringValue label;
		switch (breakType) {
			case _sbt_even_page:
				label = new StringValue("evenPage");
				break;
			case _sbt_new_column:
				label = new StringValue("nextColumn");
				break;
			case _sbt_new_page:
				label = new StringValue("nextPage");
				break;
			case _sbt_odd_page:
				label = new StringValue("");
				break;
			default:
				label = new StringValue("continuous");
		}

		return label;
	}

	/**
	 * Types with no case here leave text null and so get plain decimal digits from the return
	 * line. Bullet and none return an empty string, which is not null, so those types show no
	 * digits.
	 */
	public static StringValue numberText(ListNumberingType numberingType, int number) {
		StringValue text = null;

		switch (numberingType) {
			case _dlt_bullet:
				text = CurrencyData.getEmptyString();
				break;
			case _dlt_none:
				text = CurrencyData.getEmptyString();
				break;
			// paddedNumber yields width plus one characters for short numbers, so width 2 turns 7
			// into 007.
			case _dlt_custom_001:
				text = paddedNumber(number, 2);
				break;
			case _dlt_custom_0001:
				text = paddedNumber(number, 3);
				break;
			case _dlt_custom_00001:
				text = paddedNumber(number, 4);
				break;
			case _dlt_chicago:
				text = chicagoNumber(number);
				break;
			case _dlt_decimal:
				text = CurrencyData.formatInt(number, 0);
				break;
			case _dlt_decimalEnclosedCircle:
				text = enclosedNumber(number, '\u2460');
				break;
			case _dlt_decimalEnclosedCircleChinese:
				text = enclosedNumber(number, '\u2460');
				break;
			case _dlt_decimalEnclosedFullstop:
				text = enclosedNumber(number, '\u2488');
				break;
			case _dlt_decimalEnclosedParen:
				text = enclosedNumber(number, '\u2474');
				break;
			case _dlt_decimalFullWidth:
			case _dlt_decimalFullWidth2:
				text = fullWidthNumber(number, '\uFF10');
				break;
			case _dlt_decimalHalfWidth:
				text = fullWidthNumber(number, '0');
				break;
			// Width 1 pads 7 to 07 but leaves 12 unchanged, because padding is skipped once the
			// digits are longer than the width.
			case _dlt_decimalZero:
				text = paddedNumber(number, 1);
				break;
			case _dlt_hex:
				text = hexNumber(number);
				break;
			case _dlt_lowerLetter:
				text = lowerLetters(number);
				break;
			case _dlt_lowerRoman:
				text = lowerRoman(number);
				break;
			case _dlt_numberInDash:
				text = dashedNumber(number);
				break;
			case _dlt_upperLetter:
				text = upperLetters(number);
				break;
			case _dlt_upperRoman:
				text = upperRoman(number);
		}

		return (text == null ? CurrencyData.formatInt(number, 0) : text);
	}

	/**
	 * closeParen and openParen hold a mark character as an int, and 0 means no mark; a style sets
	 * the text and at most these two marks.
	 */
	public static StringValue patternText(PageNumberType pageNumberType, int number) {
		int closeParen = 0;
		int openParen = 0;
		StringValue text;

		switch (pageNumberType) {
			case _plt_alphaLcParenBoth:
				text = lowerLetters(number);
				closeParen = ')';
				openParen = '(';
				break;
			case _plt_alphaLcParenR:
				text = lowerLetters(number);
				closeParen = ')';
				break;
			case _plt_alphaLcPeriod:
				text = lowerLetters(number);
				closeParen = '.';
				break;
			case _plt_alphaUcParenBoth:
				text = upperLetters(number);
				closeParen = ')';
				openParen = '(';
				break;
			case _plt_alphaUcParenR:
				text = upperLetters(number);
				closeParen = ')';
				break;
			case _plt_alphaUcPeriod:
				text = upperLetters(number);
				closeParen = '.';
				break;
			case _plt_arabic1Minus:
				text = CurrencyData.formatInt(number, 0);
				closeParen = ')';
				break;
			case _plt_arabic2Minus:
				text = CurrencyData.formatInt(number, 0);
				break;
			case _plt_arabicDbPeriod:
				text = CurrencyData.formatInt(number, 0);
				closeParen = '.';
				break;
			case _plt_arabicDbPlain:
				text = CurrencyData.formatInt(number, 0);
				break;
			case _plt_arabicParenBoth:
				text = CurrencyData.formatInt(number, 0);
				openParen = '(';
				closeParen = ')';
				break;
			case _plt_arabicParenR:
				text = CurrencyData.formatInt(number, 0);
				closeParen = ')';
				break;
			case _plt_arabicPeriod:
				text = CurrencyData.formatInt(number, 0);
				closeParen = '.';
				break;
			case _plt_arabicPlain:
				text = CurrencyData.formatInt(number, 0);
				break;
			case _plt_circleNumDbPlain:
				text = enclosedNumber(number, '\u2460');
				break;
			case _plt_circleNumWdBlackPlain:
				text = CurrencyData.createFromChar((char) (number + '\u008B'));
				break;
			case _plt_circleNumWdWhitePlain:
				text = CurrencyData.createFromChar((char) (number + '\u0080'));
				break;
			// These styles have no formatter, so text stays null and the return line falls back to
			// decimal; none of them sets a mark, so the wrapping step never sees null text.
			case _plt_ea1ChsPeriod:
			case _plt_ea1ChsPlain:
			case _plt_ea1ChtPeriod:
			case _plt_ea1ChtPlain:
			case _plt_ea1JpnChsDbPeriod:
			case _plt_ea1JpnKorPeriod:
			case _plt_ea1JpnKorPlain:
				text = null;
				break;
			case _plt_romanLcParenBoth:
				text = lowerRoman(number);
				closeParen = ')';
				openParen = '(';
				break;
			case _plt_romanLcParenR:
				text = lowerRoman(number);
				closeParen = ')';
				break;
			case _plt_romanLcPeriod:
				text = lowerRoman(number);
				closeParen = '.';
				break;
			case _plt_romanUcParenBoth:
				text = upperRoman(number);
				closeParen = ')';
				openParen = '(';
				break;
			case _plt_romanUcParenR:
				text = upperRoman(number);
				closeParen = ')';
				break;
			case _plt_romanUcPeriod:
				text = upperRoman(number);
				closeParen = '.';
				break;
			default:
				text = null;
		}

		// Only styles with a mark rebuild the text: open mark, then the formatted text, then close
		// mark, so lowerLetters(2) with both parens becomes (b). The unwrapped text is released
		// once it has been copied into the builder.
		if ((openParen != 0) || (closeParen != 0)) {
			TextBuilder builder = new TextBuilder();

			if (openParen != 0) {
				builder.appendChar((char) openParen);
			}

			builder.appendText(text);
			if (text != null) {
				text.release();
			}
			if (closeParen != 0) {
				builder.appendChar((char) closeParen);
			}

			text = builder.toText();
			builder.release();
		}

		return (text == null ? CurrencyData.formatInt(number, 0) : text);
	}

	/**
	 * A number of 20 or less maps to the character number minus one places after base, so 1 gives
	 * base itself and 20 gives base plus 19; larger numbers fall back to decimal digits.
	 */
	private static StringValue enclosedNumber(int number, char base) {
		return (number <= 20 ? CurrencyData.createFromChar((char) (base + number - 1)) : CurrencyData
				.formatInt(number, 0));
	}

	/**
	 * Each pass takes the lowest decimal digit and prepends it offset from zeroChar, so 305 is
	 * written as 5, then 0, then 3 in front, reading 305. Zero or a negative number skips the loop
	 * and returns an empty builder.
	 */
	private static StringValue fullWidthNumber(int number, char zeroChar) {
		TextBuffer builder = CurrencyData.newBuilder();
		int value = number;

		for (; value > 0; value /= 10) {
			CurrencyData.prependChar(builder, (char) (zeroChar + value % 10));
		}

		return builder;
	}

	private static StringValue lowerLetters(int number) {
		// The letter table is rebuilt on every call and then indexed by alphaNumber.
		char[] letters = new char[26];

		fillAlphabet('a', 26, letters, 0);
		return alphaNumber(letters, 26, number);
	}

	private static StringValue upperLetters(int number) {
		char[] letters = new char[26];

		fillAlphabet('A', 26, letters, 0);
		return alphaNumber(letters, 26, number);
	}

	private static StringValue lowerRoman(int number) {
		return romanNumeral(number, new char[] {});
	}

	private static StringValue upperRoman(int number) {
		return romanNumeral(number, new char[] {});
	}

	/**
	 * The indexing expects seven digit characters: the thousand digit at 0, then five-hundred and
	 * hundred, fifty and ten, five and one. Each thousand adds digits[0], and the remainder passes
	 * through the hundreds, tens and units places at offsets 0, 2 and 4, each call returning what
	 * is left for the next.
	 */
	private static StringValue romanNumeral(int number, char[] digits) {
		TextBuffer builder = CurrencyData.newBuilder();
		int remaining;
		int position;

		for (remaining = number; remaining >= 1000; remaining -= 1000) {
			CurrencyData.appendChar(builder, digits[0]);
		}

		position = romanDigit(remaining, 100, digits, 0, builder);
		position = romanDigit(position, 10, digits, 2, builder);
		position = romanDigit(position, 1, digits, 4, builder);
		return builder;
	}

	// Appends the roman digits for one decimal place (9, 5, 4 and single units) and returns the rest.
	private static int romanDigit(int number, int unit, char[] digits, int offset, TextBuffer builder) {
		TextBuffer appended;
		int value;
		int position;
		int remaining;

		appended = builder;
		value = number;
		// For a place at offset, digits[offset+2] is its one-unit character, digits[offset+1] its
		// five character and digits[offset] the next higher unit. A nine appends the one-unit
		// character and then the next higher unit, after which the value is below unit and every
		// later branch is skipped.
		if (value >= unit * 9) {
			position = offset + 2;
			remaining = position - 1;
			if (appended == null) {
				appended = new TextBuffer();
			}

			CurrencyData.appendChar(appended, digits[position]);
			if (appended == null) {
				appended = new TextBuffer();
			}

			// remaining - position + remaining works out to offset; with offset 2 it is 3 - 4 + 3
			// = 2.
			CurrencyData.appendChar(appended, digits[remaining - position + remaining]);
			value -= unit * 9;
		}

		if (value >= unit * 5) {
			if (appended == null) {
				appended = new TextBuffer();
			}

			CurrencyData.appendChar(appended, digits[offset + 1]);
			value -= unit * 5;
		}

		// unit << 2 is four units; four is written as the one-unit character followed by the five
		// character, so a units value of 4 appends digits[6] then digits[5].
		if (value >= unit << 2) {
			int localValue;

			localValue = value;
			position = offset + 2;
			remaining = position - 1;
			if (appended == null) {
				appended = new TextBuffer();
			}

			CurrencyData.appendChar(appended, digits[position]);
			if (appended == null) {
				appended = new TextBuffer();
			}

			CurrencyData.appendChar(appended, digits[remaining]);
			value = localValue - (unit << 2);
		}

		// unit << 0 is just unit. One unit character is appended per remaining unit, so 347 at
		// unit 100 appends digits[2] three times and returns 47 for the tens place.
		for (; value >= unit << 0; value -= unit << 0) {
			if (appended == null) {
				appended = new TextBuffer();
			}

			CurrencyData.appendChar(appended, digits[offset + 2]);
		}

		return value;
	}

	/**
	 * Writes the 26 consecutive characters from start into out, beginning at index 0.
	 */
	private static void fillAlphabet(char start, int count, char[] out, int offset) {
		int k;
		int ch;

		k = 0;
		for (ch = start; k < 26; ch += 1) {
			out[k + 0] = (char) ch;
			k += 1;
		}
	}

	// Repeats the letter once per pass through the alphabet (a, b, ..., aa, bb, ...).
	private static StringValue alphaNumber(char[] letters, int base, int number) {
		// letterIndex counts how many full passes through the alphabet the number needs, and i
		// ends in the range 1 to base. The number must be at least 1, or letters[i - 1] is read
		// below index 0.
		TextBuffer builder = CurrencyData.newBuilder();
		int letterIndex = 1;
		int i = number;

		while (i > base) {
			i -= base;
			letterIndex += 1;
		}

		// With base 26, the number 28 leaves i at 2 and letterIndex at 2, giving bb, while 26
		// gives a single z.
		char letter = letters[i - 1];

		while (letterIndex > 0) {
			CurrencyData.appendChar(builder, letter);
			letterIndex -= 1;
		}
		return builder;
	}

	private static StringValue chicagoNumber(int number) {
		return alphaNumber(new char[] {}, 4, number);
	}

	/**
	 * The loop runs from length through width inclusive, so it prepends width - length + 1 zeros.
	 */
	private static StringValue paddedNumber(int number, int width) {
		TextBuilder builder = new TextBuilder();
		StringValue text = CurrencyData.formatInt(number, 0);

		builder.appendText(text);
		if (text != null) {
			text.release();
		}
		int length = builder.length();
		if (length <= width) {
			for (int i = length; i <= width; i++) {
				builder.prependChar('0');
			}
		}
		StringValue formatted = builder.toText();

		builder.release();
		return formatted;
	}

	private static StringValue hexNumber(int number) {
		return CurrencyData.formatElcWithInt(new StringValue(""), number);
	}

	/**
	 * The decimal text is copied into a new builder and then released, and a dash is added on each
	 * side, so 5 becomes -5-.
	 */
	private static StringValue dashedNumber(int number) {
		StringValue valueText;
		TextBuffer builder;

		valueText = CurrencyData.formatInt(number, 0);
		builder = CurrencyData.newBuilderFromElc(valueText, false);

		if (valueText != null) {
			valueText.release();
		}
		if (builder == null) {
			builder = new TextBuffer();
		}

		CurrencyData.prependChar(builder, '-');
		if (builder == null) {
			builder = new TextBuffer();
		}

		CurrencyData.appendChar(builder, '-');
		return builder;
	}

	/**
	 * The table has nine levels. Each level is a bullet with a hanging first line of -0.25 and an
	 * indent of 0.5 per depth, so level 0 sits at 0.5 and level 8 at 4.5. The bullet font repeats
	 * every three levels in this order: Symbol, Courier New, Wingdings.
	 */
	public static TextStyleHolder buildDefaultBullets() {
		if (defaultBulletList == null) {
			int index = 0;
			ListLevelTable levelTable = new ListLevelTable(false, true);
			StringValue symbolFont = new StringValue("Symbol");
			StringValue courierFont = new StringValue("Courier New");
			StringValue wingdingsFont = new StringValue("Wingdings");
			StringValue blankA = new StringValue("");
			StringValue blankB = new StringValue("");
			StringValue blankC = new StringValue("");

			for (; index < 9; index++) {
				ListLevelProperties level = new ListLevelProperties();
				level.listKind = ListNumberingType._dlt_bullet;
				level.setIndent((index + 1) * 0.5);
				level.setAlignment(ParagraphAlignment._na_left);
				level.setFirstLineIndent(-0.25d);
				if (index > 0) {
					level.setStartValue(1);
				}

				// The level receives charStyle through setRunProps, and this method then releases
				// its own reference; each level is released the same way after being stored in the
				// table.
				CharStyle charStyle = new CharStyle(level);

				switch ((index + 0) % 3) {
					case 0:
						charStyle.setFontName(symbolFont);
						level.setCharProps(blankA);
						break;
					case 1:
						charStyle.setFontName(courierFont);
						level.setCharProps(blankB);
						break;
					default:
						charStyle.setFontName(wingdingsFont);
						level.setCharProps(blankC);
						break;
				}

				level.setRunProps(charStyle);
				charStyle.release();
				levelTable.setLevel(index, level);
				level.release();
			}

			defaultBulletList = levelTable;
		}

		// The cached table keeps the reference it got when it was built, and each caller gets an
		// extra retain that it must release.
		return (ListLevelTable) (defaultBulletList == null ? null : defaultBulletList.retain());
	}

	/**
	 * Built once like the bullet table. Its levels repeat decimal, lowerLetter and lowerRoman by
	 * depth, and the roman levels are right-aligned with a shorter -0.125 hanging indent.
	 */
	public static TextStyleHolder buildDefaultNumbering() {
		if (defaultNumberedList == null) {
			int index = 0;
			ListLevelTable levelTable = new ListLevelTable(false, true);

			for (; index < 9; index++) {
				StringValue text;
				ListLevelProperties level = new ListLevelProperties();

				level.setIndent((index + 1) * 0.5);
				level.setStartValue(1);
				text = CurrencyData.formatElcWithInt(new StringValue(""), index + 1);
				level.setCharProps(text);
				if (text != null) {
					text.release();
				}

				switch (index % 3) {
					case 0:
						level.listKind = ListNumberingType._dlt_decimal;
						level.setAlignment(ParagraphAlignment._na_left);
						level.setFirstLineIndent(-0.25d);
						break;
					case 1:
						level.listKind = ListNumberingType._dlt_lowerLetter;
						level.setAlignment(ParagraphAlignment._na_left);
						level.setFirstLineIndent(-0.25d);
						break;
					case 2:
						level.listKind = ListNumberingType._dlt_lowerRoman;
						level.setAlignment(ParagraphAlignment._na_right);
						level.setFirstLineIndent(-0.125d);
						break;
				}

				levelTable.setLevel(index, level);
				level.release();
			}

			defaultNumberedList = levelTable;
		}

		return (ListLevelTable) (defaultNumberedList == null ? null : defaultNumberedList.retain());
	}

	/**
	 * The bullet table becomes the group's leading list and the numbered table its trailing list.
	 * Each builder returns a retained reference, so this method releases its own reference after
	 * handing the table over.
	 */
	public static void applyDefaultLists(ShapeGroup shapeGroup) {
		TextStyleHolder bulletList = buildDefaultBullets();

		shapeGroup.setLeading(bulletList);
		if (bulletList != null) {
			bulletList.release();
		}

		TextStyleHolder numberedList = buildDefaultNumbering();

		shapeGroup.setTrailing(numberedList);
		if (numberedList != null) {
			numberedList.release();
		}
	}
}
