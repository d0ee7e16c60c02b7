package formula;

final class EscherCompressedBlipA extends formula.EscherBlipRecord {
	public EscherCompressedBlipA() {
		super();
		this.header.recordInstance = ((char) (980));
		this.header.recordType = ((char) (61466));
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
		return this.header.recordInstance == ((char) (981));
	}

}
