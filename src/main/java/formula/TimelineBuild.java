/*
 * Maps timeline build kinds to codes 1 to 3; no constant uses code 0.
 */
package formula;

public enum TimelineBuild {
	TL_BuildParagraph(1),
	TL_BuildChart(2),
	TL_BuildDiagram(3);

    final int value;

    private TimelineBuild(int v) { this.value = v; }

    static public TimelineBuild fromValue(int v)
    {
    	// Unmatched codes, including 0, decode as TL_BuildParagraph, which is also code 1.
    	TimelineBuild result = TimelineBuild.TL_BuildParagraph;
    	TimelineBuild[] arrayOfBuildType = values();
        int len = arrayOfBuildType.length;
        for (int i = 0; i < len; i++) {
        	TimelineBuild element = arrayOfBuildType[i];
            if (element.value == v) {
                result = element;
                break;
            }
        }
        return result;
    }
}
