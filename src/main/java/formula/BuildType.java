/*
 * Pairs build-type constants with integer codes, including 254 for BT_FollowMaster, and decodes a
 * code by scanning values() until one matches.
 */
package formula;

public enum BuildType {
	BT_FollowMaster(254),
	BT_NoBuild(0),
	BT_OneBuild(1),
	BT_Level1Build(2),
	BT_Level2Build(3),
	BT_Level3Build(4),
	BT_Level4Build(5),
	BT_Level5Build(6),
	BT_GraphBySeries(7),
	BT_GraphByCategory(8),
	BT_GraphByElementInSeries(9),
	BT_GraphByElementInCategory(10);

    final int value;

    private BuildType(int v) { this.value = v; }

    static public BuildType fromValue(int v)
    {
    	// The default is BT_FollowMaster, so an unknown code such as 11 gives the same result as
    	// 254.
    	BuildType result = BuildType.BT_FollowMaster;
    	BuildType[] arrayOfBuildType = values();
        int len = arrayOfBuildType.length;
        for (int i = 0; i < len; i++) {
        	BuildType element = arrayOfBuildType[i];
            if (element.value == v) {
                result = element;
                break;
            }
        }
        return result;
    }
}
