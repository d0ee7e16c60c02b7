package formula;

final class ConditionalFormatRecord2 extends TextNode
{
	private TextSpan formula1 = null;
	private TextSpan formula2 = null;
	private TextSpan formula3 = null;
	private byte priority = 0;
	private int startRow = 0;
	private int endRow = 0;
	private int startCol = 0;
	private int endCol = 0;
	private StringRecord header = new StringRecord();
	private byte ruleType = 0;
	private byte flags = 0;
	private WrapperRecord ranges = new WrapperRecord();
	private char dxfIndex = '\0';
	private char dxfIndex2 = '\0';
	private byte subFlags = 0;
	private StopListRule iconSetRule = null;
	private PatternRule dataBarRule = null;
	private ByteRangeRule colorScaleRule = null;
	private RecordGroup extRule = null;

	public ConditionalFormatRecord2()
	{
		this.formula1 = null;
		this.formula2 = null;
		this.formula3 = null;
		this.priority = 0;
		this.startRow = 0;
		this.endRow = 0;
		this.startCol = 0;
		this.endCol = 0;
	}

	@Override
	public final void onReleased()
	{
		this.header = null;
		this.ranges = null;
		this.iconSetRule = null;
		this.dataBarRule = null;
		this.colorScaleRule = null;
		this.extRule = null;
		if (this.formula1 != null)
		{
			this.formula1.release();
			this.formula1 = null;
		}

		if (this.formula2 != null)
		{
			this.formula2.release();
			this.formula2 = null;
		}

		if (this.formula3 != null)
		{
			this.formula3.release();
			this.formula3 = null;
		}

	}

	@Override
	public final boolean readFrom(CharCode fontContext, DataReader reader, int length)
	{
		boolean result;
		if (this.header.readFrom(reader))
		{
			result = true;
		}
		else
		{
			result = false;
		}

		if(result) {
			this.ruleType = CurrencyData.readByte(reader);
			this.flags = CurrencyData.readByte(reader);
			char formula1Len = CurrencyData.readChar(reader);
			char formula2Len = CurrencyData.readChar(reader);
			if(this.ranges.read(fontContext, reader)) {
				result = true;
			} else {
				result = false;
			}

			if(formula1Len > '\u0000') {
				this.formula1 = new TextSpan();
				if(result && this.formula1.readWith(reader, formula1Len, formula1Len)) {
					result = true;
				} else {
					result = false;
				}
			}

			if(formula2Len > '\u0000') {
				this.formula2 = new TextSpan();
				if(result && this.formula2.readWith(reader, formula2Len, formula2Len)) {
					result = true;
				} else {
					result = false;
				}
			}

			this.formula3 = new TextSpan();
			if(result && this.formula3.readFrom(reader)) {
				result = true;
			} else {
				result = false;
			}

			if(result) {
				this.priority = CurrencyData.readByte(reader);
				this.dxfIndex = CurrencyData.readChar(reader);
				this.dxfIndex2 = CurrencyData.readChar(reader);
				this.subFlags = CurrencyData.readByte(reader);
				this.startRow = CurrencyData.readInt32(reader);
				this.endRow = CurrencyData.readInt32(reader);
				this.startCol = CurrencyData.readInt32(reader);
				this.endCol = CurrencyData.readInt32(reader);
				switch(this.ruleType) {
				case 3:
					this.iconSetRule = new StopListRule();
					result = this.iconSetRule.readFrom(reader);
					break;
				case 4:
					this.dataBarRule = new PatternRule();
					result = this.dataBarRule.readFrom(reader);
					break;
				case 5:
					this.colorScaleRule = new ByteRangeRule();
					result = this.colorScaleRule.readFrom(reader);
					break;
				case 6:
					this.extRule = new RecordGroup();
					result = this.extRule.readFrom(reader);
				}
			}
		}

		return result;
	}

