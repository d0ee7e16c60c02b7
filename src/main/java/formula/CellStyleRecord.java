package formula;

/**
 * Cell formatting record.
 */
public final class CellStyleRecord extends DocumentLayoutHelper {
	public char xfIndex;
	/**
	 * Associated spreadsheet document.
	 */
	public TableStyleManager workbook;
	public char parentIndex;
	/**
	 * Internal flags and features.
	 */
	public int flags;
	/**
	 * Alignment settings.
	 */
	public SheetModel alignment;
	/**
	 * Font used for rendering text.
	 */
	public Tally font;
	/**
	 * Number format index.
	 */
	public char formatIndex;
	/**
	 * Whether cell is locked for protection.
	 */
	public boolean locked;
	/**
	 * Fill style.
	 */
	public ByteBuffer2 fillStyle;
	/**
	 * Number of fonts in table.
	 */
	public int fontCount;
	/**
	 * Number of formats in table.
	 */
	public int numberFormatCount;
	/**
	 * Cell values storage.
	 */
	public ValueList cellValues;
	/**
	 * Conditional formatting rules.
	 */
	public PlaceholderRecord7 conditionalFormat;
	/**
	 * Labels storage.
	 */
	public ValueList labels;
	/**
	 * Cell indexes storage.
	 */
	public ValueList cellIndexes;
	/**
	 * Row indexes storage.
	 */
	private ValueList rowIndexes;
	/**
	 * Raw custom palette: a 16-bit entry count followed by 4-byte colors.
	 */
	public byte[] numberFormatData;
	/**
	 * Whether flag is dirty.
	 */
	public boolean dirty;
	/**
	 * Character ranges added by addRange.
	 */
	public ValueList rangeRules;
	/**
	 * Hyperlinks storage.
	 */
	public ValueList hyperlinks;
	/**
	 * Raw border formatting data: a 16-bit entry count followed by 6-byte entries.
	 */
	public byte[] borderData;
	/**
	 * Hyperlink data with ranges.
	 */
	public ValueList hyperlinkRanges;
	/**
	 * Merged ranges data.
	 */
	public ValueList mergedRanges;
	/**
	 * Raw pattern fill data.
	 */
	public byte[] patternData;
	public int rotation;
	/**
	 * Lazily built default palette.
	 */
	private static int[] cachedColors;
	/**
	 * Saved raw extended format data.
	 */
	private byte[] rawData;
	/**
	 * Defaults to 0xFFFF.
	 */
	public char unsetIndex;

	/**
	 * Constructs a new extended format record with default settings.
	 */
	public CellStyleRecord(TableStyleManager wb, Tally cellFont) {
		parentIndex = 0x0600;
		xfIndex = 0x0600;
		flags = 0; // no flags set
		workbook = wb;
		// The font is retained here and released in onReleased, so this record holds its own
		// reference.
		font = (cellFont == null) ? null : (Tally) cellFont.retain();

		alignment = null;
		formatIndex = 0x0809;
		locked = false; // unlocked
		fillStyle = new ByteBuffer2();
		fontCount = 0;
		numberFormatCount = 0;
		cellValues = CurrencyData.newDefault();
		conditionalFormat = null;
		labels = CurrencyData.newDefault();
		cellIndexes = CurrencyData.newDefault();
		rowIndexes = CurrencyData.newDefault();
		numberFormatData = null;
		dirty = false;

		rangeRules = CurrencyData.newDefault();
		borderData = null;

		hyperlinks = CurrencyData.newDefault();
		hyperlinkRanges = CurrencyData.newDefault();
		mergedRanges = CurrencyData.newDefault();

		rotation = 0; // no rotation
		patternData = null;
		rawData = null;
		unsetIndex = 0xffff;
	}

