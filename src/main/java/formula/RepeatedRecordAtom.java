package formula;

final class RepeatedRecordAtom extends LineStyle {
	private int overallSize = 0;
	private PairedLists groupedProperties = null;
	private ValueList entryLists = null;
	public RepeatedRecordAtom() {
		super((byte)15, (char)0, (char)RecordTypes.RT_SmartTagStore11Container.code);
		overallSize = 0;
		groupedProperties = new PairedLists();
		entryLists = CurrencyData.newDefault();
	}
	@Override
	public final void onReleased() {
		if((groupedProperties) != null){
			groupedProperties.release();
			groupedProperties = null;
		}
		CurrencyData.clearList(entryLists);
		if((entryLists) != null){
			entryLists.release();
			entryLists = null;
		}
	}
	@Override
	public final boolean accepts(ByteArraySource data, IdCounter ownerItem) {
		int offset = data.position;
		int s = CurrencyData.readInt(data);
		overallSize = s;
		while(data.position-offset < style.length){
			EntryListHolder e = new EntryListHolder();
			CurrencyData.addItem(entryLists, e, false);
		}
		return true;
	}
	@Override
	public final int getCount() {
		int size = super.getCount()+4;
		int count = CurrencyData.countOf((ArgList)entryLists);
		for(int i = 0; i < count; ++i){
			CurrencyData.entryAt(entryLists, i);
		}
		return size;
	}
	@Override
	public final boolean allowsDrop(ByteArrayWriter target, IdCounter ownerItem) {
		int cond0 = CurrencyData.matchesInt(target, overallSize)?1:0;
		int cond1 = 0;
		if((cond0) != 0){
			cond1 = 1;
		}
		int count = CurrencyData.countOf((ArgList)entryLists);
		for(int i = 0; i < count; ++i){
			CurrencyData.entryAt(entryLists, i);
			if((cond1) != 0){
				cond1 = 1;
			} else {
				cond1 = 0;
			}
		}
		return (cond1) != 0;
	}
}
