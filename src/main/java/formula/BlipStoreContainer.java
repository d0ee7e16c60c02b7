package formula;

/** 
 Container of blip store entries
 
 */
final class BlipStoreContainer extends formula.EscherRecord {
	/** 
	 Blip store entries
	 
	 */
	public formula.ValueList children3 = null;

	/** 
	 Create new empty record container
	 
	 */
	public BlipStoreContainer() {
		super();
		this.initialize(((byte) (15)), ((char) (0)), ((char) (61441)));
		this.children3 = formula.CurrencyData.newDefault();
	}

	/** 
	 Release the entries and their list
	 
	 */
	@Override
	public final void onReleased() {
		formula.CurrencyData.clearList(this.children3);
		if (this.children3 != null) {
			this.children3.release();
			this.children3 = null;
		}

	}

	/** 
	 Read entries until the body length is consumed
	 
	 #  @param byteSource Input buffer
	 */
	@Override
	public final boolean readBody(formula.ByteArraySource byteSource) {
		boolean _watval = super.readBody(byteSource);
		int initialPosition = byteSource.position;
		while (_watval && ((byteSource.position - initialPosition) < header.bodyLength)) {
			formula.BlipRecordFactory blip = new formula.BlipRecordFactory();
			_watval = _watval && blip.readRecord(byteSource);
			formula.CurrencyData.addItem(this.children3, blip, false);
		}

		return _watval;
	}

	/** 
	 Report the total size of all entries
	 
	 #  @return Calculated size
	 */
	@Override
	public final int getBodySize() {
		int size = 0;
		int length = formula.CurrencyData.sizeOf(this.children3);
		for (int index = 0; index < length; index++) {
			formula.BlipRecordFactory child = ((formula.BlipRecordFactory) (formula.CurrencyData.itemAt(this.children3, index)));
			size += child.getRecordSize();
		}

		return size;
	}

	/** 
	 Write all entries
	 
	 #  @param byteSink Output buffer
	 */
	@Override
	public final boolean writeBody(formula.ByteArrayWriter byteSink) {
		boolean _watval = super.writeBody(byteSink);
		int length = formula.CurrencyData.sizeOf(this.children3);
		for (int index = 0; index < length; index++) {
			formula.BlipRecordFactory child = ((formula.BlipRecordFactory) (formula.CurrencyData.itemAt(this.children3, index)));
			_watval = _watval && child.writeRecord(byteSink);
		}

		return _watval;
	}

	/** 
	 Report the total data size of all non-error blips
	 
	 #  @return Summed data size of the entries
	 */
	public final int getBlipDataSize() {
		int size = 0;
		int length = formula.CurrencyData.sizeOf(this.children3);
		for (int index = 0; index < length; index++) {
			formula.BlipRecordFactory child = ((formula.BlipRecordFactory) (formula.CurrencyData.itemAt(this.children3, index)));
			size = ((child.child.header.recordInstance == formula.BlipType.msoblipERROR.value) ? size : (((formula.PictureBlip) (child.child)).widthRef + size));
		}

		return size;
	}

}
