package formula;

/** 
 Record holding four bounds
 
 */
public final class AnchorRecord2 extends formula.EscherRecord {
	/** 
	 Left bound
	 
	 */
	public int left = 0;

	/** 
	 Top bound
	 
	 */
	public int top = 0;

	/** 
	 Right bound
	 
	 */
	public int right = 0;

	/** 
	 Bottom bound
	 
	 */
	public int bottom = 0;

	/** 
	 Allocate resources for this object
	 
	 */
	public AnchorRecord2() {
		super();
		this.left = 0;
		this.top = 0;
		this.right = 0;
		this.bottom = 0;
	}

	@Override
	public final void onReleased() {
	}

	/** 
	 Read the four bounds
	 
	 #  @param byteSource Input buffer
	 */
	@Override
	public final boolean readBody(formula.ByteArraySource byteSource) {
		boolean _watval = super.readBody(byteSource);
		this.left = formula.CurrencyData.readInt(byteSource);
		this.top = formula.CurrencyData.readInt(byteSource);
		this.right = formula.CurrencyData.readInt(byteSource);
		this.bottom = formula.CurrencyData.readInt(byteSource);
		return _watval;
	}

	/** 
	 Report the size of a record with bound values
	 
	 #  @return Calculated size
	 */
	@Override
	public final int getBodySize() {
		int bodySize = super.getBodySize();
		bodySize += 4;
		bodySize += 4;
		bodySize += 4;
		bodySize += 4;
		return bodySize;
	}

	/** 
	 Write the four bounds to an output buffer
	 
	 #  @param byteSink Output buffer
	 */
	@Override
	public final boolean writeBody(formula.ByteArrayWriter byteSink) {
		boolean _watval = super.writeBody(byteSink) && formula.CurrencyData.writeIntField(byteSink, this.left);
		_watval = _watval && formula.CurrencyData.writeIntField(byteSink, this.top);
		_watval = _watval && formula.CurrencyData.writeIntField(byteSink, this.right);
		_watval = _watval && formula.CurrencyData.writeIntField(byteSink, this.bottom);
		return _watval;
	}

}
