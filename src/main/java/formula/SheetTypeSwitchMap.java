/*
 * Maps SheetType ordinals to case numbers: worksheet 1, macro sheet 2, chart 3, with any other
 * ordinal left at 0. Each entry has its own NoSuchFieldError catch, so a missing constant skips
 * only that entry.
 */
package formula;

/// <summary>
/// Maps sheet types to switch case numbers.
/// </summary>
final class SheetTypeSwitchMap
{
	static final int[] $SwitchMap$formula$SheetType = new int[SheetType.values().length];

	static
	{
		try
		{
			$SwitchMap$formula$SheetType[SheetType._st_worksheet.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$formula$SheetType[SheetType._st_macro_sheet.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$formula$SheetType[SheetType._st_chart.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{
		}
	}
}
