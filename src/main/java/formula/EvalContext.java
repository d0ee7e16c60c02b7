package formula;

/** Worksheet part of an .xls workbook: the sheet's runs, read from and written to the workbook stream. */
final class EvalContext extends WorksheetPart {

	public EvalContext(Workbook owner) {
		super(owner, SheetType2._xls_worksheet);
	}
}