	/**
	 * Releases all owned resources when reference count becomes zero.
	 */
	@Override
	public final void onReleased() {
		// Fields are set to null after release, so a second call skips these releases.
		if (font != null) {
			font.release();
			font = null;
		}
		if (fillStyle != null) {
			fillStyle.release();
			fillStyle = null;
		}

		numberFormatData = null;
		borderData = null;

		// Each list is emptied before the list itself is released.
		CurrencyData.clearList(cellValues);
		if (cellValues != null) {
			cellValues.release();
			cellValues = null;
		}
		if (conditionalFormat != null) {
			conditionalFormat.release();
			conditionalFormat = null;
		}

		CurrencyData.clearList(labels);
		if (labels != null) {
			labels.release();
			labels = null;
		}

		CurrencyData.clearList(cellIndexes);
		if (cellIndexes != null) {
			cellIndexes.release();
			cellIndexes = null;
		}

		CurrencyData.clearList(rowIndexes);
		if (rowIndexes != null) {
			rowIndexes.release();
			rowIndexes = null;
		}

		if (rangeRules != null) {
			rangeRules.release();
			rangeRules = null;
		}

		CurrencyData.clearList(hyperlinks);
		if (hyperlinks != null) {
			hyperlinks.release();
			hyperlinks = null;
		}

		CurrencyData.clearList(hyperlinkRanges);
		if (hyperlinkRanges != null) {
			hyperlinkRanges.release();
			hyperlinkRanges = null;
		}

		CurrencyData.clearList(mergedRanges);
		if (mergedRanges != null) {
			mergedRanges.release();
			mergedRanges = null;
		}

		if (patternData != null) {
			patternData = null;
		}
	}

	/**
	 * Gets or creates the built-in 56-color default palette.
	 *
	 * @return Array of RGBA color values.
	 */
	private static int[] defaultColors() {
		// Built on first use and then shared by every instance. Entries are RGBA with alpha 0xff
		// in the low byte, 56 in all.
		if (cachedColors == null) {
			final int[] colors = {
					0x000000ff, 0xffffffff, 0xff0000ff, 0x00ff00ff, 0x0000ffff,
					0xffff00ff, 0xff00ffff, 0x00ffffff,
					0x800000ff, 0x008000ff, 0x000080ff, 0x808000ff, 0x800080ff,
					0x008080ff, 0xc0c0c0ff, 0x808080ff,
					0x9999ffff, 0x993366ff, 0xffffccff, 0xccffffff,
					0x660066ff, 0xff8080ff, 0x0066ccff, 0xccccffff,
					0x000080ff, 0xff00ffff, 0xffff00ff, 0x00ffffff,
					0x800080ff, 0x800000ff, 0x008080ff, 0x0000ffff,
					0x00ccffff, 0xccffffff, 0xccffccff, 0xffff99ff,
					0x99ccffff, 0xff99ccff, 0xcc99ffff, 0xffcc99ff,
					0x3366ffff, 0x33ccccff, 0x99cc00ff, 0xffcc00ff,
					0xff9900ff, 0xff6600ff, 0x666699ff, 0x969696ff,
					0x003366ff, 0x339966ff, 0x003300ff, 0x333300ff,
					0x993300ff, 0x993366ff, 0x333399ff, 0x333333ff
			};
			cachedColors = colors;
		}
		return cachedColors;
	}

	/**
	 * Gets font for specific index.
	 *
	 * @param fontIndex Font table index
	 * @return Font at specified index (may be null)
	 */
	public final ListAtom getFont(char fontIndex) {
		return (ListAtom) CurrencyData.getAt(cellValues, fontIndex);
	}

	/**
	 * Finds the record whose code matches.
	 *
	 * @param fontName Code to search
	 * @return Found record or null
	 */
	public final ParagraphRecord findFontByCode(char fontName) {
		int size = CurrencyData.sizeOf(labels);
		for (int i = 0; i < size; i++) {
			ParagraphAtom ref = CurrencyData.itemAt(labels, i);
			// Every entry in labels is cast to ParagraphAtom and its target is dereferenced, so
			// entries must be of that type with a non-null target.
			if (ref.target.createHandler() == fontName)
				return ref.target;
		}
		return null;
	}

	/**
	 * Gets style for specific index.
	 *
	 * @param index Style index
	 * @return Style record (may be null)
	 */
	public final TextContainer getCellStyle(char index) {
		return (TextContainer) CurrencyData.getAt(cellIndexes, index);
	}

	/**
	 * Adds border entry. When four entries exist, a null placeholder is inserted first.
	 *
	 * @param border Border record to add
	 * @return Index of added entry
	 */
	public final int addEntry(AxisFormat border) {
		int index = CurrencyData.sizeOf(rowIndexes);
		// When four entries exist, a null is stored first, so the fifth border gets index 5 and
		// slot 4 stays empty.
		if (index == 4) {
			CurrencyData.addItem(rowIndexes, (DocumentLayoutHelper) null, true);
			index++;
		}
		CurrencyData.addItem(rowIndexes, border, false);
		return index;
	}

