/*
 * Holds one data-validation entry: a 32-bit flag word, four formula strings, two optional cell
 * ranges and a set of target ranges, and moves it between a binary stream and memory. readFrom,
 * getLength and writeTo walk the same field order, so getLength must match what writeTo emits for
 * the same char code. The char code decides whether strings take the UTF-16 form, so it must be
 * the same for reading, measuring and writing. Formula strings and ranges are reference-counted
 * and given up in onReleased, while applyVisitor shifts the ranges and the range set when cells
 * move.
 */
package formula;

final class DataValidationRule extends TextNode
{
	/**
	 * Raw 32-bit flags, kept unparsed and written back exactly as read.
	 */
	private int flagBits;
	/**
	 * Optional range read after the formula strings; it stays null when its leading code is 0, and
	 * then only a zero code pair is written for it.
	 */
	private TextSpan rangeOne;
	private TextSpan rangeTwo;
	private StringValue formula1;
	private StringValue formula2;
	private StringValue formula3;
	private StringValue formula4;
	/**
	 * Cells the rule applies to; its outer bounds are what readRangeFull reports.
	 */
	private BorderRunList rangeSet;
	
	
	/**
	 * Releases the old string before replacing it. It stores the result of
	 * CurrencyData.copyElcOrDefault rather than f itself, because readFrom releases f right after
	 * this call. setFormula2 to setFormula4 follow the same steps for their own fields.
	 */
	private void
	setFormula1(StringValue f)
	{
		if( formula1 != null ) {
			formula1.release();
			formula1 = null;
		}
		formula1 = CurrencyData.copyElcOrDefault(f, true, TriBool._invalid_bool);
	}
	
	
	private void
	setFormula2(StringValue f)
	{
		if( formula2 != null ) {
			formula2.release();
			formula2 = null;
		}
		formula2 = CurrencyData.copyElcOrDefault(f, true, TriBool._invalid_bool);
	}
	
	
	private void
	setFormula3(StringValue f)
	{
		if( formula3 != null ) {
			formula3.release();
			formula3 = null;
		}
		formula3 = CurrencyData.copyElcOrDefault(f, true, TriBool._invalid_bool);
	}
	
	
	private void
	setFormula4(StringValue f)
	{
		if( formula4 != null ) {
			formula4.release();
			formula4 = null;
		}
		formula4 = CurrencyData.copyElcOrDefault(f, true, TriBool._invalid_bool);
	}
	
	
	public
	DataValidationRule()
	{
		// Formulas start as empty strings and both ranges as absent, so writing a fresh rule emits
		// four empty strings and two zero code pairs.
		flagBits = 0;
		rangeOne = null;
		rangeTwo = null;
		
		formula1 = new StringValue("");
		formula2 = new StringValue("");
		formula3 = new StringValue("");
		formula4 = new StringValue("");
		rangeSet = new BorderRunList();
	}
	
	
	@Override
	public final void
	onReleased()
	{
		if( formula1 != null ) {
			formula1.release();
			formula1 = null;
		}
		if( formula2 != null ) {
			formula2.release();
			formula2 = null;
		}
		if( formula3 != null ) {
			formula3.release();
			formula3 = null;
		}
		if( formula4 != null ) {
			formula4.release();
			formula4 = null;
		}
		rangeSet = null;
		if( rangeOne != null ) {
			rangeOne.release();
			rangeOne = null;
		}
		if( rangeTwo != null ) {
			rangeTwo.release();
			rangeTwo = null;
		}
	}
	
	
	@Override
	public final boolean
	readFrom(CharCode char_code, DataReader input, int entry_id)
	{
		boolean	is_valid;
		
		
		is_valid = true;
		flagBits = CurrencyData.readInt32(input);
		
		// Codes at or above 0x0600 select the UTF-16 string form; getLength and writeTo apply the
		// same test, so sizes stay in step.
		boolean is_utf16 = char_code.code >= (char)0x0600 ? true : false;
		StringValue f1 = ColorUtil.readString(is_utf16, input);
		setFormula1(f1);
		if( f1 != null )
			f1.release();
		
		StringValue f2 = ColorUtil.readString(is_utf16, input);
		setFormula2(f2);
		if( f2 != null )
			f2.release();
		
		StringValue f3 = ColorUtil.readString(is_utf16, input);
		setFormula3(f3);
		if( f3 != null )
			f3.release();
		
		StringValue f4 = ColorUtil.readString(is_utf16, input);
		setFormula4(f4);
		if( f4 != null )
			f4.release();
		
		// the second value of each pair is read but not used
		char top_left = CurrencyData.readChar(input);
		char bottom_right = CurrencyData.readChar(input);
		// A zero code means no range body follows, so nothing more is read and rangeOne stays
		// null; otherwise the code is handed to the new TextSpan to read its body.
		if( top_left > 0 ) {
			rangeOne = new TextSpan();
			is_valid = is_valid && rangeOne.readWith(input, top_left, top_left);
		}
		
		top_left = CurrencyData.readChar(input);
		bottom_right = CurrencyData.readChar(input);
		if( top_left > 0 ) {
			rangeTwo = new TextSpan();
			// If rangeOne failed, the && skips this read, although the code pair has already been
			// consumed.
			is_valid = is_valid && rangeTwo.readWith(input, top_left, top_left);
		}
		
		// After any earlier failure the && skips rangeSet.readFrom, and false is returned.
		is_valid = is_valid && rangeSet.readFrom(input);
		return is_valid;
	}
	
	
	@Override
	public final int
	getLength(CharCode char_code)
	{
		boolean is_utf16 = char_code.code >= (char)0x0600 ? true : false;
		// The leading 4 counts the 32-bit flag word, and the trailing 4 counts the code pair
		// written before rangeOne.
		int len = 4 + ColorUtil.lengthOf(is_utf16, formula1, false) + ColorUtil.lengthOf(is_utf16, formula2, false) + ColorUtil.lengthOf(is_utf16, formula3, false) + ColorUtil.lengthOf(is_utf16, formula4, false) + 4;
		if( rangeOne != null )
			len += rangeOne.getLength();
		// Code pair before rangeTwo, counted whether or not rangeTwo exists, because writeTo
		// always writes it.
		len += 4;
		if( rangeTwo != null )
			len += rangeTwo.getLength();
		len += rangeSet.getByteLength();
		return len;
	}
	
	
	@Override
	public final boolean
	writeTo(CharCode char_code, BinaryOutput output)
	{
		boolean	is_valid;
		char top_left, bottom_right;
		
		
		is_valid = true;
		boolean is_utf16 = char_code.code >= (char)0x0600 ? true : false;
		is_valid = CurrencyData.writeInt32(output, flagBits);
		is_valid = is_valid && ColorUtil.writeString(is_utf16, formula1, false, output);
		is_valid = is_valid && ColorUtil.writeString(is_utf16, formula2, false, output);
		is_valid = is_valid && ColorUtil.writeString(is_utf16, formula3, false, output);
		is_valid = is_valid && ColorUtil.writeString(is_utf16, formula4, false, output);
		
		// The second value of each pair is always written as 0. A missing range writes 0 as its
		// code, which readFrom takes to mean no range.
		bottom_right = (char)0;
		top_left = rangeOne != null ? rangeOne.getCode() : bottom_right;
		is_valid = is_valid && CurrencyData.writeChar(output, top_left);
		is_valid = is_valid && CurrencyData.writeChar(output, bottom_right);
		if( rangeOne != null )
			is_valid = is_valid && rangeOne.writeTo(output);
		
		top_left = (char)0;
		top_left = rangeTwo != null ? rangeTwo.getCode() : top_left;
		is_valid = is_valid && CurrencyData.writeChar(output, top_left);
		is_valid = is_valid && CurrencyData.writeChar(output, bottom_right);
		if( rangeTwo != null )
			is_valid = is_valid && rangeTwo.writeTo(output);
		
		is_valid = is_valid && rangeSet.writeTo(output);
		return is_valid;
	}
	
	
	/**
	 * Reports the outer borders of rangeSet through the four holders; the two optional ranges play
	 * no part.
	 */
	@Override
	public final boolean
	readRangeFull(CharValue x1, CharValue y1, CharValue x2, CharValue y2)
	{
		return rangeSet.computeOuterBorders(x1, y1, x2, y2);
	}
	
	
	@Override
	public final boolean
	applyVisitor(CellRangeMover visitor)
	{
		boolean	is_valid;
		CharValue	x1, y1;
		
		
		x1 = new CharValue((char)0);
		y1 = new CharValue((char)0);
		is_valid = true;
		// Both ranges are moved relative to the anchor cell that readRange fills in; if readRange
		// returns false, they are left as they are.
		if( readRange(x1, y1) ) {
			if( rangeOne != null )
				rangeOne.applyVisitor(visitor, x1.value, y1.value);
			if( rangeTwo != null )
				rangeTwo.applyVisitor(visitor, x1.value, y1.value);
		}
		// The range set is moved only when the visitor's flag is set, and only its result affects
		// the return value, since the two range calls ignore theirs.
		if( visitor.getFlag() )
			is_valid = is_valid && rangeSet.applyVisitor(visitor);
		return is_valid;
	}
}
