package formula;

public final class EscherUidBlip extends formula.EscherBlipRecord {
	public EscherUidBlip() {
		super();
		this.header.recordInstance = ((char) (1760));
		this.header.recordType = ((char) (61470));
		this.uid.buffer[0] = ((byte) (184));
		this.uid.buffer[1] = ((byte) (157));
		this.uid.buffer[2] = ((byte) (65));
		this.uid.buffer[3] = ((byte) (41));
		this.uid.buffer[4] = ((byte) (137));
		this.uid.buffer[5] = ((byte) (141));
		this.uid.buffer[6] = ((byte) (163));
		this.uid.buffer[7] = ((byte) (239));
		this.uid.buffer[8] = ((byte) (119));
		this.uid.buffer[9] = ((byte) (222));
		this.uid.buffer[10] = ((byte) (59));
		this.uid.buffer[11] = ((byte) (17));
		this.uid.buffer[12] = ((byte) (47));
		this.uid.buffer[13] = ((byte) (185));
		this.uid.buffer[14] = ((byte) (96));
		this.uid.buffer[15] = ((byte) (110));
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
