package formula;

/**
 * Shape container record. Subclasses supply the info, format and
 * tail records.
 */
public class ShapeContainer3 extends EscherRecord {

	// geometry
	public EscherRectProperty geometry = null;

	// text
	public EscherBitFieldsProperty text = null;

	// order: the shape's place in the drawing order (0xF11D)
	public EscherBoolProperty order = null;

	// options
	public MarkerAtom options = null;

	// static image
	private EscherTextHolder image = null;

	// stub record
	private PlaceholderRecord3 stub = null;

	// anchor info
	public AnchorRecord2 anchor = null;

	// info record
	public ShapeRecord2 info = null;

	// format record
	public GenericRecord format = null;

	// tail info
	public ClientTextboxRecord tail = null;

	// constructor
	public ShapeContainer3() {

		// Header values are set before any child exists. Every child slot starts empty and is
		// filled only by readBody or by the getText, getOptions and getTail methods.
		super();

		// initialize with default values
		this.initialize((byte) 15, '\0', '\uf004');

		// set reference properties to null
		geometry = null;
		text = null;
		order = null;
		options = null;
		image = null;
		stub = null;
		anchor = null;
		info = null;
		format = null;
		tail = null;
	}

	// destructor
	@Override
	public void onReleased() {

		// Each child is released and then cleared, so calling release a second time finds nothing
		// left to release.
		if (geometry != null) {
			geometry.release();
			geometry = null;
		}

		if (text != null) {
			text.release();
			text = null;
		}

		if (order != null) {
			order.release();
			order = null;
		}

		if (options != null) {
			options.release();
			options = null;
		}

		if (image != null) {
			image.release();
			image = null;
		}

		if (stub != null) {
			stub.release();
			stub = null;
		}

		if (anchor != null) {
			anchor.release();
			anchor = null;
		}

		if (info != null) {
			info.release();
			info = null;
		}

		if (format != null) {
			format.release();
			format = null;
		}

		if (tail != null) {
			tail.release();
			tail = null;
		}
	}

	// read body
	@Override
	public final boolean readBody(ByteArraySource source) {

		// obtain status flags
		boolean success = super.readBody(source);

		// cache start position
		int start = source.position;

		// initialize temporary data record
		EscherDataRecord data = new EscherDataRecord();

		// read all sub records
		while (success && (header.bodyLength > (source.position - start))) {

			// read sub record
			if (success) {

				// read header data
				data.readHeader(source);
				success = true;
			}
			else {

				// failed
				success = false;
			}

			// handle known sub record types
			if (data.recordType == '\uf009') {

				// create escher geometry
				geometry = new EscherRectProperty();

				// assign from data and read
				geometry.populateFrom(data);
				// Each known sub record type fills one field. A second sub record of the same type
				// replaces the first in that field. Once any step fails, the loop stops after this
				// pass.
				if (success && (geometry.readBody(source))) {

					// read escher geometry
					success = true;
				}
				else {

					// failed
					success = false;
				}
			}
			else if (data.recordType == '\uf00a') {

				// create text
				text = new EscherBitFieldsProperty(ShapeType.msosptNotPrimitive);

				// assign from data and read
				text.populateFrom(data);
				// The text is built with msosptNotPrimitive here; getText uses the type its caller
				// passes only when no text exists yet.
				if (success && (text.readBody(source))) {

					// read text
					success = true;
				}
				else {

					// failed
					success = false;
				}
			}
			else if (data.recordType == '\uf11d') {

				// create client data
				order = new EscherBoolProperty();

				// assign from data and read
				order.populateFrom(data);
				if (success && (order.readBody(source))) {

					// read client data
					success = true;
				}
				else {

					// failed
					success = false;
				}
			}
			else if (data.recordType == '\uf00b') {

				// create option table
				options = new MarkerAtom();

				// assign from data and read
				options.populateFrom(data);
				if (success && (options.readBody(source))) {

					// read option table
					success = true;
				}
				else {

					// failed
					success = false;
				}
			}
			else if (data.recordType == '\uf121') {

				// create static image data
				image = new EscherTextHolder();

				// assign from data and read
				image.populateFrom(data);
				if (success && (image.readBody(source))) {

					// read static image data
					success = true;
				}
				else {

					// failed
					success = false;
				}
			}
			else if (data.recordType == '\uf122') {

				// create stub record
				stub = new PlaceholderRecord3();

				// assign from data and read
				stub.populateFrom(data);
				if (success && (stub.readBody(source))) {

					// read stub record
					success = true;
				}
				else {

					// failed
					success = false;
				}
			}
			else if (data.recordType == '\uf00f') {

				// create anchor
				anchor = new AnchorRecord2();

				// assign from data and read
				anchor.populateFrom(data);
				if (success && (anchor.readBody(source))) {

					// read anchor data
					success = true;
				}
				else {

					// failed
					success = false;
				}
			}
			else if (data.recordType == '\uf010') {

				// create info
				info = this.createInfo();

				// assign from data and read
				info.populateFrom(data);
				// The info type comes from createInfo, so subclasses choose it. The base class
				// builds a ByteArrayRecord.
				if (success && (info.readBody(source))) {

					// read info data
					success = true;
				}
				else {

					// failed
					success = false;
				}
			}
			else if (data.recordType == '\uf011') {

				// create format
				format = this.createFormat();

				// createFormat returns null in this class, so a subclass must override it to read
				// this sub record type. Otherwise the sub record body is skipped.
				if (format == null) {

					// skip to next record
					source.skip(data.bodyLength);
				}
				else {

					// assign from data and read
					format.populateFrom(data);
					if (success && (format.readBody(source))) {

						// read format data
						success = true;
					}
					else {

						// failed
						success = false;
					}
				}
			}
			else if (data.recordType == '\uf00d') {

				// create tail
				tail = this.createTail();

				// Like format, tail depends on a subclass override of createTail, because the base
				// version returns null.
				if (tail == null) {

					// skip to next record
					source.skip(data.bodyLength);
				}
				else {

					// assign from data and read
					tail.populateFrom(data);
					if (success && (tail.readBody(source))) {

						// read tail data
						success = true;
					}
					else {

						// failed
						success = false;
					}
				}
			}
			else {

				// skip to next record
				source.skip(data.bodyLength);
			}
		}

		// release temporary data record
		data.release();

		// return status flags
		return success;
	}

