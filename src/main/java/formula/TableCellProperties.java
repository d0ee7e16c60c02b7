package formula;

/**
 * Table-cell properties built from an XML element. The static parse is the only way to create one,
 * because the constructor is private. It builds the object and runs the inherited parse with the
 * given context.
 */
final class TableCellProperties extends ShapeOptionReader {
	private TabRun m_cell3D = null;
	public TableCellRecord m_fill = null;
	private IndexedRecord m_fillRef = null;
	public CellBorders m_bdr = null;

	// Constructor
	private TableCellProperties(XmlElement root) {
		super(root);
		m_cell3D = null;
		m_fill = null;
		m_fillRef = null;
		m_bdr = null;
	}
	// Destructor
	@Override
	public final void onReleased() {
		if (m_cell3D != null) {
			m_cell3D.release();
			m_cell3D = null;
		}
		if (m_fill != null) {
			m_fill.release();
			m_fill = null;
		}
		if (m_fillRef != null) {
			m_fillRef.release();
			m_fillRef = null;
		}
		if (m_bdr != null) {
			m_bdr.release();
			m_bdr = null;
		}
	}

	/**
	 * Returns the new object to the caller, which must release it. The release hook frees each
	 * part that was built.
	 */
	public static TableCellProperties parse(XmlElement root, ShapeContext context) {
		TableCellProperties ctp = new TableCellProperties(root);
		ctp.parse(context);
		return ctp;
	}

	@Override
	public final boolean readComplex(XmlElement root, ShapeContext context) {
		// Four a: child elements are recognised and each builds its own part: cell3D, fill,
		// fillRef and tcBdr. The result stays true for these, and any other element name is passed
		// to the base class, whose result is returned.
		boolean bFlag = true;
		if (root.equalsString("a:cell3D")) {
			m_cell3D = TabRun.create(root, context);
		}
		else if (root.equalsString("a:fill")) {
			m_fill = TableCellRecord.create(root, context);
		}
		else if (root.equalsString("a:fillRef")) {
			m_fillRef = IndexedRecord.create(root, context);
		}
		else if (root.equalsString("a:tcBdr")) {
			m_bdr = CellBorders.parse(root, context);
		}
		else {
			bFlag = super.readComplex(root, context);
		}
		return bFlag;
	}
}