	/**
	 * Gets border record for specific index.
	 *
	 * @param index Border index
	 * @return Border record (may be null)
	 */
	public final AxisFormat getEntry(char index) {
		return (AxisFormat) CurrencyData.getAt(rowIndexes, (int) index);
	}

	/**
	 * Gets the color for a palette index.
	 *
	 * @param colorIndex Color index
	 * @return Color value in RGBA format
	 */
	public final int getColor(char colorIndex) {
		// Any index with no entry gives 255, which has zero colour bytes and full alpha.
		int result;
		switch (colorIndex) {
		// These two indexes return fixed values without reading either palette.
		case 0x40:
			result = 255;
			break;
		case 0x41:
			result = 0xffffff00;
			break;
		default:
			int[] colors = defaultColors();
			result = 255;

			// Indexes below 8 always come from the built-in table, even when a custom palette
			// exists.
			if (colorIndex < 8) {
				result = colors[colorIndex];
			} else {
				// Index 8 maps to palette entry 0. Entry i is stored at bytes 2+4i to 5+4i, so
				// index 10 needs a length of at least 14.
				char index = (char) (colorIndex - 8);
				if (numberFormatData != null) {
					// Custom palette entry
					if (numberFormatData.length >= 2
							&& index < (char) ((numberFormatData[0] & 0xff) + ((numberFormatData[1] & 0xff) << 8))
							&& 4 * index + 6 <= numberFormatData.length) {
						// Entry bytes are read little-endian. Byte 0 becomes the top byte, byte 3
						// is dropped and alpha is forced to 255, so bytes 11 22 33 44 give
						// 0x112233ff.
						int colorValue = (numberFormatData[4 * index + 2] & 0xff)
								+ ((numberFormatData[4 * index + 2 + 1] & 0xff) << 8)
								+ ((numberFormatData[4 * index + 2 + 2] & 0xff) << 16)
								+ ((numberFormatData[4 * index + 2 + 3] & 0xff) << 24);
						result = ((colorValue & 0xff) << 24) | (((colorValue >>> 8) & 0xff) << 16) |
								(((colorValue >>> 16) & 0xff) << 8) | 255;
					}
				} else if (index < 56) {
					// Built-in palette
					result = colors[index];
				}
			}
			break;
		}

		return result;
	}

	/**
	 * Gets color with flag for automatic color detection.
	 *
	 * @param index Color index
	 * @param isAutomatic [OUT] Set to true if color is automatic
	 * @return Color value in RGBA format
	 */
	public final int getColorWithFlag(char index, FlagHolder isAutomatic) {
		int result;

		// The flag is cleared first, so every path leaves it set to a defined value.
		isAutomatic.enabled = false;

		switch (index) {
		case 0x40:
			result = 0xff;
			isAutomatic.enabled = true;
			break;

		case 0x41:
			result = 0xffffff00;
			isAutomatic.enabled = true;
			break;

		default:
			int[] colors = defaultColors();
			result = 255;

			if (index < 8) {
				// Fixed colors
				result = colors[index];
			} else {
				char colorIndex = (char) (index - 8);
				if (numberFormatData != null) {
					// User-defined colors
					if (numberFormatData.length >= 2
							&& colorIndex < (char) ((numberFormatData[0] & 0xff) + ((numberFormatData[1] & 0xff) << 8))
							&& 4 * colorIndex + 6 <= numberFormatData.length) {
						int colorValue = (numberFormatData[4 * colorIndex + 2] & 0xff)
								+ ((numberFormatData[4 * colorIndex + 2 + 1] & 0xff) << 8)
								+ ((numberFormatData[4 * colorIndex + 2 + 2] & 0xff) << 16)
								+ ((numberFormatData[4 * colorIndex + 2 + 3] & 0xff) << 24);
						result = ((colorValue & 0xff) << 24) | (((colorValue >>> 8) & 0xff) << 16) |
								(((colorValue >>> 16) & 0xff) << 8) | 255;
					}
				} else if (colorIndex < 56) {
					// Default palette colors
					result = colors[colorIndex];
				}
			}
			break;
		}

		return result;
	}

	/**
	 * Converts border style to border code.
	 *
	 * @param oDSborder Border style value
	 * @return Border code
	 */
	public static int toBorderCode(BorderStyle oDSborder) {
		return ColorUtil.borderCodeOf(oDSborder);
	}

