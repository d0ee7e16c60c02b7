/*
 * Reads and writes a conditional format entry in this order: an int priority, the IntQuadRecord2
 * formulaData, a 16-bit flags word and a trailing int. The flags word packs comparison,
 * relativeTo, pivotTable, trweNeedsUpdate, aboveAverage and hasFormulas. stopIfTrue is neither
 * read nor written.
 */
package formula;

public final class ConditionalFormatRecord extends LookupEntry {
	public int priority = 0;
	public IntQuadRecord2 formulaData = null;
	public byte comparison = 0;
	public byte relativeTo = 0;
	public byte pivotTable = 0;
	public byte trweNeedsUpdate = 0;
	public boolean aboveAverage = false;
	public boolean hasFormulas = false;
	// The anchored shape's layout-in-cell setting (FloatingShapeAnchor.setLayoutInCell); the 26-byte
	// record has no bit for it, so it is kept with the entry and not written.
	public boolean stopIfTrue = false;
	public ConditionalFormatRecord() {
		priority = 0;
		formulaData = new IntQuadRecord2();
		comparison = 0;
		relativeTo = 0;
		pivotTable = 0;
		trweNeedsUpdate = 0;
		aboveAverage = false;
		hasFormulas = false;
	}
	@Override
	public final void onReleased() {
		if((formulaData) != null){
			formulaData.release();
			formulaData = null;
		}
	}
	@Override
	public final boolean readFrom(ByteArraySource data) {
		int s = CurrencyData.readInt(data);
		priority = s;
		formulaData.load(data);
		// packed bit fields
		char c = CurrencyData.readChar2(data);
		// Bit 0 is not used. For example, flags 0xC00A give comparison 1, relativeTo 1, pivotTable
		// 0, and both booleans true.
		comparison = (byte)((c&6)>>>1);
		relativeTo = (byte)((c&0x18)>>>3);
		pivotTable = (byte)((c&0x1e0)>>>5);
		trweNeedsUpdate = (byte)((c&0x1e00)>>>9);
		aboveAverage = (c&0x4000) != 0;
		hasFormulas = (0x8000&c) != 0;
		// The trailing four bytes are read and dropped; writeTo writes zero in their place.
		CurrencyData.readInt(data);
		return true;
	}
	@Override
	public final boolean writeTo(ByteArrayWriter target) {
		// formulaData is not written if the priority write fails.
		int cond1 = CurrencyData.writeInt32(target, priority) && formulaData.verify(target)?1:0;
		// Each field is masked to its width before shifting, so an out-of-range value is cut short
		// instead of spilling into its neighbours. pivotTable 17 is written as 1, for example.
		int variable = (comparison&3)<<1 | (relativeTo&3)<<3 | (pivotTable&0xf)<<5;
		int variable2 = (trweNeedsUpdate&0xf)<<9 | variable | (aboveAverage?16384:0);
		char flags = (char)((hasFormulas?32768:0) | variable2);
		return (cond1 != 0 && CurrencyData.writeChar(target, flags)) && CurrencyData.writeInt32(target, 0);
	}
}
