package formula;

import java.io.ByteArrayOutputStream;

/**
 * Record whose body is kept as raw bytes.
 */
final class RawBytes extends EscherRecord {

	// data
	private byte[] data = null;
	/**
	 * After a read, this equals data.length. Writing uses it as both the header length and the
	 * byte count.
	 */
	private int length = 0;

	// constructor
	public RawBytes() {

		super();

		// properties
		data = null;
		length = 0;
	}

	// destructor
	@Override
	public final void onReleased() {

		data = null;
	}

	// read body
	@Override
	public final boolean readBody(ByteArraySource source) {

		// initialize parameters
		length = header.bodyLength;

		// reject negative lengths
		if (length < 0) {
			// A negative header length yields an empty body and a failed read.
			length = 0;
			data = new byte[0];
			return false;
		}

		// read data in pieces so the buffer only grows with the bytes present
		final int chunkSize = Math.min(length, 8192);
		// The buffer is capped at 8192 bytes. A header claiming 1,000,000 bytes with only 100
		// present allocates 8 KB, not 1 MB.
		ByteArrayOutputStream collected = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = length;
		boolean success = true;
		while (remaining > 0) {
			int count = Math.min(remaining, chunkSize);
			if (!CurrencyData.readFully(source, chunk, 0, count, true)) {
				success = false;
				break;
			}
			collected.write(chunk, 0, count);
			remaining -= count;
		}

		// store data
		data = collected.toByteArray();
		// On a short read, only fully read chunks are kept, and length shrinks to match them.
		length = data.length;

		// return status of stream contents
		return success;
	}

	// get body size
	@Override
	public final int getBodySize() {
		// purpose: get size of record in serialized form
		return length;
	}

	// write body
	@Override
	public final boolean writeBody(ByteArrayWriter writer) {

		// purpose: write record content to a byte array

		// update header flag
		header.bodyLength = length;

		// write header and data
		return super.writeBody(writer) && CurrencyData.writeFully(writer, data, 0, length);
	}
}

// eof
