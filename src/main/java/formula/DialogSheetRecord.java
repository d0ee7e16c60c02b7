package formula;

final class DialogSheetRecord extends WorksheetPart
{
	public DialogSheetRecord(EvalContext context)
	{
		super(context.owner, SheetType2._xls_dialogsheet);
		// Takes the runs of the worksheet that was parsed for it.
		context.moveInto(cells);
	}
	@Override
	public final void onReleased()
	{
	}
}
