/*
 * Maps OLE object subtypes to integer codes; codes 9 to 11 are unassigned, so fromValue scans the
 * constants instead of indexing by code.
 */
package formula;

public enum OleSubType {
	ExOleSub_Default(0),
	ExOleSub_Clipart(1),
	ExOleSub_WordDoc(2),
	ExOleSub_Excel(3),
	ExOleSub_Graph(4),
	ExOleSub_OrgChart(5),
	ExOleSub_Equation(6),
	ExOleSub_WordArt(7),
	ExOleSub_Sound(8),
	ExOleSub_Project(12),
	ExOleSub_NoteIt(13),
	ExOleSub_ExcelChart(14),
	ExOleSub_MediaPlayer(15),
	ExOleSub_WordPad(16),
	ExOleSub_Visio(17),
	ExOleSub_WordODF(18),
	ExOleSub_ExcelODF(19),
	ExOleSub_PPTODF(20);

    final int value;

    private OleSubType(int v) { this.value = v; }

    static public OleSubType fromValue(int v)
    {
    	// Unmatched codes, including 9, 10, 11 and anything above 20, yield ExOleSub_Default.
    	OleSubType result = OleSubType.ExOleSub_Default;
    	OleSubType[] arrayOfOleSubType = values();
        int len = arrayOfOleSubType.length;
        for (int i = 0; i < len; i++) {
        	OleSubType element = arrayOfOleSubType[i];
            if (element.value == v) {
                result = element;
                break;
            }
        }
        return result;
    }
}
