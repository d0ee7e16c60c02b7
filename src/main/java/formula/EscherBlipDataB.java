package formula;

public final class EscherBlipDataB extends formula.EscherBlipRecord {
	/** 
	 Set the default instance and record type
	 
	 */
	public EscherBlipDataB() {
		super();
		this.header.recordInstance = ((char) (1130));
		this.header.recordType = ((char) (61469));
	}

	/** 
	 Report whether this instance carries a second UID
	 
	 #  @see EscherBlipRecord#hasSecondUid()
	 #  @return Whether another UID record is used between the primary UID record and open data
	 */
	@Override
	public final boolean hasSecondUid() {
		return (this.header.recordInstance == ((char) (1131))) || (this.header.recordInstance == ((char) (1763)));
	}

}
