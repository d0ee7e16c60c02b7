package formula;

/**
 * A container record holding a header string atom and an optional payload string atom. readBody
 * reads the header first, then reads a payload only if the container has bytes left. getCount and
 * writeBody then include the payload only when one was read, which keeps the written size and
 * content in step.
 */
final class ProgStringTagContainer extends LineStyle
{
	private CStringAtom tagHeader;
	private CStringAtom tagPayload;

	public ProgStringTagContainer()
	{
		super((byte) 0xF, (char) 0, (char) RecordTypes.RT_ProgStringTag.code);
		tagHeader = new CStringAtom((byte) 0, (char) 0);
		tagPayload = null;
	}

	@Override
	public final void onReleased()
	{
		if (tagHeader != null)
		{
			tagHeader.release();
			tagHeader = null;
		}


		if (tagPayload != null)
		{
			tagPayload.release();
			tagPayload = null;
		}

	}

	@Override
	public final boolean readBody(ByteArraySource inputStream, IdCounter counter)
	{
		boolean result = true;
		boolean check = false;
		// The position before the header is saved so that the bytes the header used can be
		// measured against the container length.
		int position = inputStream.position;
		check = tagHeader.readRecord(inputStream, counter);

		// the payload is present only when the record holds more data than the header used
		if ((inputStream.position - position) < this.style.length)
		{
			// The payload atom uses instance value 1, while the header uses 0.
			tagPayload = new CStringAtom((byte) 0, (char) 1);
			// The && short-circuits, so the payload is not read when the header read failed. The
			// result is true only when both reads succeed. For example, a 20-byte body whose
			// header took 12 bytes leaves 8, so a payload is read.
			check = ((check == true) && (tagPayload.readRecord(inputStream, counter)) ? true : false);
		}

		result = check;
		return result;
	}

	/**
	 * The payload size counts only when a payload exists, which matches what writeBody writes.
	 */
	@Override
	public final int getCount()
	{
		int result = super.getCount() + tagHeader.getCount();

		if (tagPayload != null)
		{
			result += tagPayload.getCount();
		}

		return result;
	}

	@Override
	public final boolean writeBody(ByteArrayWriter outputStream, IdCounter counter)
	{
		boolean result = true;
		boolean check = tagHeader.writeRecord(outputStream, counter);

		if (tagPayload != null)
		{
			// As in readBody, the payload write is skipped once the header write has failed.
			check = ((check == true) && (tagPayload.writeRecord(outputStream, counter)) ? true : false);
		}

		result = check;
		return result;
	}
}
