package formula;

class ClientTextboxRecord extends formula.EscherRecord {
	/** 
	 Allocate resources for this object
	 
	 */
	public ClientTextboxRecord() {
		super();
		this.initialize(((byte) (15)), ((char) (0)), ((char) (61453)));
	}

	@Override
	public void onReleased() {
	}

	/** 
	 #  @param byteSource Input buffer
	 */
	@Override
	public boolean readBody(formula.ByteArraySource byteSource) {
		return super.readBody(byteSource);
	}

	/** 
	 #  @return Size of the base record
	 */
	@Override
	public int getBodySize() {
		return super.getBodySize();
	}

	/** 
	 Nothing is written for the body
	 
	 #  @param byteSink Writable buffer
	 */
	@Override
	public boolean writeBody(formula.ByteArrayWriter byteSink) {
		return true;
	}

}