	// get body size
	@Override
	public final int getBodySize() {

		// get size
		int size = super.getBodySize();

		// add record size
		if (geometry != null) {
			// Each present child adds its full record size on top of this container's own body
			// size. Absent children add nothing.
			size += geometry.getRecordSize();
		}

		// add record size
		if (text != null) {
			size += text.getRecordSize();
		}

		// add record size
		if (order != null) {
			size += order.getRecordSize();
		}

		// add record size
		if (options != null) {
			size += options.getRecordSize();
		}

		// add record size
		if (image != null) {
			size += image.getRecordSize();
		}

		// add record size
		if (stub != null) {
			size += stub.getRecordSize();
		}

		// add record size
		if (anchor != null) {
			size += anchor.getRecordSize();
		}

		// add record size
		if (info != null) {
			size += info.getRecordSize();
		}

		// add record size
		if (format != null) {
			size += format.getRecordSize();
		}

		// add record size
		if (tail != null) {
			size += tail.getRecordSize();
		}

		// return record size
		return size;
	}

	// update header
	@Override
	public final void updateHeaderLength() {

		// update header data
		super.updateHeaderLength();

		// update header data
		if (geometry != null) {
			// Children refresh their own headers after this container's header. The same fixed
			// field order is used for reading, sizing, writing and visiting.
			geometry.updateHeaderLength();
		}

		// update header data
		if (text != null) {
			text.updateHeaderLength();
		}

		// update header data
		if (order != null) {
			order.updateHeaderLength();
		}

		// update header data
		if (options != null) {
			options.updateHeaderLength();
		}

		// update header data
		if (image != null) {
			image.updateHeaderLength();
		}

		// update header data
		if (stub != null) {
			stub.updateHeaderLength();
		}

		// update header data
		if (anchor != null) {
			anchor.updateHeaderLength();
		}

		// update header data
		if (info != null) {
			info.updateHeaderLength();
		}

		// update header data
		if (format != null) {
			format.updateHeaderLength();
		}

		// update header data
		if (tail != null) {
			tail.updateHeaderLength();
		}
	}

