package formula;

/** 
 Base class for records which may contain children
 
 */
public class EscherRecord extends formula.DocumentLayoutHelper {
	public formula.EscherDataRecord header = null;

	/**  Optional list of children */
	public formula.ValueList children = null;

	/** 
	 Parent record
	 
	 */
	public formula.EscherRecord parent = null;

	/** 
	 Allocate resources for this record.
	 
	 */
	public EscherRecord() {
		super();
		this.header = new formula.EscherDataRecord();
		this.children = null;
		this.parent = null;
	}

	/** 
	 Release the header and the children
	 
	 */
	@Override
	public void onReleased() {
		if (this.header != null) {
			this.header.release();
			this.header = null;
		}

		formula.CurrencyData.clearList(this.children);
		if (this.children != null) {
			this.children.release();
			this.children = null;
		}

	}

	public final void populateFrom(formula.RecordTemplate template) {
		this.initialize(template.version, template.recordInstance, template.recordType);
		this.header.bodyLength = template.bodyLength;
	}

	public final void initialize(byte version, char recordInstance, char recordType) {
		this.header.version = version;
		this.header.recordType = recordType;
		this.setRecordInstance(recordInstance);
	}

	/** 
	 Set the instance of this record and of all its parents.
	 
	 */
	public final void setRecordInstance(char recordInstance) {
		this.header.recordInstance = recordInstance;
		if (this.parent != null) {
			this.parent.setRecordInstance(recordInstance);
		}

	}

	/**  #  @param byteSource Input buffer */
	public boolean readRecord(formula.ByteArraySource byteSource) {
		this.header.readHeader(byteSource);
		return this.readBody(byteSource);
	}

	public boolean readBody(formula.ByteArraySource byteSource) {
		return true;
	}

	public final int getRecordSize() {
		return this.getBodySize() + 4 + 4;
	}

	public int getBodySize() {
		return 0;
	}

	/** 
	 Update the header's body length
	 
	 */
	public void updateHeaderLength() {
		this.header.bodyLength = this.getBodySize();
	}

	public boolean writeRecord(formula.ByteArrayWriter byteSink) {
		this.updateHeaderLength();
		return this.header.writeHeader(byteSink) && this.writeBody(byteSink);
	}

	/** 
	 Write the record body
	 
	 #  @param byteSink Output buffer
	 */
	public boolean writeBody(formula.ByteArrayWriter byteSink) {
		return true;
	}

	/** 
	 Report total size of all children
	 
	 #  @return Size of all children
	 */
	public final int getChildrenSize() {
		int size = 0;
		if (this.children != null) {
			int length = formula.CurrencyData.sizeOf(this.children);
			for (int index = 0; index < length; index++) {
				formula.RawBytes child = ((formula.RawBytes) (formula.CurrencyData.itemAt(this.children, index)));
				size += child.getRecordSize();
			}

		}

		return size;
	}

	/** 
	 Output all children to a writable stream
	 
	 #  @param byteSink Output buffer
	 */
	public final boolean writeChildren(formula.ByteArrayWriter byteSink) {
		boolean _watval = true;
		if (this.children != null) {
			int length = formula.CurrencyData.sizeOf(this.children);
			for (int index = 0; index < length; index++) {
				formula.RawBytes child = ((formula.RawBytes) (formula.CurrencyData.itemAt(this.children, index)));
				_watval = _watval && child.writeRecord(byteSink);
			}

		}

		return _watval;
	}

	/** 
	 Walk the records in this container
	 
	 #  @param visitor Recipient of visiting nodes
	 */
	public final void accept(ShapeVisitor visitor) {
		visitor.attachChild(this);
		this.visitChildren(visitor);
		visitor.detachChild(this);
	}

	/** 
	 Pass children to a walking agent
	 
	 #  @param visitor Recipient of visiting nodes
	 */
	public void visitChildren(ShapeVisitor visitor) {
	}

}
