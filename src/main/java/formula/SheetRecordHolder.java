/*
 * Holds a reference-counted FormatSpec for a sheet. The constructor and setRecord retain the
 * record they store, setRecord releases the previous one, and onReleased releases the one held.
 */
package formula;

final class SheetRecordHolder extends Marker2 {
	public SheetModel owner = null;
	public FormatSpec record = null;
	public boolean dirty = false;
	public boolean ownedByOthers = false;
	public SheetRecordHolder(SheetModel owner, FormatSpec record, boolean ownedByOthers) {
		this.owner = owner;
		this.record = (FormatSpec)(record != null?record.retain():null);
		dirty = false;
		this.ownedByOthers = ownedByOthers;
	}
	@Override
	public final void onReleased() {
		if((record) != null){
			record.release();
			record = null;
		}
	}
	public final void setRecord(FormatSpec newRecord) {
		// The same record is skipped, so it is never released before being retained again.
		if((newRecord) != (record)){
			if((record) != null){
				record.release();
				record = null;
			}
			record = (FormatSpec)(newRecord != null?newRecord.retain():null);
		}
	}
}
