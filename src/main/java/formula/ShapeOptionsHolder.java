package formula;

/** 
 Holder of an 8- or 16-byte payload
 
 */
final class ShapeOptionsHolder extends formula.DocumentLayoutHelper {
	/**  Payload record */
	public formula.DocumentLayoutHelper payload = null;

	/** 
	 Allocate resources for this object
	 
	 <p>The payload is initially null</p>
	 
	 */
	public ShapeOptionsHolder() {
		super();
		this.payload = null;
	}

	@Override
	public final void onReleased() {
		if (this.payload != null) {
			this.payload.release();
			this.payload = null;
		}

	}

	/** 
	 Load the payload whose format matches the record length
	 
	 #  @param byteSource Input buffer
	 #  @param recordLength Octets on this payload
	 #  @return Always true
	 */
	public final boolean readPayload(formula.ByteArraySource byteSource, int recordLength) {
		switch (recordLength) {
			case 8 :
				this.payload = new formula.ShortQuad();
				((formula.ShortQuad) (this.payload)).read(byteSource);
				break;
			case 16 :
				this.payload = new formula.BoundsRecord2();
				((formula.BoundsRecord2) (this.payload)).read(byteSource);
				break;
		}

		return true;
	}

	/** 
	 Recognize the type of the payload as a record length
	 
	 #  @return Payload format identifier
	 */
	public final int getPayloadType() {
		int _watval = 0;
		if (this.payload instanceof formula.ShortQuad) {
			_watval = 8;
		} else if (this.payload instanceof formula.BoundsRecord2) {
			_watval = 16;
		}

		return _watval;
	}

	/** 
	 Write the payload
	 
	 #  @param byteSink Output buffer
	 #  @return Whether writing was successful
	 */
	public final boolean writePayload(formula.ByteArrayWriter byteSink) {
		boolean _watval = true;
		if (this.payload instanceof formula.ShortQuad) {
			_watval = ((formula.ShortQuad) (this.payload)).write(byteSink);
		} else if (this.payload instanceof formula.BoundsRecord2) {
			_watval = ((formula.BoundsRecord2) (this.payload)).write(byteSink);
		}

		return _watval;
	}

}
