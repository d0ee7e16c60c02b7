package formula;

/**
 * Root of the binary presentation records. A record is its header (getPrimitive, read by
 * readRecordHeader and written by writeRecordHeader) followed by its body (read by readBody, written by
 * writeBody); readContents reads both and writeContents writes both. getCount is the record's size in
 * bytes. Subclasses override the parts their layout has; a record without a part reads and writes
 * it as empty.
 */
abstract class BaseRecordAdapter extends DocumentLayoutHelper {

	public int getCount() {
		return 0;
	}

	public Primitive getPrimitive() {
		return null;
	}

	public void apply(Primitive header) {
	}

	public void setFlags(byte version, char instance, char recordType) {
	}

	public boolean readRecordHeader(ByteArraySource source) {
		return true;
	}

	public boolean writeRecordHeader(ByteArrayWriter out) {
		return true;
	}

	public boolean readBody(ByteArraySource source, IdCounter counter) {
		return true;
	}

	public boolean writeBody(ByteArrayWriter out, IdCounter counter) {
		return true;
	}

	public boolean readContents(ByteArraySource source, IdCounter counter) {
		return readRecordHeader(source) && readBody(source, counter);
	}

	public boolean writeContents(ByteArrayWriter out, IdCounter counter) {
		return writeRecordHeader(out) && writeBody(out, counter);
	}

	/** Reads the children left in a container body that starts at start and is length bytes long. */
	public boolean readRemainingChildren(ByteArraySource source, IdCounter counter, int start, int length) {
		return true;
	}

	/** Writes back the children that readRemainingChildren kept. */
	public boolean writeRemainingChildren(ByteArrayWriter out, IdCounter counter) {
		return true;
	}

	/** Size in bytes of the children that readRemainingChildren kept. */
	public int getRemainingChildrenSize() {
		return 0;
	}

	public final boolean readRecord(ByteArraySource source, IdCounter counter) {
		return readContents(source, counter);
	}

	public final boolean writeRecord(ByteArrayWriter out, IdCounter counter) {
		return writeContents(out, counter);
	}

	public final void initialize(byte version, char instance, char recordType) {
		setFlags(version, instance, recordType);
	}

	public final void setHeader(Primitive header) {
		apply(header);
	}

	public final void readHeader(Primitive header) {
		apply(header);
	}

	public final void init(Primitive header) {
		apply(header);
	}

	public final void load(Primitive header) {
		apply(header);
	}

	public final void applyHeader(Primitive header) {
		apply(header);
	}

	public final void read(Primitive header) {
		apply(header);
	}

	public final void readFrom(Primitive header) {
		apply(header);
	}

	public final boolean load(ByteArraySource source, IdCounter counter) {
		return readContents(source, counter);
	}

	public final boolean parseFrom(ByteArraySource source, IdCounter counter) {
		return readContents(source, counter);
	}

	public final boolean readContent(ByteArraySource source, IdCounter counter) {
		return readContents(source, counter);
	}
}
