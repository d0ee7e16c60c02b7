package formula;

final class DialogSheetRecord extends WorksheetPart
{
	public DialogSheetRecord(EvalContext context)
	{
		super(context.owner, SheetType2._xls_dialogsheet);
		// Registers the sheet that the base constructor built for this workbook.
		context.registerSheet(sheet);
	}
	@Override
	public final void onReleased()
	{
	}
}
