package formula;

/** Worksheet part of an .xls workbook: the sheet's runs, read from and written to the workbook stream. */
final class EvalContext extends WorksheetPart {

	/** The names this sheet's formulas refer to by number. */
	public final NameResolver names;

	public EvalContext(Workbook owner) {
		super(owner, SheetType2._xls_worksheet);
		this.names = new NameResolver(owner);
	}

	/** The runs of a new empty worksheet: its BOF, its window settings and EOF. */
	public final void init() {
		PaletteEntry bof = new PaletteEntry();
		bof.initFrom(SheetScope._ss_worksheet);
		insertRun('\u0809', bof, Integer.MAX_VALUE);
		FlagRecord5 window = new FlagRecord5();
		window.initDefaults('\0', '\0', '\0', '\0', '\0', '\0');
		insertRun('\u023e', window, Integer.MAX_VALUE);
		insertEmpty('\n', Integer.MAX_VALUE);
	}
}
