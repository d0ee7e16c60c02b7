/*
 * Reads and writes one sound record as a fixed run of child atoms: info, an optional four-char
 * source string, the name, an optional file name string, then the data blob. readBody reads each
 * next header itself into one BorderSpec and checks its type and instance to see whether an
 * optional atom is present. It then hands that header to the child before reading the child's
 * body. writeBody emits the same children in the same order and passes over the optional ones that
 * were not read.
 */
package formula;

final class SoundContainer extends LineStyle {
	private SoundEnvironmentAtom infoAtom = null;
	private FourCharString sourceAtom = null;
	private VariableCharString soundNameAtom = null;
	private CharArrayString soundFileName = null;
	private SoundDataBlob binaryContainer = null;
	public SoundContainer() {
		super((byte)15, (char)0, (char)RecordTypes.RT_Sound.code);
		infoAtom = new SoundEnvironmentAtom();
		sourceAtom = null;
		soundNameAtom = new VariableCharString();
		soundFileName = null;
		binaryContainer = new SoundDataBlob();
	}
	@Override
	public final void onReleased() {
		if((infoAtom) != null){
			infoAtom.release();
			infoAtom = null;
		}
		if((sourceAtom) != null){
			sourceAtom.release();
			sourceAtom = null;
		}
		if((soundNameAtom) != null){
			soundNameAtom.release();
			soundNameAtom = null;
		}
		if((soundFileName) != null){
			soundFileName.release();
			soundFileName = null;
		}
		if((binaryContainer) != null){
			binaryContainer.release();
			binaryContainer = null;
		}
	}
	@Override
	public final boolean readBody(ByteArraySource data, IdCounter ownerItem) {
		boolean ok = true;
		// ownerItem must be a DrawingState, or the cast throws.
		DrawingState state = (DrawingState)ownerItem;
		int cond0 = infoAtom.readRecord(data, state)?1:0;
		int cond1 = 0;
		BorderSpec h;
		h = new BorderSpec();
		if((cond0) != 0){
			// The header after the info atom is read ahead so its type and instance can be tested.
			h.read(data);
			cond1 = 1;
		}
		// optional source atom (CString instance 1)
		if((h.recordType) == (char)RecordTypes.RT_CString.code && (h.instance) == 1){
			sourceAtom = new FourCharString();
			sourceAtom.setHeader(h);
			// On success the next header is read, so the name atom receives it.
			if(cond1 != 0 && sourceAtom.readBody(data, state)){
				h.read(data);
				cond1 = 1;
			} else {
				cond1 = 0;
			}
		}
		// The name atom takes whatever header is current, with no type check.
		soundNameAtom.setHeader(h);
		int cond4 = 0;
		if(cond1 != 0 && soundNameAtom.readBody(data, state)){
			h.read(data);
			cond4 = 1;
		} else {
			cond4 = 0;
		}
		// optional file name atom (CString instance 3)
		if((h.recordType) == (char)RecordTypes.RT_CString.code && (h.instance) == 3){
			soundFileName = new CharArrayString();
			soundFileName.setHeader(h);
			// If this body is read, the header after it is read for the blob.
			if(cond4 != 0 && soundFileName.readBody(data, state)){
				h.read(data);
				cond4 = 1;
			} else {
				cond4 = 0;
			}
		}
		binaryContainer.setHeader(h);
		// After any failed step, later bodies are not read and the result is false. h is released
		// in either case.
		boolean cond6 = cond4 != 0 && binaryContainer.readBody(data, state);
		if(!(cond6)){
			ok = false;
		}
		h.release();
		return ok;
	}
	@Override
	public final boolean writeBody(ByteArrayWriter target, IdCounter ownerItem) {
		boolean ok = true;
		int cond0 = infoAtom.writeContents(target, ownerItem)?1:0;
		int cond1 = 0;
		// An optional atom that was absent at read time is null here, so the earlier result is
		// carried forward unchanged.
		if(sourceAtom != null){
			if(cond0 != 0 && sourceAtom.writeContents(target, ownerItem)){
				cond1 = 1;
			} else {
				cond1 = 0;
			}
		} else {
			cond1 = cond0;
		}
		int cond2 = 0;
		if(cond1 != 0 && soundNameAtom.writeContents(target, ownerItem)){
			cond2 = 1;
		} else {
			cond2 = 0;
		}
		int cond3 = 0;
		if(soundFileName != null){
			if(cond2 != 0 && soundFileName.writeContents(target, ownerItem)){
				cond3 = 1;
			} else {
				cond3 = 0;
			}
		} else {
			cond3 = cond2;
		}
		// The blob is written only if every child before it succeeded.
		boolean cond4 = cond3 != 0 && binaryContainer.writeContents(target, ownerItem);
		if(!(cond4)){
			ok = false;
		}
		return ok;
	}
}
