/*
 * Collects a paragraph's resolved properties by replaying tagged value slots. applyStyle applies
 * the span's style and each base style beneath it, then the span's own slots, and a later slot
 * overwrites an earlier one. applySprms is where slots are interpreted; most scalar properties
 * come with a has-flag that records whether some slot set them, so an explicit false differs from
 * unset. Object-valued properties are owned here: each is released before it is replaced, some
 * pairs exclude each other, and onReleased frees what is left. getJustification turns the stored
 * code into the effective one for right-to-left text.
 */
package formula;

public final class ParagraphProps extends DocumentLayoutHelper {
	private final void zerFields() {
		this.styleIndex = '\0';
		this.hasKeepLines = false;
		this.keepLines = false;
		this.hasKeepNext = false;
		this.keepNext = false;
		this.hasPageBreakBefore = false;
		this.pageBreakBefore = false;
		this.listLevel = 0;
		this.listOverride = '\0';
		this.hasWidowControl = false;
		this.widowControl = false;
		this.lineSpacing = null;
		this.hasSpaceBefore = false;
		this.spaceBefore = 0;
		this.hasSpaceAfter = false;
		this.spaceAfter = 0;
		this.inTable = false;
		this.tableRowEnd = false;
		this.autoSpace = false;
		this.hasContextualSpacing = false;
		this.contextualSpacing = false;
		this.hasTextFlow = false;
		// This runs after the field initializers, so textFlow starts out true even though its
		// declaration says false.
		this.textFlow = true;
		this.bidi = false;
		this.tableLevel = 0;
		this.tabsSet = false;
		this.hasLeftIndent = false;
		this.leftIndent = 0;
		this.hasRightIndent = false;
		this.hasRightIndentSet = false;
		this.rightIndent = 0;
		this.hasFirstLineIndent = false;
		this.firstLineIndent = 0;
		this.hasJustification = false;
		this.justificationCode = 0;
		this.justificationIsLegacy = false;
		// textMetrics is created up front because applySprms writes its enabled, count and table
		// members without a null check.
		this.textMetrics = new TableEntry();
		this.suppressAutoHyphens = false;
		this.frameTop = null;
		this.frameBottom = null;
		this.frameLeft = null;
		this.frameRight = null;
		this.tabStops = null;
		this.borderInfo = null;
		this.shadingInfo = null;
		this.tabsBefore = null;
		this.tabsCenter = null;
		this.tabsLeft = null;
		this.tabsRight = null;
		this.dropCapBefore = null;
		this.dropCapAfter = null;
		this.dropCapLeft = null;
		this.dropCapRight = null;
	}
	
	public char styleIndex = '\0';
	public boolean hasKeepLines = false;
	public boolean keepLines = false;
	public boolean hasKeepNext = false;
	public boolean keepNext = false;
	public boolean hasPageBreakBefore = false;
	public boolean pageBreakBefore = false;
	public short listLevel = 0;
	public char listOverride = '\0';
	public boolean hasWidowControl = false;
	public boolean widowControl = false;
	public PackedCharPair lineSpacing = null;
	public boolean hasSpaceBefore = false;
	public int spaceBefore = 0;
	public boolean hasSpaceAfter = false;
	public int spaceAfter = 0;
	public boolean inTable = false;
	public boolean tableRowEnd = false;
	public boolean autoSpace = false;
	public boolean hasContextualSpacing = false;
	public boolean contextualSpacing = false;
	public boolean hasTextFlow = false;
	public boolean textFlow = false;
	public boolean bidi = false;
	public int tableLevel = 0;
	public boolean hasLeftIndent = false;
	public int leftIndent = 0;
	public boolean hasRightIndent = false;
	/**
	 * Set by 33806 and 33807 but not by 33886, which sets only hasRightIndent.
	 */
	public boolean hasRightIndentSet = false;
	public int rightIndent = 0;
	public boolean hasFirstLineIndent = false;
	public int firstLineIndent = 0;
	public boolean hasJustification = false;
	/**
	 * This is the raw code as read; getJustification also needs justificationIsLegacy to decide
	 * whether to swap for right-to-left text.
	 */
	private short justificationCode = 0;
	private boolean justificationIsLegacy = false;
	public TableEntry textMetrics = null;
	public boolean suppressAutoHyphens = false;
	/**
	 * borderInfo and shadingInfo exclude each other, because tags 50765 and 17453 each clear both
	 * before setting one.
	 */
	public ByteBlockRecord borderInfo = null;
	public PackedColor shadingInfo = null;
	/**
	 * frameRight excludes the other three frames: 54793 clears all four before setting it, and
	 * each single-side frame tag clears it.
	 */
	public IntPairListRecord frameTop = null;
	public IntPairListRecord frameBottom = null;
	public IntPairListRecord frameLeft = null;
	public TripleListRecord frameRight = null;
	public CompositeBlock tabStops = null;
	/**
	 * Each tabs field shares a side with one dropCap field, and setting either clears both: Before
	 * with Before, Left with Left, Center with After, Right with Right.
	 */
	public BorderCode tabsBefore = null;
	public BorderCode tabsCenter = null;
	public BorderCode tabsLeft = null;
	public BorderCode tabsRight = null;
	public FlagRecordHolder dropCapBefore = null;
	public FlagRecordHolder dropCapAfter = null;
	public FlagRecordHolder dropCapLeft = null;
	public FlagRecordHolder dropCapRight = null;
	/**
	 * Once tag 26185 sets tableLevel, a later 9238 no longer resets it to 1.
	 */
	private boolean tabsSet = false;
	
