package formula;

/**
 * Looks up low and high width values for a font from a fixed table filled at construction, using a
 * ComparableValue of name and size as the key. accept searches the table in order with sameAs. A
 * hit copies the stored widths into the caller's accumulators and returns true; a miss fills them
 * with an estimate scaled from the key's amount and returns false. onReleased hands the list to
 * CurrencyData.releaseList and then releases the list itself.
 */
final class DefaultFontTable extends NullFilter
{
	private ValueList fontTable = null;

	public DefaultFontTable()
	{
	// The table must exist before registerDefaultFonts adds entries to it.
	this.fontTable = CurrencyData.newDefault();

	this.registerDefaultFonts();
	}

	@Override
	public final void onReleased()
	{
	CurrencyData.releaseList(this.fontTable);

	if( null != this.fontTable )
		{
		this.fontTable.release();
		this.fontTable = null;
		}
	}

	private void registerDefaultFonts()
	{
	// Each entry pairs a name-and-size key with two widths, which accept later returns as low and
	// high. A size not listed here misses unless sameAs treats it as equal to a listed one.
	CurrencyData.addEntry(this.fontTable,  new FontMetrics( new ComparableValue(new StringValue("Arial"), 12.0, false), 7.0,  16.0 ), false);
	CurrencyData.addEntry(this.fontTable,  new FontMetrics( new ComparableValue(new StringValue("Arial"), 11.0, false), 6.0,  14.0 ), false);
	CurrencyData.addEntry(this.fontTable,  new FontMetrics( new ComparableValue(new StringValue("Arial"), 10.0, false), 6.0, 13.0 ), false);

	CurrencyData.addEntry(this.fontTable,  new FontMetrics( new ComparableValue(new StringValue("Calibri"), 12.0, false), 6.0, 16.0 ), false);
	CurrencyData.addEntry(this.fontTable,  new FontMetrics( new ComparableValue(new StringValue("Calibri"), 11.0, false), 6.0, 15.0 ), false);
	CurrencyData.addEntry(this.fontTable,  new FontMetrics( new ComparableValue(new StringValue("Calibri"), 10.0, false), 5.0, 14.0 ), false);
	CurrencyData.addEntry(this.fontTable,  new FontMetrics( new ComparableValue(new StringValue("Calibri"), 9.0,  false), 5.0, 12.0 ), false);

	CurrencyData.addEntry(this.fontTable,  new FontMetrics( new ComparableValue(new StringValue("Cambria"), 11.0, false), 6.0, 14.0 ), false);

	CurrencyData.addEntry(this.fontTable,  new FontMetrics( new ComparableValue(new StringValue("Franklin Gothic Medium"), 9.0,  false), 6.0, 11.0 ), false);

	CurrencyData.addEntry(this.fontTable,  new FontMetrics( new ComparableValue(new StringValue("Helvetica"), 10.0,  false), 6.0, 12.0 ), false);

	CurrencyData.addEntry(this.fontTable,  new FontMetrics( new ComparableValue(new StringValue("Bookman Old Style"), 10.0,  false), 7.0, 12.0 ), false);
	CurrencyData.addEntry(this.fontTable,  new FontMetrics( new ComparableValue(new StringValue("Segoe UI Light"),     10.0,  false), 7.0, 13.0 ), false);
	CurrencyData.addEntry(this.fontTable,  new FontMetrics( new ComparableValue(new StringValue("Century Gothic"),     12.0,  false), 7.0, 16.0 ), false);
	CurrencyData.addEntry(this.fontTable,  new FontMetrics( new ComparableValue(new StringValue("Rockwell"),           10.0,  false), 6.0, 12.0 ), false);

	CurrencyData.addEntry(this.fontTable,  new FontMetrics( new ComparableValue(new StringValue("Segoe Print"),        11.0,  false), 8.0, 15.0 ), false);
	}

	private FontMetrics findEntry
		(
		ComparableValue key
		)
	{
	FontMetrics fme = null;

	int fontsTabled = CurrencyData.countOf(this.fontTable);

	// Linear scan in insertion order; the first matching key wins, so a duplicate added later
	// would never be returned.
	for( int fontId = 0; fontId < fontsTabled; fontId++ )
		{
		FontMetrics fm = CurrencyData.itemAt(this.fontTable, fontId);

		if( fm.key.sameAs(key) )
			{
			fme = fm;
			break;
			}
		}

	return fme;
	}

	@Override
	public final boolean accept
		(
		ComparableValue key_in,
		Accumulator outLowWidth, // can be null
		Accumulator outHighWidth // can be null
		)
{
	boolean drive_on = false;

	FontMetrics fme = findEntry(key_in);

	// Worked estimate: a key amount of 14 gives low 0.5 * 14 = 7.0 and high 14 + 3.0 = 17.0. The
	// method returns false, so callers can tell an estimate from a table hit.
	if( fme == null )
		{
		// estimate from the font size when the font is not in the table
		final double lowFactor = 0.5;
		final double highFactor = 1.0;
		final double grow = 3.0;

		drive_on = false;

		// Either accumulator may be null, in which case that value is not written.
		if( outLowWidth != null )
			outLowWidth.total = lowFactor * key_in.amount;

		if( outHighWidth != null )
			outHighWidth.total = (highFactor * key_in.amount) + grow;
		}
	else
		{
		drive_on = true;

		if( outLowWidth != null )
			outLowWidth.total = fme.low;

		if( outHighWidth != null )
			outHighWidth.total = fme.high;
		}

	return drive_on;
	}
}
