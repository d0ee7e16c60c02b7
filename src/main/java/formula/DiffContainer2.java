/*
 * Reads and writes a wrapper record whose parent contents are followed by a 32-bit flag word and
 * then up to five optional diff sub-records. readContents unpacks the word into twenty booleans
 * and creates each sub-record only when the next header carries its type. writeContents packs the
 * booleans back and writes the sub-records that exist, in the same order as reading. onReleased
 * frees them all.
 */
package formula;

final class DiffContainer2 extends WrapperNode {

	/**
	 * Unpacked from the flag word in readContents; each field maps to the single bit shown there.
	 */
	private boolean flag1;
	private boolean flag2;
	private boolean flag3;
	private boolean flag4;
	private boolean flag5;
	private boolean flag6;
	private boolean flag7;
	private boolean flag8;
	private boolean flag9;
	private boolean flag10;
	private boolean flag11;
	private boolean flag12;
	private boolean flag13;
	private boolean flag14;
	private boolean flag15;
	private boolean flag16;
	private boolean flag17;
	private boolean flag18;
	private boolean flag19;
	private boolean flag20;
	/**
	 * Sub-records stay null unless their header type turns up during readContents, and only
	 * non-null ones are written back.
	 */
	private ExtFlagAtom textDiff;
	private PaddedFlagRecord recolorDiff;
	private FlagFilter externalDiff;
	private FlagAtom interactiveDiff;
	/**
	 * Filled only by a second Diff_InteractiveInfoDiff header that directly follows the one read
	 * into interactiveDiff.
	 */
	private FlagAtom interactiveDiffTail;

	public DiffContainer2() { super();

		this.flag1 = false;
		this.flag2 = false;
		this.flag3 = false;
		this.flag4 = false;
		this.flag5 = false;
		this.flag6 = false;
		this.flag7 = false;
		this.flag8 = false;
		this.flag9 = false;
		this.flag10 = false;
		this.flag11 = false;
		this.flag12 = false;
		this.flag13 = false;
		this.flag14 = false;
		this.flag15 = false;
		this.flag16 = false;
		this.flag17 = false;
		this.flag18 = false;
		this.flag19 = false;
		this.flag20 = false;
		this.textDiff = null;
		this.recolorDiff = null;
		this.externalDiff = null;
		this.interactiveDiff = null;
		this.interactiveDiffTail = null;
	}

	/**
	 * Each field is nulled after release, so a second call finds nothing and releases nothing
	 * twice.
	 */
	@Override
	public final void onReleased() {
		ExtFlagAtom text = this.textDiff;
		if (text != null) {
			text.release();
			this.textDiff = null;
		}

		PaddedFlagRecord recolor = this.recolorDiff;
		if (recolor != null) {
			recolor.release();
			this.recolorDiff = null;
		}

		FlagFilter external = this.externalDiff;
		if (external != null) {
			external.release();
			this.externalDiff = null;
		}

		FlagAtom interactive = this.interactiveDiff;
		if (interactive != null) {
			interactive.release();
			this.interactiveDiff = null;
		}

		FlagAtom interactiveTail = this.interactiveDiffTail;
		if (interactiveTail != null) {
			interactiveTail.release();
			this.interactiveDiffTail = null;
		}
	}

