package formula;

/** Macro sheet part. */
final class MacroSheet extends WorksheetPart{

	/**
	 * This is a worksheet part created with the macro-sheet type.
	 */
	public MacroSheet(Workbook ownerBook) {
		super(ownerBook, SheetType2._xls_macrosheet);

	}

	/**
	 * It holds no resources of its own to release.
	 */
	@Override
	public final void onReleased() {
		//nothing to do
	}

}