	// write body
	@Override
	public final boolean writeBody(ByteArrayWriter writer) {

		// purpose: write record content to a byte array

		// initialize status
		boolean success = true;

		// initialize status
		success = super.writeBody(writer);

		// write geometry
		if (geometry != null) {

			// write to the byte array
			if (success && (geometry.writeRecord(writer))) {

				// successfully saved
				success = true;
			}
			else {

				// failed to save
				success = false;
			}
		}

		// write text
		if (text != null) {

			// write to the byte array
			if (success && (text.writeRecord(writer))) {

				// successfully saved
				success = true;
			}
			else {

				// failed to save
				success = false;
			}
		}

		// write client data
		if (order != null) {

			// write to the byte array
			if (success && (order.writeRecord(writer))) {

				// successfully saved
				success = true;
			}
			else {

				// failed to save
				success = false;
			}
		}

		// write options
		if (options != null) {

			// write to the byte array
			if (success && (options.writeRecord(writer))) {

				// successfully saved
				success = true;
			}
			else {

				// failed to save
				success = false;
			}
		}

		// write images
		if (image != null) {

			// write to the byte array
			if (success && (image.writeRecord(writer))) {

				// successfully saved
				success = true;
			}
			else {

				// failed to save
				success = false;
			}
		}

		// write stub
		if (stub != null) {

			// write to the byte array
			if (success && (stub.writeRecord(writer))) {

				// successfully saved
				success = true;
			}
			else {

				// failed to save
				success = false;
			}
		}

		// write anchor
		if (anchor != null) {

			// write to the byte array
			if (success && (anchor.writeRecord(writer))) {

				// successfully saved
				success = true;
			}
			else {

				// failed to save
				success = false;
			}
		}

		// write info
		if (info != null) {

			// write to the byte array
			if (success && (info.writeRecord(writer))) {

				// successfully saved
				success = true;
			}
			else {

				// failed to save
				success = false;
			}
		}

		// write format
		if (format != null) {

			// write to the byte array
			if (success && (format.writeRecord(writer))) {

				// successfully saved
				success = true;
			}
			else {

				// failed to save
				success = false;
			}
		}

		// write tail
		if (tail != null) {

			// write to the byte array
			if (success && (tail.writeRecord(writer))) {

				// successfully saved
				success = true;
			}
			else {

				// failed to save
				success = false;
			}
		}

		// return status
		return success;
	}

	// create info
	public ShapeRecord2 createInfo() {
		// This is the default info record. Subclasses override it to read the info sub record as
		// another type.
		return new ByteArrayRecord();
	}

	// create format
	public GenericRecord createFormat() {
		// Subclasses that expect a format sub record must override this.
		return null;
	}

	// create tail
	public ClientTextboxRecord createTail() {
		// With this base version, getTail leaves tail null and still reports it as created on
		// every call.
		return null;
	}

	// get text
	public final EscherBitFieldsProperty getText(final ShapeType type, final FlagHolder created) {
		// purpose: get text data

		// check and create
		boolean isNew = false;
		// The type is used only when the text is created here. An existing text is returned
		// unchanged.
		if (text == null) {
			text = new EscherBitFieldsProperty(type);
			isNew = true;
		}

		// report whether the text was created
		created.enabled = isNew;

		// return text
		return text;
	}

	// get options
	public final MarkerAtom getOptions(final FlagHolder created) {
		// purpose: get options data

		// check and create
		boolean isNew = false;
		// created is true only for the call that builds the options. Later calls set it false.
		if (options == null) {
			options = new MarkerAtom();
			isNew = true;
		}

		// report whether the options were created
		created.enabled = isNew;

		// return options
		return options;
	}

	// get tail
	public final ClientTextboxRecord getTail(final FlagHolder created) {
		// purpose: get tail data

		// check and create
		boolean isNew = false;
		if (tail == null) {
			// The tail is built through the factory, so it is whatever type a subclass returns, or
			// null in this class.
			tail = createTail();
			isNew = true;
		}

		// report whether the tail was created
		created.enabled = isNew;

		// return tail
		return tail;
	}

	// visitor
	@Override
	public void visitChildren(final ShapeVisitor visitor) {

		// visit child
		if (geometry != null) {
			// Children are visited in the same order they are written.
			geometry.accept(visitor);
		}

		// visit child
		if (text != null) {
			text.accept(visitor);
		}

		// visit child
		if (order != null) {
			order.accept(visitor);
		}

		// visit child
		if (options != null) {
			options.accept(visitor);
		}

		// visit child
		if (image != null) {
			image.accept(visitor);
		}

		// visit child
		if (stub != null) {
			stub.accept(visitor);
		}

		// visit child
		if (anchor != null) {
			anchor.accept(visitor);
		}

		// visit child
		if (info != null) {
			info.accept(visitor);
		}

		// visit child
		if (format != null) {
			format.accept(visitor);
		}

		// visit child
		if (tail != null) {
			tail.accept(visitor);
		}
	}
}

// eof
