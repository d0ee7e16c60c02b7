/*
 * Holds an owner and two optional formula strings for x and y. The strings are loaded from the x
 * and y attributes of an XML element. A coordinate is computed by evaluating its formula with
 * ConstraintSolver against a context taken from the owner, and the context used depends on whether
 * the owner is a ShapeBase4 or an AnglePosition.
 */
package formula;

final class XYPointRecord extends DocumentLayoutHelper {
	public DocumentLayoutHelper m_owner = null;
	public StringValue m_formulaX = null;
	public StringValue m_formulaY = null;

	// Constructor
	public XYPointRecord(DocumentLayoutHelper owner) {
		m_owner = owner;
		m_formulaX = null;
		m_formulaY = null;
	}
	// Destructor
	@Override
	public final void onReleased() {
		if (m_formulaX != null) {
			m_formulaX.release();
			m_formulaX = null;
		}
		if (m_formulaY != null) {
			m_formulaY.release();
			m_formulaY = null;
		}
	}

	/**
	 * Uses sb.owner for a ShapeBase4 owner and ap.context for an AnglePosition owner. Any other
	 * owner gives 0.0 without any evaluation.
	 */
	public final double computeX() {
		double val = 0.0;
		if (m_owner instanceof ShapeBase4) {
			ShapeBase4 sb = (ShapeBase4) m_owner;
			val = ConstraintSolver.evaluateFrom(m_formulaX, null, sb.owner);
		}
		else {
			if (m_owner instanceof AnglePosition) {
				AnglePosition ap = (AnglePosition) m_owner;
				val = ConstraintSolver.evaluateFrom(m_formulaX, null, ap.context);
			}
		}
		return val;
	}

	/**
	 * Same owner rules as computeX, applied to the y formula.
	 */
	public final double computeY() {
		double val = 0.0;
		if (m_owner instanceof ShapeBase4) {
			ShapeBase4 sb = (ShapeBase4) m_owner;
			val = ConstraintSolver.evaluateFrom(m_formulaY, null, sb.owner);
		}
		else {
			if (m_owner instanceof AnglePosition) {
				AnglePosition ap = (AnglePosition) m_owner;
				val = ConstraintSolver.evaluateFrom(m_formulaY, null, ap.context);
			}
		}
		return val;
	}

	public final void loadFormulas(XmlElement root) {
		// A missing attribute leaves the existing formula in place rather than clearing it.
		LiteralValue f = root.findAttribute("x");
		if (f != null) {
			m_formulaX = f.unquoted(false);
		}
		f = root.findAttribute("y");
		if (f != null) {
			m_formulaY = f.unquoted(false);
		}
	}

	public final XYPointRecord copy() {
		// The copy shares the same owner. Each non-null formula goes through retain, and null
		// formulas stay null.
		XYPointRecord pt = new XYPointRecord(m_owner);
		pt.m_formulaX = (StringValue) (m_formulaX == null ? null : m_formulaX.retain());
		pt.m_formulaY = (StringValue) (m_formulaY == null ? null : m_formulaY.retain());
		return pt;
	}
}
