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

	/** The shared formulas (0x04BC) read after this sheet's formula cells. */
	private final java.util.ArrayList<FontFace> faces = new java.util.ArrayList<FontFace>();

	/** Reads the shared formula record that follows a formula cell; a range already held is kept once. */
	public final boolean readFaceRecord(CharCode charCode, DataReader reader) {
		FontFace face = new FontFace();
		boolean ok = face.readWithHeader(charCode, reader);
		if (ok && findFace(face.createHandler(), (char) face.getAscent()) == null)
			faces.add(face);
		else
			face.release();
		return ok;
	}

	/** The shared formula whose range holds the cell at row, col; null when none does. */
	public final FontFace findFace(char row, char col) {
		for (FontFace face : faces)
			if (face.inRange(col, row))
				return face;
		return null;
	}

	/** The format of the formula cell at row, col, read from its run (0x0006) and the runs that follow it. */
	public final StyleFormat getFormat(char row, char col) {
		for (int i = 0, n = CurrencyData.count(cells); i < n; i++) {
			if (getRun(i).kind != '\u0006')
				continue;
			ByteArrayWriter writer = new ByteArrayWriter(100);
			for (int j = i; j < n && j < i + 3 && applyTo(getRun(j), getContext(), writer); j++) {
			}
			IntHolder2 length = new IntHolder2(0);
			byte[] data = writer.toByteArray(length);
			writer.release();
			ByteArraySource reader = new ByteArraySource(data, length.value);
			CharValue tag = new CharValue('\0');
			CharValue size = new CharValue('\0');
			ChartSeries cell = new ChartSeries();
			if (ColorUtil.readPair(reader, tag, size) && cell.loadFromRecord(this, getContext(), reader, size.value)
					&& cell.layout.getPrimaryChar() == row && cell.layout.getSecondaryChar() == col)
				return cell.resolveFormat(this);
			cell.release();
		}
		return null;
	}
}
