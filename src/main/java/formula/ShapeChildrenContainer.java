package formula;

final class ShapeChildrenContainer extends formula.EscherRecord {
	/** 
	 Child records
	 
	 */
	private formula.ValueList children4 = null;

	/** 
	 Allocate resources for a children container
	 
	 */
	public ShapeChildrenContainer() {
		super();
		this.children4 = formula.CurrencyData.newDefault();
	}

	/** 
	 Release the child list
	 
	 */
	@Override
	public final void onReleased() {
		formula.CurrencyData.clearList(this.children4);
		if (this.children4 != null) {
			this.children4.release();
			this.children4 = null;
		}

	}

	/** 
	 Read child records until the body length is consumed
	 
	 #  @param byteSource Input buffer
	 */
	@Override
	public final boolean readBody(formula.ByteArraySource byteSource) {
		boolean _watval = false;
		_watval = super.readBody(byteSource);
		int bodyStart = byteSource.position;
		while (_watval && ((byteSource.position - bodyStart) < this.header.bodyLength)) {
			formula.ArrowRecord arrow = new formula.ArrowRecord();
			_watval = _watval && arrow.readRecord(byteSource);
			formula.CurrencyData.addItem(this.children4, arrow, false);
		}

		return _watval;
	}

	/** 
	 Determine the size of the current record
	 
	 #  @return Size of this record
	 */
	@Override
	public final int getBodySize() {
		return super.getBodySize() + (formula.CurrencyData.countOf(this.children4) << 2);
	}

	/** 
	 Save members of this record
	 
	 #  @param byteSink Writable buffer
	 */
	@Override
	public final boolean writeBody(formula.ByteArrayWriter byteSink) {
		boolean _watval = super.writeBody(byteSink);
		int length = formula.CurrencyData.sizeOf(this.children4);
		for (int index = 0; index < length; index++) {
			formula.ArrowRecord arrow = ((formula.ArrowRecord) (formula.CurrencyData.itemAt(this.children4, index)));
			_watval = _watval && arrow.writeRecord(byteSink);
		}

		return _watval;
	}

}
