package formula;

public final class EscherUidBlip extends formula.EscherBlipRecord {
	public EscherUidBlip() {
		super();
		this.header.recordInstance = ((char) (1760));
		this.header.recordType = ((char) (61470));
		this.uid.bytes[0] = ((byte) (184));
		this.uid.bytes[1] = ((byte) (157));
		this.uid.bytes[2] = ((byte) (65));
		this.uid.bytes[3] = ((byte) (41));
		this.uid.bytes[4] = ((byte) (137));
		this.uid.bytes[5] = ((byte) (141));
		this.uid.bytes[6] = ((byte) (163));
		this.uid.bytes[7] = ((byte) (239));
		this.uid.bytes[8] = ((byte) (119));
		this.uid.bytes[9] = ((byte) (222));
		this.uid.bytes[10] = ((byte) (59));
		this.uid.bytes[11] = ((byte) (17));
		this.uid.bytes[12] = ((byte) (47));
		this.uid.bytes[13] = ((byte) (185));
		this.uid.bytes[14] = ((byte) (96));
		this.uid.bytes[15] = ((byte) (110));
	}

	/** 
	 Report whether this instance carries a second UID
	 
	 #  @see EscherBlipRecord#hasSecondUid()
	 #  @return Whether another UID record is used between the primary UID record and open data
	 */
	@Override
	public final boolean hasSecondUid() {
		return this.header.recordInstance == ((char) (1761));
	}

}
