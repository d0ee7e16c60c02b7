package formula;

final class EscherCompressedBlipB extends formula.EscherBlipRecord {
	public EscherCompressedBlipB() {
		super();
		this.header.recordInstance = ((char) (534));
		this.header.recordType = ((char) (61467));
		this.hasUid = false;
		this.isCompressed = true;
	}

	/** 
	 Report whether this instance carries a second UID
	 
	 #  @see EscherBlipRecord#hasSecondUid()
	 #  @return Whether another UID record is used between the primary UID record and open data
	 */
	@Override
	public final boolean hasSecondUid() {
		return this.header.recordInstance == ((char) (535));
	}

}
