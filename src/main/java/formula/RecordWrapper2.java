package formula;

/**
 * Base class for records that wrap another record.
 */
public class RecordWrapper2 extends EscherRecord {

	// child
	public EscherRecord child = null;

	// constructor
	public RecordWrapper2() {

		// The child starts null. The sizing, header, write and visit methods all use it, so
		// setChild or prepare must set it first.
		super();

		// reset data
		child = null;
	}

	// destructor
	@Override
	public void onReleased() {

		// release child
		if (child != null) {
			child.release();
			child = null;
		}
	}

	// set child
	public final void setChild(final EscherRecord value) {
		// The wrapper takes the child's header, so both describe one record. value must not be
		// null.
		child = value;
		value.parent = this;
		populateFrom(value.header);
	}

	// read body
	@Override
	public final boolean readBody(ByteArraySource source) {

		// get status flags
		boolean success = super.readBody(source);

		// prepare child
		prepare();

		// import header
		child.populateFrom(header);

		// read child
		return (success) && (child.readBody(source));
	}

	// get body size
	@Override
	public final int getBodySize() {
		// purpose: get size of record in serialized form
		return super.getBodySize() + child.getBodySize();
	}

	// update length
	@Override
	public final void updateHeaderLength() {

		// obtain status
		super.updateHeaderLength();

		// update child
		child.updateHeaderLength();
	}

	// write body
	@Override
	public final boolean writeBody(ByteArrayWriter writer) {

		// purpose: write record content to a byte array

		// update header flag
		child.header.bodyLength = header.bodyLength;

		// write header and child
		return super.writeBody(writer) && child.writeBody(writer);
	}

	// prepare
	public void prepare() {
	}

	// visitor
	@Override
	public final void visitChildren(final ShapeVisitor visitor) {
		// pass the visitor to the child
		child.accept(visitor);
	}
}

// eof
