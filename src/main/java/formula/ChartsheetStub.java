/*
 * A worksheet part of the chartsheet type for a workbook, with nothing extra to release.
 */
package formula;

final class ChartsheetStub extends WorksheetPart
{
	public ChartsheetStub(Workbook workbook)
	{
		super(workbook, SheetType2._xls_chartsheet);
	}
	@Override
	public final void onReleased()
	{
	}
}