	/**
	 * Returns false once the parent or any sub-record read fails; the && chains skip every later
	 * read after the first failure.
	 */
	@Override
	public final boolean readContents(ByteArraySource src, IdCounter counter) {
		boolean ok = super.readContents(src, counter);

		if (ok) {
			// Read as a full 32-bit word even though the highest mask used is 4194304 (bit 22).
			int flags = CurrencyData.readUInt32(src);
			this.flag1 = (flags & 1) != 0;
			this.flag2 = (flags & 2) != 0;
			this.flag3 = (flags & 4) != 0;
			this.flag4 = (flags & 8) != 0;
			this.flag5 = (flags & 16) != 0;
			this.flag6 = (flags & 32) != 0;
			this.flag7 = (flags & 64) != 0;
			this.flag8 = (flags & 128) != 0;
			// The mask jumps from 128 to 512, so bit 256 is not kept: it is dropped on read and
			// comes back as zero on write. The same holds for 524288 and 2097152 further down.
			this.flag9 = (flags & 512) != 0;
			this.flag10 = (flags & 1024) != 0;
			this.flag11 = (flags & 2048) != 0;
			this.flag12 = (flags & 4096) != 0;
			this.flag13 = (flags & 8192) != 0;
			this.flag14 = (flags & 16384) != 0;
			this.flag15 = (flags & '耀') != 0;
			this.flag16 = (flags & 65536) != 0;
			this.flag17 = (flags & 131072) != 0;
			this.flag18 = (flags & 262144) != 0;
			this.flag19 = (flags & 1048576) != 0;
			this.flag20 = (flags & 4194304) != 0;

			// One header object is reused: each matched block reads a child body and then loads
			// the next header into it for the following check.
			DiffRecord diff = new DiffRecord();
			ok = ok && diff.readContents(src, counter);
			// The checks run in a fixed order, so the headers must come in that order. Example: if
			// the first header is recolor, the text block is skipped, recolor is read, and the
			// next header is tested against external. A text header that arrives after recolor
			// matches no later block, and reading stops there.
			if (diff.docType == DiffType.Diff_TextDiff) {
				this.textDiff = new ExtFlagAtom();
				this.textDiff.setHeader(diff.header);
				ok = ok && this.textDiff.readBody(src, counter);
				ok = ok && diff.readContents(src, counter);
			}

			if (diff.docType == DiffType.Diff_RecolorInfoDiff) {
				this.recolorDiff = new PaddedFlagRecord();
				this.recolorDiff.setHeader(diff.header);
				ok = ok && this.recolorDiff.readBody(src, counter);
				ok = ok && diff.readContents(src, counter);
			}

			if (diff.docType == DiffType.Diff_ExternalObjectDiff) {
				this.externalDiff = new FlagFilter();
				this.externalDiff.setHeader(diff.header);
				ok = ok && this.externalDiff.readBody(src, counter);
				ok = ok && diff.readContents(src, counter);
			}

			if (diff.docType == DiffType.Diff_InteractiveInfoDiff) {
				this.interactiveDiff = new FlagAtom();
				this.interactiveDiff.setHeader(diff.header);
				ok = ok && this.interactiveDiff.readBody(src, counter);
				ok = ok && diff.readContents(src, counter);
			}

			// Repeats the interactive type test on purpose. The header loaded at the end of the
			// block above goes to the tail field if it is interactive again.
			if (diff.docType == DiffType.Diff_InteractiveInfoDiff) {
				this.interactiveDiffTail = new FlagAtom();
				this.interactiveDiffTail.setHeader(diff.header);
				ok = ok && this.interactiveDiffTail.readBody(src, counter);
				ok = ok && diff.readContents(src, counter);
			}

			// No child consumes the last header read, so stepping back by its count leaves it
			// unread before it is released.
			src.position -= diff.getCount();
			diff.release();
		}

		return ok;
	}

	/**
	 * Mirrors readContents: parent contents, then the flag word, then the sub-records that exist,
	 * in the reading order.
	 */
	@Override
	public final boolean writeContents(ByteArrayWriter dst, IdCounter counter) {
		boolean ok = super.writeContents(dst, counter);

		if (ok) {
			// Only the twenty mapped bits are set, so the unmapped bits of a word read earlier are
			// written as zero.
			int flags = 0;
			flags |= (this.flag1 ? 1 : 0);
			flags |= (this.flag2 ? 2 : 0);
			flags |= (this.flag3 ? 4 : 0);
			flags |= (this.flag4 ? 8 : 0);
			flags |= (this.flag5 ? 16 : 0);
			flags |= (this.flag6 ? 32 : 0);
			flags |= (this.flag7 ? 64 : 0);
			flags |= (this.flag8 ? 128 : 0);
			flags |= (this.flag9 ? 512 : 0);
			flags |= (this.flag10 ? 1024 : 0);
			flags |= (this.flag11 ? 2048 : 0);
			flags |= (this.flag12 ? 4096 : 0);
			flags |= (this.flag13 ? 8192 : 0);
			flags |= (this.flag14 ? 16384 : 0);
			flags |= (this.flag15 ? '耀' : 0);
			flags |= (this.flag16 ? 65536 : 0);
			flags |= (this.flag17 ? 131072 : 0);
			flags |= (this.flag18 ? 262144 : 0);
			flags |= (this.flag19 ? 1048576 : 0);
			flags |= (this.flag20 ? 4194304 : 0);
			// The packed word goes out through the signed 32-bit writer, which is fine because bit
			// 31 is never set.
			ok = ok && CurrencyData.writeInt32(dst, flags);

			// Each child writes its own header and body, so no header is rebuilt here.
			if (this.textDiff != null) {
				ok = ok && this.textDiff.writeContents(dst, counter);
			}

			if (this.recolorDiff != null) {
				ok = ok && this.recolorDiff.writeContents(dst, counter);
			}

			if (this.externalDiff != null) {
				ok = ok && this.externalDiff.writeContents(dst, counter);
			}

			if (this.interactiveDiff != null) {
				ok = ok && this.interactiveDiff.writeContents(dst, counter);
			}

			if (this.interactiveDiffTail != null) {
				ok = ok && this.interactiveDiffTail.writeContents(dst, counter);
			}
		}

		return ok;
	}

}
