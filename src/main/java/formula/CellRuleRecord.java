/*
 * Stores a record made of a CellStyleRule followed by a CellRuleList. Reading, length and writing
 * all handle the style rule first and the range list second, and the list is read or written only
 * if the rule step succeeds. Size alignment and chunk splitting work in multiples of 8 bytes, and
 * visitors go only to the range list.
 */
package formula;

final class CellRuleRecord extends TextNode {
	private CellStyleRule m_rule = new CellStyleRule();
	private CellRuleList m_rangeRule = new CellRuleList();

	// Constructor
	public CellRuleRecord() {
	}
	// Destructor
	@Override
	public final void onReleased() {
		m_rule = null;
		m_rangeRule = null;
	}

	@Override
	public final boolean readFrom(CharCode cc, DataReader rd, int nBytes) {
		boolean bResult = false;
		if (m_rule.parseFlags(rd)) {
			bResult = m_rangeRule.readFrom(rd);
		}
		return bResult;
	}

	@Override
	public final int getLength(CharCode cc) {
		return m_rule.getByteLength() + m_rangeRule.getByteLength();
	}

	@Override
	public final boolean writeTo(CharCode cc, BinaryOutput bo) {
		boolean bResult = false;
		if (m_rule.matchesStyle(bo)) {
			bResult = m_rangeRule.writeTo(bo);
		}
		return bResult;
	}

	@Override
	public final char getKind() {
		return '<';
	}

	/**
	 * Sizes above 8224 are cut back to the rule length plus 2, plus the largest multiple of 8 that
	 * still fits in 8224. For example, a rule length of 10 gives nLen 12 and (8224 - 12) / 8 =
	 * 1026, so the result is 1026 * 8 + 12 = 8220. Sizes of 8224 or less are returned unchanged.
	 */
	@Override
	public final int alignTo(int nBytes) {
		if (nBytes > 8224) {
			int nLen = m_rule.getByteLength() + 2;
			int k0 = (8224 - nLen) / 8;
			nBytes = (k0 << 3) + nLen;
		}
		return nBytes;
	}

	@Override
	public final ValueList splitIntoChunks(int nBytes, int startPos, int align) {
		ValueList splits = CurrencyData.newDefault();
		int rem = nBytes - startPos;
		while (rem > 0) {
			int sub = MathUtil.clampInt(align, rem);
			int k0 = sub / 8;
			sub = k0 << 3;
			CurrencyData.addItem(splits, NumericValue.of(sub), true);
			rem = rem - sub;
		}
		return splits;
	}

	@Override
	public final boolean applyVisitor(CellRangeMover visitor) {
		m_rangeRule.applyVisitor(visitor);
		return true;
	}
}
