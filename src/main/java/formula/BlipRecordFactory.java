package formula;

/** 
 Blip store entry wrapping a single record
 
 */
final class BlipRecordFactory extends formula.RecordWrapper2 {
	public BlipRecordFactory() {
		super();
	}

	/** 
	 Create the wrapped record for this entry's record type
	 
	 */
	@Override
	public final void prepare() {
		formula.EscherRecord created = null;
		if (this.header.recordType == ((char) (61447))) {
			created = new formula.PictureBlip(formula.BlipType.msoblipUNKNOWN);
		} else if (((this.header.recordType >= ((char) (61464))) && (this.header.recordType <= ((char) (61719))))) {
			created = new formula.EscherBlipRecord();
		}

		if (this.child != null) {
			this.child.release();
			this.child = null;
		}

		this.child = created;
		if (this.child != null) {
			this.child.parent = this;
		}

	}

}
