/*
 * Builds a table with one slot per SeriesKind value and fills slots 0 to 3 with 1 to 4.
 * ChartSeries.applyFormat indexes it with the kind minus one, so kind 1 selects case 1.
 */
package formula;

/// <summary>
/// Maps series kinds to switch case numbers.
/// </summary>
final class ChartTypeSwitchMap
{
	static final int[] kindMap = new int[SeriesKind.values().length];

	static
	{
		try
		{
			int kind = SeriesKind.FORMULA;
			kindMap[0] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			int kind = SeriesKind.EXTRA_DATA;
			kindMap[1] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			int kind = SeriesKind.DESCRIPTOR;
			kindMap[2] = 3;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			int kind = SeriesKind.LINKED;
			kindMap[3] = 4;
		}
		catch (NoSuchFieldError e)
		{
		}
	}
}
