/*
 * Reads a sound collection: an id atom first, then SoundContainer records until the header's body
 * length is used up. Writes them back in the same order.
 */
package formula;

final class SoundCollectionContainer extends LineStyle {
	private SoundCollectionIdAtom idAtom = null;
	private ValueList soundContainers = null;
	public SoundCollectionContainer() {
		super((byte)1, (char)0, (char)RecordTypes.RT_SoundCollection.code);
		idAtom = new SoundCollectionIdAtom();
		soundContainers = CurrencyData.newDefault();
	}
	@Override
	public final void onReleased() {
		if((idAtom) != null){
			idAtom.release();
			idAtom = null;
		}
		// Entries are cleared before the list itself is released.
		CurrencyData.clearList(soundContainers);
		if((soundContainers) != null){
			soundContainers.release();
			soundContainers = null;
		}
	}
	@Override
	public final boolean readBody(ByteArraySource data, IdCounter ownerItem) {
		int offset = data.position;
		int cond0 = idAtom.readRecord(data, ownerItem)?1:0;
		int cond1 = 0;
		if(cond0 != 0){
			cond1 = 1;
		}
		// Ends on the first failed read, or once the bytes read since offset reach style.length.
		while(cond1 != 0 && data.position-offset < style.length){
			SoundContainer v = new SoundContainer();
			// Added before it is read, so a container whose read fails is still in the list.
			CurrencyData.addItem(soundContainers, v, false);
			if(cond1 != 0 && v.readRecord(data, ownerItem)){
				cond1 = 1;
			} else {
				cond1 = 0;
			}
		}
		return (cond1) != 0;
	}
	@Override
	public final boolean writeBody(ByteArrayWriter target, IdCounter ownerItem) {
		int cond0 = idAtom.writeContents(target, ownerItem)?1:0;
		int count = CurrencyData.countOf(soundContainers);
		for(int i = 0; i < count; ++i){
			SoundContainer info = (SoundContainer)CurrencyData.entryAt(soundContainers, i);
			// Once a write fails, later containers are not written and the result is false.
			cond0 = cond0 != 0 && info.writeContents(target, ownerItem)?1:0;
		}
		return (cond0) != 0;
	}
}
