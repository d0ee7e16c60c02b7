/*
 * Chain entry that picks its child record type from the record type in its header.
 */
package formula;

final class ProgTagEntry extends ChainAtom {

	public ProgTagEntry() { super();
	}

	@Override
	public final boolean selectChild(ByteArraySource src, DrawingState state) {
		// Known tag types get their own record classes. Any other type becomes a ByteStringRecord
		// built with the header's version, instance and type, so it keeps those values.
		switch (RecordTypes.fromCode(this.style.recordType)) {
		case RT_ProgStringTag:
			this.child = new ProgStringTagContainer();
			break;
		case RT_ProgBinaryTag:
			this.child = new ProgBinaryTagAtom();
			break;
		default:
			this.child = new ByteStringRecord(this.style.version, this.style.instance, this.style.recordType);
			break;
		}
		return true;
	}

}
