/*
 * Maps paragraph build modes to codes 0 to 3 and back; fromValue scans the constants in
 * declaration order.
 */
package formula;

public enum ParagraphBuild {
	TLPB_AllAtOnce(0),
	TLPB_BuildByNthLevel(1),
	TLPB_CustomBuild(2),
	TLPB_AsAWhole(3);

    final int value;

    private ParagraphBuild(int v) { this.value = v; }

    static public ParagraphBuild fromValue(int v)
    {
    	// Any code not in 0 to 3 decodes as TLPB_AllAtOnce.
    	ParagraphBuild result = ParagraphBuild.TLPB_AllAtOnce;
    	ParagraphBuild[] arrayOfParagraphBuild = values();
        int len = arrayOfParagraphBuild.length;
        for (int i = 0; i < len; i++) {
        	ParagraphBuild element = arrayOfParagraphBuild[i];
            if (element.value == v) {
                result = element;
                break;
            }
        }
        return result;
    }
}