	public ParagraphProps() {
		this.zerFields();
	}
	
	@Override
	public final void onReleased() {
		// Each reference field is released and then nulled, so a second call finds nothing left to
		// free.
		if (this.lineSpacing != null) {
			this.lineSpacing.release();
			this.lineSpacing = null;
		}
		if (this.textMetrics != null) {
	        this.textMetrics.release();
	        this.textMetrics = null;
	    }
		if (this.frameTop != null) {
	        this.frameTop.release();
	        this.frameTop = null;
	    }
		if (this.frameBottom != null) {
	        this.frameBottom.release();
	        this.frameBottom = null;
	    }
		if (this.frameLeft != null) {
	        this.frameLeft.release();
	        this.frameLeft = null;
	    }
		if (this.frameRight != null) {
	        this.frameRight.release();
	        this.frameRight = null;
	    }
		if (this.tabStops != null) {
	        this.tabStops.release();
	        this.tabStops = null;
	    }
		if (this.borderInfo != null) {
	        this.borderInfo.release();
	        this.borderInfo = null;
	    }
		if (this.shadingInfo != null) {
	        this.shadingInfo.release();
	        this.shadingInfo = null;
	    }
		if (this.tabsBefore != null) {
	        this.tabsBefore.release();
	        this.tabsBefore = null;
	    }
		if (this.tabsCenter != null) {
	        this.tabsCenter.release();
	        this.tabsCenter = null;
	    }
		if (this.tabsLeft != null) {
	        this.tabsLeft.release();
	        this.tabsLeft = null;
	    }
		if (this.tabsRight != null) {
	        this.tabsRight.release();
	        this.tabsRight = null;
	    }
		if (this.dropCapBefore != null) {
	        this.dropCapBefore.release();
	        this.dropCapBefore = null;
	    }
		if (this.dropCapAfter != null) {
	        this.dropCapAfter.release();
	        this.dropCapAfter = null;
	    }
		if (this.dropCapLeft != null) {
	        this.dropCapLeft.release();
	        this.dropCapLeft = null;
	    }
		if (this.dropCapRight != null) {
	        this.dropCapRight.release();
	        this.dropCapRight = null;
	    }
	}
	