	@Override
	public final int getLength(CharCode fontContext)
	{
		int sizePrefix = this.header.getByteLength() + 2 + this.ranges.getLength(fontContext) + 2;
		if (this.formula1 != null)
		{
			sizePrefix += this.formula1.getLength();
		}

		sizePrefix += 2;
		if (this.formula2 != null)
		{
			sizePrefix += this.formula2.getLength();
		}

		sizePrefix += this.formula3.getLength() + 2;
		sizePrefix += 6 + 16;
		switch (this.ruleType) {
			case 3:
				sizePrefix += this.iconSetRule.getByteLength();
				return sizePrefix;
			case 4:
				sizePrefix += this.dataBarRule.getByteLength();
				return sizePrefix;
			case 5:
				ByteRangeRule colorScale = this.colorScaleRule;
				sizePrefix += 6;
				return sizePrefix;
			case 6:
				sizePrefix += this.extRule.getByteLength();
			default:
				return sizePrefix;
		}
	}

	@Override
	public final boolean writeTo(CharCode fontContext, BinaryOutput output)
	{
		boolean writeSuccess = this.header.writeTo(output) && CurrencyData.writeByte(output, this.ruleType) && CurrencyData.writeByte(output, this.flags);
		char aChar;
		if (this.formula1 == null)
		{
			aChar = '\u0000';
		}
		else
		{
			aChar = this.formula1.getCode();
		}

		writeSuccess = writeSuccess && CurrencyData.writeChar(output, aChar);
		if (this.formula2 == null)
		{
			aChar = '\u0000';
		}
		else
		{
			aChar = this.formula2.getCode();
		}

		writeSuccess = writeSuccess && CurrencyData.writeChar(output, aChar) && this.ranges.writeTo(fontContext, output);
		if (this.formula1 != null)
		{
			writeSuccess = writeSuccess && this.formula1.writeTo(output);
		}

		if (this.formula2 != null)
		{
			writeSuccess = writeSuccess && this.formula2.writeTo(output);
		}

		writeSuccess = writeSuccess && this.formula3.matchCode(output) && CurrencyData.writeByte(output, this.priority) && CurrencyData.writeChar(output, this.dxfIndex) && CurrencyData.writeChar(output, this.dxfIndex2) && CurrencyData.writeByte(output, this.subFlags) && CurrencyData.writeInt32(output, this.startRow) && CurrencyData.writeInt32(output, this.endRow) && CurrencyData.writeInt32(output, this.startCol) && CurrencyData.writeInt32(output, this.endCol);

		switch (this.ruleType)
		{
			case 3:
				if (writeSuccess && this.iconSetRule.write(output))
				{
					writeSuccess = true;
				}
				else
				{
					writeSuccess = false;
				}
				break;
			case 4:
				if (writeSuccess && this.dataBarRule.write(output))
				{
					writeSuccess = true;
				}
				else
				{
					writeSuccess = false;
				}
				break;
			case 5:
				if (writeSuccess && this.colorScaleRule.write(output))
				{
					writeSuccess = true;
				}
				else
				{
					writeSuccess = false;
				}
				break;
			case 6:
				if (writeSuccess && this.extRule.writeTo(output))
				{
					writeSuccess = true;
				}
				else
				{
					writeSuccess = false;
				}
				break;
		}

		return writeSuccess;
	}

	@Override
	public final boolean applyVisitor(CellRangeMover visitor)
	{
		TextNode treeNode = this.parent;
		if (treeNode != null)
		{
			CharValue row = new CharValue('\u0000');
			CharValue col = new CharValue('\u0000');
			if (treeNode.readRange(row, col))
			{
				if (this.formula1 != null)
				{
					this.formula1.applyVisitor(visitor, row.value, col.value);
				}

				if (this.formula2 != null)
				{
					this.formula2.applyVisitor(visitor, row.value, col.value);
				}

				if (this.formula3 != null)
				{
					this.formula3.applyVisitor(visitor, row.value, col.value);
				}

				switch (this.ruleType) {
				case 3:
					this.iconSetRule.applyRange(visitor, row.value, col.value);
					break;
				case 4:
					this.dataBarRule.applyRange(visitor, row.value, col.value);
					break;
				case 6:
					this.extRule.apply(visitor, row.value, col.value);
					break;
				default:
					return true;
				}
			}
		}

		return true;
	}
}
