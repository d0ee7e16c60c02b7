package formula;

public enum ReadingOrder
{
	READING_ORDER_CONTEXT(0), READING_ORDER_LTR(1), READING_ORDER_RTL(2);

	final int code;

	ReadingOrder(final int code)
	{
		this.code = code;
	}

	/**
	 * Get the ReadingOrder associated with an integer value.
	 * 
	 * @param code
	 *          ReadingOrder table value
	 * @return ReadingOrder constant
	 */
	public static ReadingOrder fromCode(final int code)
	{
		// Unknown codes map to READING_ORDER_CONTEXT, so they cannot be told apart from an
		// explicit 0.
		ReadingOrder be1 = ReadingOrder.READING_ORDER_CONTEXT;
		for (final ReadingOrder be : values()) {
			if (be.code == code) {
				be1 = be;
				break;
			}
		}
		return be1;
	}
}