	public final void applySprms(ArgList sprms) {
		// Slots apply in list order, and a later slot overwrites an earlier one; each item must be
		// a ValueSlot.
		int count = CurrencyData.countArgs(sprms);

		for(int index = 0; index < count; ++index) {
			ValueSlot slot = (ValueSlot)CurrencyData.itemAtIndex(sprms, index);
			switch(slot.tag) {
			// 9219 and 9313 store the same code; only 9219 marks it as legacy, which
			// getJustification checks for right-to-left text.
			case 9219:
				this.hasJustification = true;
				this.justificationCode = (short)slot.byteValue;
				this.justificationIsLegacy = true;
				break;
			// Tags that carry nothing for these properties.
			case 9220:
			case 9224:
			case 9225:
			case 9251:
			case 9307:
			case 9308:
			case 9730:
			case 9755:
			case 17448:
			case 17493:
			case 17494:
			case 17495:
			case 17496:
			case 17497:
			case 17920:
			case 17936:
			case 17948:
			case 17949:
			case 17950:
			case 17951:
			case 17952:
			case 17953:
			case 17954:
			case 17961:
			case 18015:
			case 25640:
			case 26153:
			case 33816:
			case 33817:
			case 33818:
			case 50689:
			case 50770:
			case 50771:
				break;
			case 9221:
				this.hasKeepLines = true;
				this.keepLines = slot.byteValue != 0;
				break;
			case 9222:
				this.hasKeepNext = true;
				this.keepNext = slot.byteValue != 0;
				break;
			case 9223:
				this.hasPageBreakBefore = true;
				this.pageBreakBefore = slot.byteValue != 0;
				break;
			case 9228:
				this.hasWidowControl = true;
				this.widowControl = slot.byteValue != 0;
				break;
			case 9238:
				// Example: 26185 with 3 followed by 9238 leaves tableLevel at 3, while 9238 alone
				// gives 1.
				this.inTable = slot.byteValue != 0;
				if(!this.tabsSet) {
					this.tableLevel = 1;
				}
				break;
			case 9239:
				this.tableRowEnd = slot.byteValue != 0;
				break;
			case 9313:
				this.hasJustification = true;
				this.justificationCode = (short)slot.byteValue;
				this.justificationIsLegacy = false;
				break;
			case 9738:
				this.listLevel = (short)slot.byteValue;
				break;
			case 17931:
				this.listOverride = slot.charValue;
				break;
			case 25618:
				// The old pair is released first, and the new one is unpacked from the slot's int.
				if(this.lineSpacing != null) {
					this.lineSpacing.release();
					this.lineSpacing = null;
				}

				this.lineSpacing = new PackedCharPair();
				this.lineSpacing.setPacked(slot.intValue);
				break;
			case 33806:
				// Which side 33806 and 33807 set depends on bidi as it stands when this slot is
				// reached, so a 9281 later in the list does not change it.
				if(!this.bidi) {
					this.hasLeftIndent = true;
					this.leftIndent = (short)slot.charValue;
				} else {
					this.hasRightIndent = true;
					this.hasRightIndentSet = true;
					this.rightIndent = (short)slot.charValue;
				}
				break;
			case 33807:
				if(!this.bidi) {
					this.hasRightIndent = true;
					this.hasRightIndentSet = true;
					this.rightIndent = (short)slot.charValue;
				} else {
					this.hasLeftIndent = true;
					this.leftIndent = (short)slot.charValue;
				}
				break;
			case 33809:
			// Both tags set the first-line indent; the char is read as signed 16 bits, so 65104
			// becomes -432.
			case 33888:
				this.hasFirstLineIndent = true;
				this.firstLineIndent = (short)slot.charValue;
				break;
			case 33885:
				// 33885 and 33886 ignore bidi, and 33886 leaves hasRightIndentSet unchanged.
				this.hasLeftIndent = true;
				this.leftIndent = (short)slot.charValue;
				break;
			case 33886:
				this.hasRightIndent = true;
				this.rightIndent = (short)slot.charValue;
				break;
			case 42003:
				this.hasSpaceBefore = true;
				// The space values stay unsigned, because the char is not cast to short here.
				this.spaceBefore = slot.charValue;
				break;
			case 42004:
				this.hasSpaceAfter = true;
				this.spaceAfter = slot.charValue;
				break;
			case 50709: {
				byte[] bytes = slot.toBytes();
				char kind = slot.kind;
				// A failed read leaves tabStops null rather than partly filled; tag 50701 below
				// does the same.
				if(this.tabStops != null) {
					this.tabStops.release();
					this.tabStops = null;
				}

				this.tabStops = new CompositeBlock();
				if(!this.tabStops.readFrom(bytes, kind) && this.tabStops != null) {
					this.tabStops.release();
					this.tabStops = null;
				}
				break;
			}
			default: {
				// Every tag not listed above lands here, and its bytes are built first, even for
				// tags the inner switch ignores.
				byte[] bytes = slot.toBytes();
				char kind = slot.kind;
				switch(slot.tag) {
				case 9258:
					this.hasContextualSpacing = true;
					this.contextualSpacing = slot.byteValue != 0;
					break;
				case 9265:
					this.hasTextFlow = true;
					this.textFlow = slot.byteValue != 0;
					break;
				case 9281:
					this.bidi = slot.byteValue != 0;
					break;
				case 9292:
					this.autoSpace = slot.byteValue != 0;
					break;
				case 9325:
					this.suppressAutoHyphens = slot.byteValue != 0;
					break;
				case 17453:
					// Setting shading drops any border, and 50765 does the reverse.
					if(this.shadingInfo != null) {
						this.shadingInfo.release();
						this.shadingInfo = null;
					}

					if(this.borderInfo != null) {
						this.borderInfo.release();
						this.borderInfo = null;
					}

					this.shadingInfo = new PackedColor();
					this.shadingInfo.unpack(slot.charValue);
					break;
				case 22027:
				case 22116:
					// Tags 22027 and 22116 both set the same enabled flag.
					this.textMetrics.enabled = slot.charValue != 0;
					break;
				case 25636:
					if(this.dropCapBefore != null) {
						this.dropCapBefore.release();
						this.dropCapBefore = null;
					}

					if(this.tabsBefore != null) {
						this.tabsBefore.release();
						this.tabsBefore = null;
					}

					this.tabsBefore = new BorderCode();
					this.tabsBefore.readFromBytes(bytes, 0);
					break;
				case 25637:
					if(this.dropCapLeft != null) {
						this.dropCapLeft.release();
						this.dropCapLeft = null;
					}

					if(this.tabsLeft != null) {
						this.tabsLeft.release();
						this.tabsLeft = null;
					}

					this.tabsLeft = new BorderCode();
					this.tabsLeft.readFromBytes(bytes, 0);
					break;
				case 25638:
					if(this.dropCapAfter != null) {
						this.dropCapAfter.release();
						this.dropCapAfter = null;
					}

					if(this.tabsCenter != null) {
						this.tabsCenter.release();
						this.tabsCenter = null;
					}

					this.tabsCenter = new BorderCode();
					this.tabsCenter.readFromBytes(bytes, 0);
					break;
				case 25639:
					if(this.dropCapRight != null) {
						this.dropCapRight.release();
						this.dropCapRight = null;
					}

					if(this.tabsRight != null) {
						this.tabsRight.release();
						this.tabsRight = null;
					}

					this.tabsRight = new BorderCode();
					this.tabsRight.readFromBytes(bytes, 0);
					break;
				case 26185:
					this.tableLevel = slot.intValue;
					this.tabsSet = true;
					break;
				case 29706: {
					// The record is parsed and released at once, so this slot changes no property;
					// 54880 does the same.
					ByteRecord record = new ByteRecord();
					record.readBytes(bytes);
					record.release();
					break;
				}
				case 37895:
					this.textMetrics.count = (short)slot.charValue;
					break;
				case 50701:
					if(this.tabStops != null) {
						this.tabStops.release();
						this.tabStops = null;
					}

					this.tabStops = new CompositeBlock();
					if(!this.tabStops.readFrom(bytes, kind) && this.tabStops != null) {
						this.tabStops.release();
						this.tabStops = null;
					}
					break;
				case 50765:
					if(this.shadingInfo != null) {
						this.shadingInfo.release();
						this.shadingInfo = null;
					}

					if(this.borderInfo != null) {
						this.borderInfo.release();
						this.borderInfo = null;
					}

					this.borderInfo = new ByteBlockRecord();
					this.borderInfo.readBytes(bytes);
					break;
				case 50766:
					if(this.dropCapBefore != null) {
						this.dropCapBefore.release();
						this.dropCapBefore = null;
					}

					if(this.tabsBefore != null) {
						this.tabsBefore.release();
						this.tabsBefore = null;
					}

					this.dropCapBefore = new FlagRecordHolder();
					this.dropCapBefore.readFrom(bytes);
					break;
				case 50767:
					if(this.dropCapLeft != null) {
						this.dropCapLeft.release();
						this.dropCapLeft = null;
					}

					if(this.tabsLeft != null) {
						this.tabsLeft.release();
						this.tabsLeft = null;
					}

					this.dropCapLeft = new FlagRecordHolder();
					this.dropCapLeft.readFrom(bytes);
					break;
				case 50768:
					if(this.dropCapAfter != null) {
						this.dropCapAfter.release();
						this.dropCapAfter = null;
					}

					if(this.tabsCenter != null) {
						this.tabsCenter.release();
						this.tabsCenter = null;
					}

					this.dropCapAfter = new FlagRecordHolder();
					this.dropCapAfter.readFrom(bytes);
					break;
				case 50769:
					if(this.dropCapRight != null) {
						this.dropCapRight.release();
						this.dropCapRight = null;
					}

					if(this.tabsRight != null) {
						this.tabsRight.release();
						this.tabsRight = null;
					}

					this.dropCapRight = new FlagRecordHolder();
					this.dropCapRight.readFrom(bytes);
					break;
				case 54792:
					// This replaces the table inside the textMetrics object that zerFields
					// created.
					this.textMetrics.table = new Table2();
					this.textMetrics.table.readFrom(bytes, kind);
					break;
				case 54793:
					if(this.frameTop != null) {
						this.frameTop.release();
						this.frameTop = null;
					}

					if(this.frameBottom != null) {
						this.frameBottom.release();
						this.frameBottom = null;
					}

					if(this.frameLeft != null) {
						this.frameLeft.release();
						this.frameLeft = null;
					}

					if(this.frameRight != null) {
						this.frameRight.release();
						this.frameRight = null;
					}

					// 54793 clears all four frames and keeps only frameRight.
					this.frameRight = new TripleListRecord();
					this.frameRight.readEntries(bytes, kind);
					break;
				case 54796:
				case 54898:
					if(this.frameLeft != null) {
						this.frameLeft.release();
						this.frameLeft = null;
					}

					if(this.frameRight != null) {
						this.frameRight.release();
						this.frameRight = null;
					}

					// Each single-side frame tag clears its own old value and frameRight, and
					// leaves the other sides in place.
					this.frameLeft = new IntPairListRecord();
					this.frameLeft.readEntries(bytes, kind);
					break;
				case 54802:
				case 54896:
					if(this.frameTop != null) {
						this.frameTop.release();
						this.frameTop = null;
					}

					if(this.frameRight != null) {
						this.frameRight.release();
						this.frameRight = null;
					}

					this.frameTop = new IntPairListRecord();
					this.frameTop.readEntries(bytes, kind);
					break;
				case 54806:
				case 54897:
					if(this.frameBottom != null) {
						this.frameBottom.release();
						this.frameBottom = null;
					}

					if(this.frameRight != null) {
						this.frameRight.release();
						this.frameRight = null;
					}

					this.frameBottom = new IntPairListRecord();
					this.frameBottom.readEntries(bytes, kind);
					break;
				case 54880: {
					ByteBlockRecord record = new ByteBlockRecord();
					record.readBytes(bytes);
					record.release();
					break;
				}
				}
				break;
			}
			}
		}

	}

