package formula;

/// <summary>
/// A series record with its optional linked records and parsed formulas.
/// </summary>
final class ChartSeries extends DocumentLayoutHelper
{
	@Override
	public final void onReleased()
	{
		if (layout != null)
		{
			layout.release();
			layout = null;
		}
		if (format != null)
		{
			format.release();
			format = null;
		}
		if (label != null)
		{
			label.release();
			label = null;
		}
		if (extraData != null)
		{
			extraData.release();
			extraData = null;
		}
		if (descriptor != null)
		{
			descriptor.release();
			descriptor = null;
		}
		if (formula != null)
		{
			formula.release();
			formula = null;
		}
		if (altFormula != null)
		{
			altFormula.release();
			altFormula = null;
		}
	}
	public ChartSeries()
	{
		layout = new CharacterPropsAtom();
		label = null;
		extraData = null;
		descriptor = null;
		resolved = false;
		format = null;
		formula = null;
		altFormula = null;
		revision = (int)(1);
	}
	/// <summary>
	/// Loads the series properties.
	/// </summary>
	/// <param name="order">The order.</param>
	/// <param name="charCode">The chart code.</param>
	/// <param name="reader">The reader.</param>
	/// <param name="recordSize">Size of the record.</param>
	/// <returns>System.Boolean.</returns>
	public final boolean loadFromRecord(EvalContext order, CharCode charCode, DataReader reader, int recordSize)
	{
		boolean result = layout.readFrom(charCode, reader, recordSize);
		char recordType = ColorUtil.peekRecordType(reader);
		if (recordType == 0x0221)
		{
			extraData = new ExtraDataRecord();
			result = extraData.readWithHeader(charCode, reader);
		}
		if (recordType == 0x0236)
		{
			descriptor = new CellDescriptor();
			result = descriptor.readWithHeader(charCode, reader);
		}
		if ((recordType == 0x00BC) || (recordType == 0x04BC))
			result = order.readFaceRecord(charCode, reader);
		if ((layout.getCharValue() == 0xFFFF) 
			&& (layout.createHandler() == 0) 
			&& (ColorUtil.peekRecordType(reader) == 0x0207))
			label = ColorUtil.readString(reader);
		return result;
	}
	public final boolean saveToRecord(EvalContext order, CharCode charCode, BinaryOutput writer)
	{
		boolean result = true;
		if (this.formula != null)
		{
			ByteArrayWriter py = new ByteArrayWriter(100);
			result = this.formula.evaluate(py);
			if (result)
			{
				IntHolder2 data_length = new IntHolder2((int)(0));
				byte[] data = py.toByteArray(data_length);
				this.layout.setData(data, data_length.value);
			}
			py.release();
		}
		result = (result) && (this.layout.matchChar((char)('\u0006'), charCode, writer));
		if ((result) && (this.extraData != null))
		{
			if (this.altFormula != null)
			{
				ByteArrayWriter py = new ByteArrayWriter(100);
				result = this.altFormula.evaluate(py);
				if (result)
				{
					IntHolder2 data_length = new IntHolder2((int)(0));
					byte[] data = py.toByteArray(data_length);
					this.extraData.setData(data, data_length.value);
				}
				py.release();
			}
			result = (result) && (this.extraData.matchChar((char)('\u0221'), charCode, writer));
		}
		if (result && (this.descriptor != null))
			result = this.descriptor.matchChar((char)('\u0236'), charCode, writer);
		if ((result) && (this.layout.hasFlagEight((char)('\b'))))
		{
			char charValue = this.layout.getSecondaryChar();
			FontFace fm = order.findFace(this.layout.getPrimaryChar(), charValue);
			if ((fm != null) && (!fm.getFlagged()))
			{
				result = fm.matchChar((char)('\u04BC'), charCode, writer);
				fm.setFlagged(true);
			}
		}
		if ((result) && (this.label != null))
			result = ColorUtil.writeString(writer, this.label);
		return result;
	}
	/// <summary>
	/// Gets the parsed formula of the main record, parsing it on first use.
	/// </summary>
	private ParsedFormula getPrimaryText()
	{
		if (this.formula == null)
		{
			byte[] data = this.layout.getData();
			this.formula = ColorUtil.parseFormula(data, 2, this.layout.getDataLength() - 2,
				(char)((data[0] & 0xFF) + ((data[1] & 0xFF) << 8)));
		}
		return this.formula;
	}
	/// <summary>
	/// Gets the parsed formula of the linked record, parsing it on first use.
	/// </summary>
	private ParsedFormula getSecondaryText()
	{
		if ((this.extraData != null) && (this.altFormula == null))
		{
			byte[] data = this.extraData.getData();
			this.altFormula = ColorUtil.parseFormula(data, 2, this.extraData.getDataLength() - 2,
				(char)((data[0] & 0xFF) + ((data[1] & 0xFF) << 8)));
		}
		return this.altFormula;
	}
	/// <summary>
	/// Applies the transformation.
	/// </summary>
	/// <param name="node">The node.</param>
	public final void applyTransform(CellRangeMover node)
	{
		node.setModified(false);
		ParsedFormula eg = this.getPrimaryText();
		if (eg != null)
		{
			char charCode = this.layout.getSecondaryChar();
			eg.filterTokens(node, this.layout.getPrimaryChar(), charCode);
		}
		if (node.getFlag())
		{
			if (this.extraData != null)
				this.transformPrimary(node);
			if (this.descriptor != null)
				this.transformSecondary(node);
		}
		if (node.getModified())
			this.reset();
	}
	/// <summary>
	/// Transforms primary reference .
	/// </summary>
	/// <param name="filter">The filter.</param>
	private void transformPrimary(CellRangeMover filter)
	{
		char last_row = this.extraData.getFirstCode();
		char last_col = this.extraData.getSecondCode();
		byte first_row = this.extraData.getFirstByte();
		byte first_col = this.extraData.getSecondByte();
		int row_delta = filter.getDeltaRow();
		int col_delta = filter.getDeltaCol();
		if (!filter.crossesBounds((char)(first_row), last_row, (char)(first_col), last_col))
		{
			if (filter.isContained((char)(first_row), last_row))
			{
				this.extraData.setFirstCode((char)(last_row + row_delta));
				this.extraData.setFirstByte((byte)(first_row + col_delta));
			}
			if (filter.isContained((char)(first_col), last_col))
			{
				this.extraData.setSecondCode((char)(last_col + row_delta));
				this.extraData.setSecondByte((byte)(first_col + col_delta));
			}
		}
		ParsedFormula eg = this.getSecondaryText();
		if (eg != null)
		{
			char charCode = this.layout.getSecondaryChar();
			eg.filterTokens(filter, this.layout.getPrimaryChar(), charCode);
		}
	}
	/// <summary>
	/// Transforms secondary reference.
	/// </summary>
	/// <param name="filter">The filter.</param>
	private void transformSecondary(CellRangeMover filter)
	{
		char last_row = this.descriptor.createHandler();
		char first_row = this.descriptor.getLastRow();
		byte last_col = this.descriptor.getHorizontalMerge();
		byte first_col = this.descriptor.getVerticalMerge();
		char col_index = this.descriptor.getColumn();
		short col_width = this.descriptor.getWidth();
		char rs = this.descriptor.getRowSpan();
		short indent = this.descriptor.getPadding();
		int row_delta = filter.getDeltaRow();
		int col_delta = filter.getDeltaCol();
		if (!filter.crossesBounds((char)(last_col), last_row, (char)(first_col), first_row))
		{
			if (filter.isContained((char)(last_col), last_row))
			{
				this.descriptor.setFirstRow((char)(last_row + row_delta));
				this.descriptor.setHorizontalMerge((byte)(last_col + col_delta));
			}
			if (filter.isContained((char)(first_col), first_row))
			{
				this.descriptor.setLastRow((char)(first_row + row_delta));
				this.descriptor.setVerticalMerge((byte)(first_col + col_delta));
			}
		}
		if (!this.descriptor.hasFlag((char)(16)))
		{
			if (filter.intersects((char)(col_width), col_index))
			{
				this.descriptor.setFlag((char)(16), true);
				this.descriptor.setColumn((char)(0xFFFF));
				this.descriptor.setWidth((short)(-1));
			}
			else if (filter.isContained((char)(col_width), col_index))
			{
				this.descriptor.setColumn((char)(col_index + row_delta));
				this.descriptor.setWidth((short)(col_width + col_delta));
			}
		}
		if (this.descriptor.hasFlag((char)(8)) 
				&& !this.descriptor.hasFlag((char)(32)))
		{
			if (filter.intersects((char)(indent), rs))
			{
				this.descriptor.setFlag((char)(32), true);
				this.descriptor.setRowSpan((char)(0xFFFF));
				this.descriptor.setPadding((short)(-1));
			}
			else if (filter.isContained((char)(indent), rs))
			{
				this.descriptor.setRowSpan((char)(rs + row_delta));
				this.descriptor.setPadding((short)(indent + col_delta));
			}
		}
	}
	/// <summary>
	/// Whether the format has been resolved.
	/// </summary>
	private boolean resolved = false;
	/// <summary>
	/// The format
	/// </summary>
	private StyleFormat format = null;
	/// <summary>
	/// The main record.
	/// </summary>
	public CharacterPropsAtom layout = null;
	/// <summary>
	/// The trailing string record.
	/// </summary>
	private StringValue label = null;
	/// <summary>
	/// The linked record of type 0x221.
	/// </summary>
	private ExtraDataRecord extraData = null;
	/// <summary>
	/// The linked record of type 0x236.
	/// </summary>
	private CellDescriptor descriptor = null;
	/// <summary>
	/// The revision, incremented on each reset.
	/// </summary>
	public int revision = 0;
	/// <summary>
	/// The parsed formula of the main record.
	/// </summary>
	private ParsedFormula formula = null;
	/// <summary>
	/// The parsed formula of the 0x221 record.
	/// </summary>
	private ParsedFormula altFormula = null;
	/// <summary>
	/// Resolves the format, building it on first use.
	/// </summary>
	/// <returns>StyleFormat.</returns>
	public final StyleFormat resolveFormat(EvalContext context)
	{
		boolean has_range = false;
		if (!this.resolved)
		{
			this.format = new StyleFormat(this);
			StringValue t = null;
			ParsedFormula f = null;
			int kind_ = getKind();
			format.setKind(kind_);
			char c0 = layout.getPrimaryChar();
			char cd = layout.getSecondaryChar();
			if (kind_ == SeriesKind.LINKED)
			{
				CharValue ref0 = new CharValue((char)(0));
				CharValue ref1 = new CharValue((char)(0));
				has_range = getPrimaryText().extractRange(ref0, ref1);
				if (has_range)
				{
					format.setIndexA(ref0.value);
					format.setIndexB(ref1.value);
					has_range = ((ref0.value == c0) && (ref1.value == cd)) ? false : true;
				}
				if (!has_range)
				{
					FontFace fm = context.findFace(c0, cd);
					if (fm != null)
					{
						f = fm.getTable();
						t = ColorUtil.formatRange(fm.createHandler(), fm.getAscent(),
								fm.getRightBearing(), fm.getDescent());
					}
				}
			}
			else if (kind_ == SeriesKind.EXTRA_DATA)
			{
				f = getSecondaryText();
				t = ColorUtil.formatRange(this.extraData.getFirstCode(), this.extraData.getFirstByte(), this.extraData.getSecondCode(),
						this.extraData.getSecondByte());
			}
			else if (kind_ == SeriesKind.DESCRIPTOR)
				t = ColorUtil.formatRange(this.descriptor.createHandler(), this.descriptor.getHorizontalMerge(), this.descriptor.getLastRow(),
						this.descriptor.getVerticalMerge());
			else
			{
				f = getPrimaryText();
				CharValue ref0 = new CharValue((char)(0));
				CharValue ref1 = new CharValue((char)(0));
				has_range = getPrimaryText().extractRange(ref0, ref1);
				if (has_range)
				{
					this.format.setKind(SeriesKind.EXTRA_DATA);
					this.format.clearFlagE(false);
					this.format.setIndexA(ref0.value);
					this.format.setIndexB(ref1.value);
					this.format.setParent(context.getFormat(ref0.value, ref1.value));
				}
			}
			this.format.setPrefixText(t);
			if (t != null)
			{
				t.release();
				t = null;
			}
			if (!has_range)
			{
				StringValue text_ = null;
				if (f != null)
				{
					text_ = buildFromText(f, context);
				}
				else if (kind_ == SeriesKind.DESCRIPTOR)
					text_ = CurrencyData.getEmptyString();
				if (text_ == null)
				{
					if (this.format != null)
					{
						format.release();
						format = null;
					}
				}
				else
				{
					this.format.setFlagDText(text_);
					if (text_ != null)
					{
						text_.release();
						text_ = null;
					}
				}
			}
			this.resolved = true;
		}
		return this.format;
	}
	/// <summary>
	/// Resolves the text value of the given formula.
	/// </summary>
	private StringValue buildFromText(ParsedFormula tokens, EvalContext context)
	{
		char charCode = this.layout.getSecondaryChar();
		return tokens.resolveValue(context, this.layout.getPrimaryChar(), charCode);
	}
	/// <summary>
	/// Applies the format.
	/// </summary>
	/// <param name="order">The context.</param>
	/// <param name="fmt">The format.</param>
	public final boolean applyFormat(EvalContext order, StyleFormat fmt)
	{
		boolean result = false;
		ValueList inst = new ValueList();
		if (FormulaGrammar.parseInto(fmt.getFlagDText(), order, inst))
		{
			if (this.extraData != null)
			{
				this.extraData.release();
				this.extraData = null;
			}
			if (this.descriptor != null)
			{
				this.descriptor.release();
				this.descriptor = null;
			}
			if (this.formula != null)
			{
				this.formula.release();
				this.formula = null;
			}
			if (this.altFormula != null)
			{
				this.altFormula.release();
				this.altFormula = null;
			}
			layout.clearFlagEight((char)(8), false);
			switch (ChartTypeSwitchMap.kindMap[fmt.getKind() - 1])
			{
				case 1:
					this.formula = new ParsedFormula(inst);
					result = true;
					break;
			}
		}
		if (result)
		{
			this.reset();
			this.revision = 1;
		}
		else
		{
			CurrencyData.releaseItems(inst);
			inst.release();
		}
		return result;
	}
	/**
	 * Returns series kind ({@link SeriesKind}).
	 * @return series kind.
	 */
	public final int getKind()
	{
		int code = SeriesKind.FORMULA;
		if (layout.hasFlagEight((char)(8)))
			code = SeriesKind.LINKED;
		else
		{
			if (this.extraData != null)
				code = SeriesKind.EXTRA_DATA;
			else if (this.descriptor != null)
				code = SeriesKind.DESCRIPTOR;
		}
		return code;
	}
	/// <summary>
	/// Gets the bounds.
	/// </summary>
	/// <param name="col1">The col1.</param>
	/// <param name="row1">The row1.</param>
	/// <param name="col2">The col2.</param>
	/// <param name="row2">The row2.</param>
	public final void getBounds(CharValue col1, CharValue row1, CharValue col2, CharValue row2)
	{
		int c = getKind();
		if (c == SeriesKind.EXTRA_DATA)
		{
			col1.value = (char)(this.extraData.getFirstByte());
			row1.value = this.extraData.getFirstCode();
			col2.value = (char)(this.extraData.getSecondByte());
			row2.value = (this.extraData.getSecondCode());
		}
		else if (c == SeriesKind.DESCRIPTOR)
		{
			col1.value = (char)(this.descriptor.getHorizontalMerge());
			row1.value = this.descriptor.createHandler();
			col2.value = (char)(this.descriptor.getVerticalMerge());
			row2.value = this.descriptor.getLastRow();
		}
	}
	/// <summary>
	/// Resets this instance.
	/// </summary>
	public final void reset()
	{
		this.resolved = false;
		if (this.format != null)
		{
			this.format.release();
			this.format = null;
		}
		if (this.label != null)
		{
			this.label.release();
			this.label = null;
		}
		layout.setValueA((byte)(0));
		layout.setValueB((byte)(0));
		layout.setValueC((byte)(0));
		layout.setValueD((byte)(0));
		layout.setValueE((byte)(0));
		layout.setValueH((byte)(0));
		layout.setCharValue((char)(0));
		this.revision++;
	}
}
