/*
 * Walks a layout tree and records one ParagraphSpan per paragraph into a ValueList, tracking the
 * running byte position of the text. onElementStart opens a span at the current position and fills
 * it with property slots from the paragraph's style. onBlock advances the position past text, and
 * onElementRange closes spans by setting their end offset and adds table slots. The spans' offsets
 * come out right only when these callbacks arrive in document order, because position is shared by
 * all three.
 */
package formula;

public final class ParagraphWriter extends BaseElementFilter {
	
	public ParagraphWriter(ValueList source, int position, boolean twoByteChars) {
		this.source = source;
		this.position = position;
		this.twoByteChars = twoByteChars;
	}
	
	private ValueList source = null;
	private int position = 0;
	/**
	 * When true each character takes 2 bytes of position, otherwise 1.
	 */
	private boolean twoByteChars = false;
	
	@Override
	public final void onElementStart(LayoutNode node, int index, int count) {
		ValueSlot slot;
		if(node instanceof Paragraph) {
			Paragraph paragraph = (Paragraph)node;
			// The end offset stays 0 until onElementRange sets it; the retained reference lets the
			// paragraph reach its span.
			ParagraphSpan span = new ParagraphSpan(this.position, 0);
			CurrencyData.appendEntry(this.source, span, false);
			paragraph.span = (ParagraphSpan)span.retain();
			Paragraph2 format = paragraph.getStyle();
			if(format != null) {
				ParagraphSpacing indent = format.getIndent();
				if(indent != null) {
					int flags = (int)indent.getFlags();
					// Each set bit yields one value: inches times 1440, rounded half away from
					// zero, then stored as a 16-bit char. So 0.5 becomes 720, and -0.3 becomes
					// -432, held as 65104.
					if((flags & 1) != 0) {
						double value = indent.getIndent();
						char twips;
						if(1440.0D * value < 0.0D) {
							twips = (char)((int)(value * 1440.0D - 0.5D));
						} else {
							twips = (char)((int)(value * 1440.0D + 0.5D));
						}

						// The same value goes out under tags 33886 and 33807, which applySprms
						// stores in rightIndent (33807 only when bidi is off).
						slot = (new ValueSlot()).setCharValue('\u845e', twips);
						CurrencyData.addSlot(span.children, slot, false);
						slot = (new ValueSlot()).setCharValue('\u840f', twips);
						CurrencyData.addSlot(span.children, slot, false);
					}

					if((flags & 2) != 0) {
						double value = indent.getLeftMargin();
						char twips;
						if(1440.0D * value < 0.0D) {
							twips = (char)((int)(value * 1440.0D - 0.5D));
						} else {
							twips = (char)((int)(value * 1440.0D + 0.5D));
						}

						// Tags 33885 and 33806, which applySprms stores in leftIndent (33806 only
						// when bidi is off).
						slot = (new ValueSlot()).setCharValue('\u845d', twips);
						CurrencyData.addSlot(span.children, slot, false);
						slot = (new ValueSlot()).setCharValue('\u840e', twips);
						CurrencyData.addSlot(span.children, slot, false);
					}

					if((flags & 4) != 0) {
						double value = indent.getSpacing();
						char twips;
						if(1440.0D * value < 0.0D) {
							twips = (char)((int)(value * 1440.0D - 0.5D));
						} else {
							twips = (char)((int)(value * 1440.0D + 0.5D));
						}

						// Tag 42003 carries space before; the flag-8 branch below uses 42004 for
						// space after.
						slot = (new ValueSlot()).setCharValue('\ua413', twips);
						CurrencyData.addSlot(span.children, slot, false);
					}

					if((flags & 8) != 0) {
						double value = indent.getSpaceAfter();
						char twips;
						if(1440.0D * value < 0.0D) {
							twips = (char)((int)(value * 1440.0D - 0.5D));
						} else {
							twips = (char)((int)(value * 1440.0D + 0.5D));
						}

						slot = (new ValueSlot()).setCharValue('\ua414', twips);
						CurrencyData.addSlot(span.children, slot, false);
					}
				}

				LineSpacingRecord spacing = format.getSpacing();
				if(spacing != null) {
					PackedCharPair packed = new PackedCharPair();
					LineSpacingRule rule = spacing.lineSpacingRule;

					switch(rule) {
					case _line_spacing_multiplier:
						// Multiplier spacing is counted in 240ths with high = 1, so 1.5 gives 360.
						int scaled = (int)(spacing.getSpacing() * 240.0D);
						packed.high = 1;
						packed.low = (char)scaled;
						break;
					case _line_spacing_at_least:
					case _line_spacing_exact:
						double points = spacing.spacing;
						short twentieths;
						if(20.0D * points < 0.0D) {
							twentieths = (short)((int)(points * 20.0D - 0.5D));
						} else {
							twentieths = (short)((int)(points * 20.0D + 0.5D));
						}

						packed.high = 0;
						if(rule == LineSpacingRule._line_spacing_at_least) {
							packed.low = (char)twentieths;
						} else {
							// Exact spacing is stored negated in 16 bits: 12 points gives 240
							// twentieths and low = 65535 - 240 + 1 = 65296, while at-least keeps
							// 240. In both cases high is 0, and the pair goes out as one int under
							// tag 25618.
							packed.low = (char)('\uffff' + -twentieths + 1);
						}
					}

					int packedValue = packed.getPacked();
					slot = (new ValueSlot()).setIntValue('\u6412', packedValue);
					CurrencyData.addSlot(span.children, slot, false);
					packed.release();
				}

				int alignmentCode = 0;
				int legacyAlignmentCode = 0;
				TextAlignProps alignProps = new TextAlignProps(TextAlignment._ta_left);
				format.readAlignment(alignProps, true);
				// Tags 9219 and 9313 get the same code: left 0, center 1, right 2, justified 3;
				// any other alignment leaves 0.
				switch(alignProps.alignment) {
				case _ta_left:
					legacyAlignmentCode = 0;
					alignmentCode = 0;
					break;
				case _ta_center:
					legacyAlignmentCode = 1;
					alignmentCode = 1;
					break;
				case _ta_right:
					legacyAlignmentCode = 2;
					alignmentCode = 2;
					break;
				case _ta_justified:
					legacyAlignmentCode = 3;
					alignmentCode = 3;
				}

				slot = (new ValueSlot()).setByteValue('\u2403', (byte)legacyAlignmentCode);
				CurrencyData.addSlot(span.children, slot, false);
				slot = (new ValueSlot()).setByteValue('\u2461', (byte)alignmentCode);
				CurrencyData.addSlot(span.children, slot, false);
			}

			boolean bidi = paragraph.isRightToLeft();
			// Tag 9281 comes after the indent slots, and applySprms consults bidi only for the
			// slots that follow it.
			slot = (new ValueSlot()).setByteValue('\u2441', (byte)(bidi?1:0));
			CurrencyData.addSlot(span.children, slot, false);
		}

	}

