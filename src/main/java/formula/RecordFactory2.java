/*
 * Chain atom that maps the header's record type to one of seven child record classes. Any other
 * type returns false without assigning child.
 */
package formula;

final class RecordFactory2 extends ChainAtom {
	public RecordFactory2() {
	}

	@Override
	public final boolean selectChild(ByteArraySource byteArraySource, DrawingState o) {
		switch (RecordTypes.fromCode(style.recordType)) {
		case RT_NormalViewSetInfo9:
			child = new ShapeFlagsWrapper();
			return true;
		case RT_OutlineViewInfo:
			child = new OutlineViewInfoContainer();
			return true;
		case RT_SlideViewInfo:
			child = new ViewRecordFactory();
			return true;
		case RT_NotesTextViewInfo9:
			child = new OptionalChildRecord();
			return true;
		case RT_ProgTags:
			child = new ProgTagsContainer2();
			return true;
		case RT_VbaInfo:
			child = new VbaInfoRecord();
			return true;
		case RT_SorterViewInfo:
			child = new ViewInfoContainer2();
			return true;
		}
		return false;
	}

}
