/*
 * Maps diff categories to integer codes; the codes are not contiguous (1, 8, 13, 16, 17 and 20 are
 * unused), so fromValue searches the constants rather than indexing values().
 */
package formula;

public enum DiffType {
	Diff_DocDiff(0),
	Diff_SlideDiff(2),
	Diff_MainMasterDiff(3),
	Diff_SlideListDiff(4),
	Diff_MasterListDiff(5),
	Diff_ShapeListDiff(6),
	Diff_ShapeDiff(7),
	Diff_TextDiff(9),
	Diff_NotesDiff(10),
	Diff_SlideShowDiff(11),
	Diff_HeaderFooterDiff(12),
	Diff_NamedShowDiff(14),
	Diff_NamedShowListDiff(15),
	Diff_RecolorInfoDiff(18),
	Diff_ExternalObjectDiff(19),
	Diff_TableListDiff(21),
	Diff_TableDiff(22),
	Diff_InteractiveInfoDiff(23);

    final int value;

    private DiffType(int v) { this.value = v; }

    static public DiffType fromValue(int v)
    {
    	// A gap code such as 8 resolves to Diff_DocDiff, the code-0 constant.
    	DiffType result = DiffType.Diff_DocDiff;
    	DiffType[] arrayOfDiffType = values();
        int len = arrayOfDiffType.length;
        for (int i = 0; i < len; i++) {
        	DiffType element = arrayOfDiffType[i];
            if (element.value == v) {
                result = element;
                break;
            }
        }
        return result;
    }
}