	public final void applyStyle(StyleSheet styleSheet, ParagraphSpan span) {
		// Base styles are applied first, then this style, then the span's own slots, so direct
		// slots win.
		this.styleIndex = span.styleIndex;
		this.applyStyleById(styleSheet, this.styleIndex);
		this.applySprms(span.children);
	}

	// Applies the base styles first, then the style's own properties.
	private void applyStyleById(StyleSheet styleSheet, char styleId) {
		SectionProperties3 style = (SectionProperties3)CurrencyData.itemAt((ArgList)styleSheet.styleList, (int)styleId);
		if(style != null) {
			char baseStyleId = style.sectionSettings.props.styleIndex;
			if(baseStyleId != '\u0fff') {
				this.applyStyleById(styleSheet, baseStyleId);
			}

			// A style's slots live in bottomBorder._slots; a style without them contributes only
			// its base style's properties.
			if(style.bottomBorder != null) {
				this.applySprms(style.bottomBorder._slots);
			}
		}

	}

	// Right-to-left paragraphs swap the legacy left and right codes.
	public final short getJustification() {
		byte right = 2;
		short code = this.justificationCode;
		// Example: with bidi and a legacy code, 0 gives 2, 2 gives 0, and 1 or 3 stay unchanged. A
		// code from 9313, or any code on a non-bidi paragraph, is returned as stored.
		if(this.bidi && this.justificationIsLegacy) {
			if(code == 0) {
				return (short)right;
			}
			switch(code) {
			case 2:
				return 0;
			default:
				return code;
			}
		}
		return code;
	}
}
