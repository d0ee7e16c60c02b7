/*
 * Chain entry that creates the child record for a round-trip header by its record type.
 */
package formula;

final class RecordFactory extends ChainAtom {

	public RecordFactory() { super();
	}

	@Override
	public final boolean selectChild(ByteArraySource src, DrawingState state) {
		// Four round-trip atom types and ProgTags each get a dedicated class. Every other type
		// falls back to a ByteStringRecord built from the header's version, instance and type.
		switch (RecordTypes.fromCode(this.style.recordType)) {
		case RT_RoundTripHFPlaceholder12Atom:
			this.child = new RoundTripHFPlaceholder();
			break;
		case RT_RoundTripNewPlaceholderId12Atom:
			this.child = new NewPlaceholderIdAtom();
			break;
		case RT_RoundTripShapeCheckSumForCL12Atom:
			this.child = new ShapeCheckSumAtom();
			break;
		case RT_RoundTripShapeId12Atom:
			this.child = new ShapeIdAtom();
			break;
		case RT_ProgTags:
			this.child = new ProgTagsAtom();
			break;
		default:
			this.child = new ByteStringRecord(this.style.version, this.style.instance, this.style.recordType);
			break;
		}
		return true;
	}

}