	/**
	 * Gets border triple (style, color, width) for side index.
	 *
	 * @param sideIndex Side index
	 * @param borderStyle [OUT] Border style
	 * @param borderColor [OUT] Border color index
	 * @param borderWidth [OUT] Border width
	 * @return true if triple exists, false otherwise
	 */
	public final boolean getBorderTriple(int sideIndex, CharValue borderStyle, CharValue borderColor, CharValue borderWidth) {
		// The outputs are zeroed first, so a false return always leaves them at 0.
		borderStyle.value = 0;
		borderColor.value = 0;
		borderWidth.value = 0;

		// The long cast keeps sideIndex * 6 from overflowing. Side 1 reads bytes 8 to 13, so it
		// needs a length of at least 14.
		if (borderData == null || borderData.length < 2 || sideIndex < 0
				|| sideIndex >= (char) ((borderData[0] & 0xff) + ((borderData[1] & 0xff) << 8))
				|| (long) sideIndex * 6 + 8 > borderData.length)
			return false;

		int index = sideIndex * 6 + 2;

		// Each of the three fields is a 16-bit little-endian value.
		borderStyle.value = (char) ((borderData[index] & 0xff) + ((borderData[index + 1] & 0xff) << 8)); // Style
		borderColor.value = (char) ((borderData[index + 2] & 0xff) + ((borderData[index + 2 + 1] & 0xff) << 8)); // color
		borderWidth.value = (char) ((borderData[index + 4] & 0xff) + ((borderData[index + 4 + 1] & 0xff) << 8)); // width

		return true;
	}

	/**
	 * Checks if hyperlink exists at specified index.
	 *
	 * @param hlinkIndex Hyperlink index
	 * @return true if hyperlink exists, false otherwise
	 */
	public final boolean hasHyperlink(char hlinkIndex) {
		return (HyperlinkEntry) CurrencyData.getAt(hyperlinks, hlinkIndex) != null;
	}

	/**
	 * Finds existing range for specified character range.
	 *
	 * @param chFirst First character code
	 * @param chLast Last character code
	 * @return Existing range or null if not found
	 */
	public final GlyphProperties findRange(char chFirst, char chLast) {
		int size = CurrencyData.sizeOf(rangeRules);

		for (int i = 0; i < size; i++) {
			GlyphProperties range = CurrencyData.itemAt(rangeRules, i);
			// chLast is compared with pitch and family. The first match in insertion order is
			// returned.
			if (range.firstChar <= chFirst && chFirst <= range.lastChar && range.pitch <= chLast
					&& chLast <= range.family) {
				return range;
			}
		}

		return null;
	}

	/**
	 * Adds new character range. The data is always copied from offset 10 of ffData.
	 *
	 * @param chFirst First character code
	 * @param chLast Last character code
	 * @param pitch Font pitch
	 * @param family Font family
	 * @param ffData Font family data
	 * @param charset Number of bytes copied from ffData
	 */
	public final void addRange(char chFirst, char chLast, byte pitch, byte family, byte[] ffData, int ffDataOffset,
			char charset, int fontNameLen) {
		GlyphProperties range = new GlyphProperties();

		range.firstChar = chFirst;
		range.lastChar = chLast;
		range.pitch = pitch;
		range.family = family;
		range.flags = charset;

		// ffData must hold at least 10 + charset bytes.
		range.panose = new byte[range.flags];
		ArrayUtils.copyBytesRange(range.panose, 0, ffData, 10, range.flags);
		range.charset = fontNameLen;

		CurrencyData.addItem(rangeRules, range, false);
	}

	/**
	 * Removes specific range from cache.
	 *
	 * @param rangeToRemove Range to remove
	 */
	public final void removeRange(GlyphProperties rangeToRemove) {
		int i, size;

		size = CurrencyData.sizeOf(rangeRules);

		for (i = 0; i < size; i++) {
			GlyphProperties Cached;
			Cached = (GlyphProperties) CurrencyData.itemAt(rangeRules, i);
			// The match is by identity, and only the first occurrence is removed.
			if (Cached == rangeToRemove) {
				CurrencyData.removeAt(rangeRules, i, true);
				break;
			}
		}
	}

	/**
	 * Checks whether pattern data is present.
	 *
	 * @return true if hasPatternData, false otherwise
	 */
	public final boolean hasPatternData() {
		return (patternData != null);
	}
}