	@Override
	public final void onElementRange(LayoutNode node, int level, int index, int count) {
		// Each paragraph or row mark takes one character, so from position 10 with two-byte
		// characters next is 12.
		int next = this.position + (this.twoByteChars?2:1);
		boolean inTable;
		ParagraphSpan span;
		if(node instanceof TableRow3) {
			span = new ParagraphSpan(this.position, next);
			CurrencyData.appendEntry(this.source, span, false);
			ColorUtil.applyRowSpan(span, (TableRow3)node);
			this.position = next;
			inTable = false;
		} else if(!(node instanceof Section) && !(node instanceof Column)) {
			// A paragraph that is not its container's last child ends here. The last one is closed
			// by its Section or Column call, which reuses the last span if that child is a
			// paragraph and otherwise appends a new one.
			if(node instanceof Paragraph && index < count - 1) {
				span = (ParagraphSpan)CurrencyData.lastOf(this.source);
				this.position = next;
				span.offsetY = next;
				inTable = node.parent instanceof Column;
			} else {
				span = null;
				inTable = false;
			}
		} else {
			if((int)node.getChildCount() > 0 && (ContainerNode)node.getLastChild() instanceof Paragraph) {
				span = (ParagraphSpan)CurrencyData.lastOf(this.source);
				span.offsetY = next;
			} else {
				span = null;
			}

			if(span == null) {
				span = new ParagraphSpan(this.position, next);
				CurrencyData.appendEntry(this.source, span, false);
			}

			inTable = node instanceof Column;
			this.position = next;
		}

		// Table content gets tag 9238 = 1 and the node depth under 26185; depths above 1 also get
		// tag 9291.
		if(inTable) {
			int depth = (int)node.getDepth();
			ValueSlot slot = (new ValueSlot()).setByteValue('\u2416', (byte)1);
			CurrencyData.addSlot(span.children, slot, false);
			slot = (new ValueSlot()).setIntValue('\u6649', depth);
			CurrencyData.addSlot(span.children, slot, false);
			if(depth > 1) {
				slot = (new ValueSlot()).setByteValue('\u244b', (byte)1);
				CurrencyData.addSlot(span.children, slot, false);
			}
		}

	}

	@Override
	public final void onBlock(LayoutNode block, int index) {
		int length;
		if(block instanceof TextShape) {
			length = CurrencyData.lengthOrZero(((TextShape)block).getText());
		} else {
			length = block.getSize();
		}

		int charWidth = this.twoByteChars?2:1;
		// Text blocks advance by character count times width, and other blocks by getSize.
		this.position += length * charWidth;
	}
}
