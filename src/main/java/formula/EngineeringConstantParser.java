/*
 * Turns matched constant text into a NumericFormat holding its parsed double value. For an
 * ENGINEERING_CONST match on a cell, it may also switch that cell to a scientific format.
 */
package formula;

final class EngineeringConstantParser extends Resolver {
	public EngineeringConstantParser() {
		super();
	}
	
	@Override
	public final DocumentLayoutHelper resolve(StringValue str, MatchState tree, Marker2 clientData) {
		SheetRecordHolder cell = (SheetRecordHolder)clientData;
		FormatSpec record = null;
		if (cell != null) {
			record = cell.record;
		}
		StringValue unqualified = tree.textOf(str);
		NumericFormat result = new NumericFormat(null);
		double val = CurrencyData.parseDouble(unqualified);
		result.value = val;
		// The format changes only when clientData is a cell and the node name matches
		// case-insensitively; otherwise the value is still parsed and returned.
		if (cell != null && CurrencyData.equalsIgnoreCaseString(tree.node.name, "ENGINEERING_CONST")) {
			boolean isEngineering = false;
			// A missing record counts as general, so such a cell gets the scientific format.
			NumberDataType instanceType = (record != null) ? record.getType() : NumberDataType._dt_general;
			// Only types outside number, currency, time, text, special and custom get the
			// scientific format, so a cell with one of those types keeps it.
			if (instanceType != NumberDataType._dt_number && instanceType != NumberDataType._dt_currency && instanceType != NumberDataType._dt_time && instanceType != NumberDataType._dt_text && instanceType != NumberDataType._dt_special && instanceType != NumberDataType._dt_custom) {
				isEngineering = true;
			}
			if (isEngineering != false) {
				FormatSpec formatVal = FormatSpec.createScientific(2);
				cell.setRecord(formatVal);
				// setRecord is called before this local reference is released.
				formatVal.release();
			}
		}
		if (unqualified != null) {
			unqualified.release();
		}
		return result;
	}
}
