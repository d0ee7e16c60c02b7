/*
 * Holds one record as a kind and a size plus either a raw byte array or a TextNode handler chosen
 * by the kind. readFrom picks the handler from the kind and reads through it, or stores raw bytes
 * when the kind has no handler. serialize and readRecord produce output from whichever form is
 * present, and computeSize takes the handler's length over the stored size. Visitor, bounds and
 * measure calls go to the handler, returning true or MeasureResult.NONE when there is none.
 * attachTo links a record under a parent whose handler keeps it.
 */
package formula;

final class FormulaRecord extends DocumentLayoutHelper
{
	public FormulaRecord()
	{
		this.kind = (char)(0);
		this.size = (0);
		this.data = null;
		this.handler = null;
		this.parent = null;
		this.recordFlags = (0);
	}
	@Override
	public final void onReleased()
	{
		// The raw array is only dropped; the handler is released because it has its own release
		// call.
		data = null;
		if (handler != null)
		{
			handler.release();
			handler = null;
		}
	}
	/**
	 * Raw data wins over the handler. When neither is set, or the handler fails to write, the
	 * result is null and size.value is 0.
	 */
	public final byte[] serialize(IntHolder2 size, CharCode charCode)
	{
		int temp_size = 0;
		byte[] out_buffer = null;
		if (data != null)
		{
			// The stored bytes go into a new array of exactly this.size bytes, so the caller gets
			// its own buffer.
			out_buffer = new byte[this.size];
			ArrayUtils.copyBytes(out_buffer, data, this.size);
			temp_size = this.size;
		}
		else if (handler != null)
		{
			// The handler's length is both the writer's starting capacity and the size reported
			// back, rather than the length of the trimmed array.
			int sz = this.computeSize(charCode);
			ByteArrayWriter temp = new ByteArrayWriter(sz);
			if (handler.writeTo(charCode, temp))
			{
				out_buffer = temp.toTrimmedArray(new IntHolder2((0)));
				temp_size = sz;
			}
			temp.release();
		}
		size.value = temp_size;
		return out_buffer;
	}
	/// <summary>
	/// Computes the size.
	/// </summary>
	/// <returns>
	/// System.Int32.
	/// </returns>
	private int computeSize(CharCode charCode)
	{
		// With a handler, its length for this char code counts and the stored size is ignored.
		int result = 0;
		if (this.handler != null)
			result = this.handler.getLength(charCode);
		else
			result = this.size;
		return result;
	}
	public final boolean setRawData(char kind, int size, byte[] data)
	{
		// The handler is not touched, but serialize still uses these raw bytes first, because data
		// is checked before handler.
		this.data = data;
		this.size = size;
		this.kind = kind;
		return true;
	}
	public final boolean setHandler(char kind, TextNode text_node)
	{
		// size keeps its old value; computeSize ignores it while a handler is present.
		this.handler = text_node;
		this.kind = kind;
		return true;
	}
	public final boolean readFrom(char kind, int size, CharCode charCode, int flags, DataReader struct)
	 {
		 boolean result = true;
		 this.kind = kind;
		 this.size = size;
		 this.recordFlags = flags;
		 // The handler is created even for a zero-size record, so kinds with a handler keep one
		 // when there is no body to read.
		 this.handler = createHandler(kind);
		 if (this.size != 0)
		 {
			 if (this.handler == null)
			 {
				 // Only kinds with no handler are kept raw. For example, a kind outside the switch
				 // with size 6 reads six bytes into data.
				 this.data = new byte[this.size];
				 result = CurrencyData.readBytes(struct, this.data, 0, this.size, true);
			 }
			 else
				 result = this.handler.readRuns(charCode, struct, size);
		 }
		 return result;
	}	
	
	
	
