package formula;

final class EscherBlipDataC extends formula.EscherBlipRecord {
	/** 
	 Set the default instance and record type
	 
	 */
	public EscherBlipDataC() {
		super();
		this.header.recordInstance = ((char) (1346));
		this.header.recordType = ((char) (61468));
	}

	/** 
	 Report whether this instance carries a second UID
	 
	 #  @see EscherBlipRecord#hasSecondUid()
	 #  @return Whether another UID record is used between the primary UID record and open data
	 */
	@Override
	public final boolean hasSecondUid() {
		return this.header.recordInstance == ((char) (1347));
	}

}
