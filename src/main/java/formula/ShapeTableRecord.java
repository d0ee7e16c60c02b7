/*
 * Fixed-size record holding four flags, two counts, a header, and one PatternBlockRecord for each
 * counted entry. readBody, writeBody and getCount share one layout: 12 fixed bytes, 44 bytes per
 * entry, then padding up to style.length.
 */
package formula;

final class ShapeTableRecord extends LineStyle {
	
	public ShapeTableRecord() {
		super((byte) 0, '\0', (char) RecordTypes.RT_RecolorInfoAtom.code);
		m_fUseHidden = false;
		m_fHidden = m_fGrouped = m_fHorizontal = false;
		m_leadCount = m_trailCount = '\0';
		m_header = new TripleCharMatcher();
		m_entries = CurrencyData.newDefault();
	}
	
	private boolean m_fUseHidden;
	private boolean m_fHidden;
	private boolean m_fGrouped;
	private boolean m_fHorizontal;

	private char m_leadCount;
	private char m_trailCount;
	
	private TripleCharMatcher m_header;
	private ValueList m_entries;
	
	@Override
	public final void onReleased() {
		if(m_header != null) {
			m_header.release();
			m_header = null;
		}
		CurrencyData.releaseAll(m_entries);
		if(m_entries != null) {
			m_entries.release();
			m_entries = null;
		}
	}
	
	@Override
	public final boolean readBody(ByteArraySource input, IdCounter lfoGeneratorId) {
		DrawingState sc = (DrawingState)lfoGeneratorId;
		
		char usFlags = CurrencyData.readUShort(input);
		// Bits 0x01, 0x02, 0x04 and 0x10 map to the four flags, and writeBody rebuilds the same
		// bits.
		m_fUseHidden = (usFlags & 0x01) != 0;
		m_fHidden = (usFlags & 0x02) != 0;
		m_fGrouped = (usFlags & 0x04) != 0;
		m_fHorizontal = (usFlags & 0x10) != 0;
		
		m_leadCount = CurrencyData.readChar(input);
		m_trailCount = CurrencyData.readChar(input);
		
		m_header.read(input);
		
		boolean fOk = true;

		// Once a segment fails, later segments are still created and added, but load is no longer
		// called on them and the method returns false. After the loop the rest of the record is
		// skipped, computed as style.length minus (entries × 44 + 12).
		for(int iSeg = 0; iSeg < m_leadCount + m_trailCount; iSeg++) {
			PatternBlockRecord segment = new PatternBlockRecord();
			if(! fOk || ! segment.load(input, sc)) {
				fOk = false;
			}
			CurrencyData.add(m_entries, segment, false);
		}

		// move past the rest of the fixed-size record
		input.skip(this.style.length - (((int)(m_leadCount + m_trailCount) * 44) + 12));

		return fOk;
	}
	
	@Override
	public final int getCount() {
		// Adds super.getCount() and 2 + 2 + 2 + 6 fixed bytes, matching the 12 subtracted in the
		// padding term.
		int cUsed = super.getCount() + 2 + 2 + 2 + 6;
		for(int iSeg = 0, nSegs = CurrencyData.count(m_entries); iSeg < nSegs; iSeg++) {
			cUsed += ((PatternBlockRecord)CurrencyData.get(m_entries, iSeg)).getCount();
		}
		// Example: style.length 100 with one lead and one trail entry gives 100 - (88 + 12) = 0
		// padding bytes, added to the bytes actually used.
		return this.style.length - (((int)(m_leadCount + m_trailCount) * 44) + 12) + cUsed;
	}
	
	@Override
	public final boolean writeBody(ByteArrayWriter dest, IdCounter lfoGeneratorId) {

		DrawingState sc = (DrawingState)lfoGeneratorId;
		
		boolean fOk = 
			CurrencyData.writeUInt16(dest, (char)((m_fUseHidden ? 1 : 0) | (m_fHidden ? 2 : 0) | (m_fGrouped ? 4 : 0) | (m_fHorizontal ? 16 : 0)))
			&& CurrencyData.writeChar(dest, m_leadCount)
			&& CurrencyData.writeChar(dest, m_trailCount)
			&& m_header.write(dest);
		
		for(int iSegment = 0, nSegments = CurrencyData.count(m_entries); iSegment < nSegments; iSegment++) {
			PatternBlockRecord anSeg = (PatternBlockRecord)CurrencyData.get(m_entries, iSegment);
			fOk = fOk && anSeg.verify(dest, sc);
		}

		// Pads with the same formula that readBody used for skipping, so a read and a write cover
		// the same number of bytes.
		fOk = fOk && dest.writePadding(this.style.length - (((int)(m_leadCount + m_trailCount) * 44) + 12));

		return fOk;
	}
	

}