	/**
	 * Returns a new handler for each listed record kind, and null for any other kind, which makes
	 * the record raw.
	 */
	private static TextNode createHandler(char record_type)
	{
		TextNode text_node = null;
		switch (record_type)
		{
			case 23:
				text_node = new GlyphMapTable();
				break;
			case 24:
				text_node = new LabelRecord();
				break;
			case 28:
				text_node = new RecordDelegate();
				break;
			case 29:
				text_node = new StyleRecord3();
				break;
			case 35:
				text_node = new BinaryRecord();
				break;
			case 49:
				text_node = new CellFormatRecord2();
				break;
			case 61:
				text_node = new CharStyleRecord();
				break;
			case 65:
				text_node = new ChartFormatRecord();
				break;
			case 81:
				text_node = new GuardedRule();
				break;
			case 85:
				text_node = new CharRecord6();
				break;
			case 129:
				text_node = new CharRecord4();
				break;
			case 133:
				text_node = new SheetRecord();
				break;
			case 146:
				text_node = new RecordArray();
				break;
			case 175:
				text_node = new CellRuleBlock();
				break;
			case 176:
				text_node = new CellRule();
				break;
			case 224:
				text_node = new CompositeRecord7();
				break;
			case 229:
				text_node = new RecordList4();
				break;
			case 239:
				text_node = new BufferRecord();
				break;
			case 241:
				text_node = new FormatRecord();
				break;
			case 317:
				text_node = new IntList();
				break;
			case 430:
				text_node = new FlaggedString();
				break;
			case 432:
				text_node = new CharFlagsRecord3();
				break;
			case 433:
				text_node = new RunStylesRecord();
				break;
			case 434:
				text_node = new Descriptor();
				break;
			case 440:
				text_node = new CompositeRecord();
				break;
			case 446:
				text_node = new DataValidationRule();
				break;
			case 512:
				text_node = new SprmRecord();
				break;
			case 523:
				text_node = new BitFieldRecord();
				break;
			case 549:
				text_node = new FlagsRecord7();
				break;
			case 574:
				text_node = new FlagRecord5();
				break;
			case 1054:
				text_node = new PairedRecord();
				break;
			case 2048:
				text_node = new SingleRecordBlock();
				break;
			case 2057:
				text_node = new PaletteEntry();
				break;
			case 2146:
				text_node = new ConditionalBlock();
				break;
			case 2151:
				text_node = new ShapeRecord();
				break;
			case 2156:
				text_node = new CellFilter();
				break;
			case 2161:
				text_node = new BorderRecord();
				break;
			case 2162:
				text_node = new TableRecord();
				break;
			case 2168:
				text_node = new TableRecordVariant();
				break;
			case 2169:
				text_node = new CompoundRecord();
				break;
			case 2170:
				text_node = new ConditionalFormatRecord2();
				break;
			case 2171:
				text_node = new ChainedMatchRule();
				break;
			case 2172:
				text_node = new CharIntRecord();
				break;
			case 2173:
				text_node = new ParagraphRecord();
				break;
			case 4177:
				text_node = new CompositeEntry();
				break;
		}
		return text_node;
	}
	/// <summary>
	/// Gets the option flags.
	/// </summary>
	/// <param name="concealed">if set to true, [concealed].</param>
	/// <returns>System.Int32.</returns>
	public final int getOptionFlags(boolean concealed)
	{
		// Adds 4 when concealed; for example, stored flags 8 give 12, and unconcealed flags are
		// returned unchanged.
		return recordFlags + (concealed ? 4 : 0);
	}
	/// <summary>
	/// Writes the record to the output.
	/// </summary>
	public final boolean readRecord(CharCode charCode, BinaryOutput writer)
	{
		boolean result = false;
		// The writer's current position replaces the flags read by readFrom, so later
		// getOptionFlags calls build on this position.
		this.recordFlags = writer.position();
		int computed_size = this.computeSize(charCode);
		// A handler writes its own header and body; the raw path writes the kind, then the size as
		// a 16-bit char, then the bytes.
		if (this.handler != null)
			result = this.handler.matchRuns(this.kind, charCode, writer);
		else if ((CurrencyData.writeKind(writer, this.kind)) 
				&& (CurrencyData.writeSize(writer, (char)(computed_size))))
		{
			// A zero-size raw record writes only its kind and size.
			if (computed_size == 0)
				result = true;
			else
				result = CurrencyData.writeBytes(writer, this.data, 0, computed_size);
		}
		// Once its own record is written, the handler writes its items, and only if everything
		// before succeeded.
		if ((result) && (this.handler != null))
			result = this.handler.applyItems(charCode, writer);
		return result;
	}
	/// <summary>
	/// Applies the transformations.
	/// </summary>
	/// <param name="processor">The processor.</param>
	/// <returns>System.Boolean.</returns>
	public final boolean applyVisitor(CellRangeMover processor)
	{
		// Without a handler there is nothing to move, so the call reports success.
		return (this.handler != null) ? this.handler.applyVisitor(processor) : true;
	}
	/// <summary>
	/// Applies the bounds.
	/// </summary>
	/// <param name="bounds">The bounds.</param>
	/// <returns>System.Boolean.</returns>
	public final boolean applyBounds(PlotBoundsRecord bounds)
	{
		// As with the visitor, a raw record passes the bounds check unchanged.
		return (this.handler != null) ? this.handler.applyFilter(bounds) : true;
	}
	/// <summary>
	/// Attaches to.
	/// </summary>
	/// <param name="parent">The parent.</param>
	public final void attachTo(FormulaRecord parent)
	{
		this.parent = parent;
		// The parent must already have a handler; a raw parent throws NullPointerException here.
		parent.handler.addItem(this);
	}
	public final int measureWithLayout(RunList runs, int index, char code, int first, int second, int third, int fourth)
	{
		// Only the runs, index and four numeric arguments reach the handler; with no handler the
		// result is NONE.
		int result = MeasureResult.NONE;
		if (handler != null)
			 result = handler.measureAdvance(runs, index, first, second, third, fourth);
		return result;
	}
	public final int measureWithLayoutDefault(RunList runs, int index, char code, int first, int second, int third, int fourth)
	{
		int result = MeasureResult.NONE;
		if (this.handler != null)
			result = this.handler.measureExtent(runs, index, first, second, third, fourth);
		return result;
	}
	public final int measureSimple(RunList runs, int index, char code, int first, int second)
	{
		// Passes just the runs, index and first value to the handler's start measure.
		int result = MeasureResult.NONE;
		if (this.handler != null)
			result = this.handler.measureStart(runs, index, first);
		return result;
	}
	public final int measureSimpleDefault(RunList runs, int index, char code, int first, int second)
	{
		int result = MeasureResult.NONE;
		if (this.handler != null)
			result = this.handler.measureEnd(runs, index, first);
		return result;
	}
	/// <summary>
	/// The data
	/// </summary>
	private byte[] data = null;
	/// <summary>
	/// The handler
	/// </summary>
	public TextNode handler = null;
	/// <summary>
	/// The kind
	/// </summary>
	public char kind = ('\0');
	/// <summary>
	/// The parent
	/// </summary>
	public FormulaRecord parent = null;
	/// <summary>
	/// The record flags
	/// </summary>
	private int recordFlags = 0;
	/// <summary>
	/// The size
	/// </summary>
	private int size = 0;
}
