/*
 * Text insets given as formula strings and evaluated against the owning ShapeGeometry on demand.
 * readFrom takes the l, t, r and b attributes of an XML node, the getters turn each string into a
 * number through ConstraintSolver, and copy shares the strings by retaining them.
 */
package formula;

final class EdgeInsets extends DocumentLayoutHelper {
	
	/**
	 * Shared with every copy and not released by this class.
	 */
	private ShapeGeometry m_geometry = null;
	
	/**
	 * Set to true once readFrom has run, even when the node carries none of the four attributes.
	 */
	public boolean m_fExplicit = false;
	
	public StringValue m_left = null;
	public StringValue m_top = null;
	public StringValue m_right = null;
	public StringValue m_bottom = null;

	public EdgeInsets(ShapeGeometry geometry) {
		m_geometry = geometry;
		m_fExplicit = false;
		m_left = null;
		m_top = null;
		m_right = null;
		m_bottom = null;
	}
	
	@Override
	public final void onReleased() {
		if(m_left != null) {
			m_left.release();
			m_left = null;
		}
		if(m_top != null) {
			m_top.release();
			m_top = null;
		}
		if(m_right != null) {
			m_right.release();
			m_right = null;
		}
		if(m_bottom != null) {
			m_bottom.release();
			m_bottom = null;
		}
	}
	
	/**
	 * A missing inset counts as 0. Otherwise the string is evaluated again on each call with the
	 * given resolution map, so the result can change with the map.
	 */
	public final double getLeft(ArgList mapResolutions) {
		return m_left != null ? ConstraintSolver.evaluate(m_left, m_geometry, mapResolutions) : 0.;
	}
	public final double getTop(ArgList mapResolutions) {
		return m_top != null ? ConstraintSolver.evaluate(m_top, m_geometry, mapResolutions) : 0.;
	}
	public final double getRight(ArgList mapResolutions) {
		return m_right != null ? ConstraintSolver.evaluate(m_right, m_geometry, mapResolutions) : 0.;
	}
	public final double getBottom(ArgList mapResolutions) {
		return m_bottom != null ? ConstraintSolver.evaluate(m_bottom, m_geometry, mapResolutions) : 0.;
	}
	
	public final void readFrom(XmlElement insetNode) {
		LiteralValue attrLeft = insetNode.findAttribute("l");
		if(attrLeft != null)
			m_left = attrLeft.unquoted(false);
		
		LiteralValue attrTop = insetNode.findAttribute("t");
		if(attrTop != null)
			m_top = attrTop.unquoted(false);
		
		LiteralValue attrRight = insetNode.findAttribute("r");
		if(attrRight != null)
			m_right = attrRight.unquoted(false);
		
		LiteralValue attrBottom = insetNode.findAttribute("b");
		if(attrBottom != null)
			m_bottom = attrBottom.unquoted(false);
		
		m_fExplicit = true;
	}
	
	public final EdgeInsets copy() {
		EdgeInsets clone = new EdgeInsets(m_geometry);
		// Retaining gives the clone its own counted reference, so each object can release its
		// strings in onReleased.
		clone.m_left = m_left == null ? null : (StringValue)m_left.retain();
		clone.m_top = m_top == null ? null : (StringValue)m_top.retain();
		clone.m_right = m_right == null ? null : (StringValue)m_right.retain();
		clone.m_bottom = m_bottom == null ? null : (StringValue)m_bottom.retain();
		clone.m_fExplicit = m_fExplicit;
		return clone;
	}
	
}
