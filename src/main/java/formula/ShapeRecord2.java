package formula;

class ShapeRecord2 extends formula.EscherRecord {
	/** 
	 Allocate resources for this record
	 
	 */
	public ShapeRecord2() {
		super();
		this.initialize(((byte) (0)), ((char) (0)), ((char) (61456)));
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
	 #  @param byteSink Writable buffer
	 */
	@Override
	public boolean writeBody(formula.ByteArrayWriter byteSink) {
		return super.writeBody(byteSink);
	}

}
