/*
 * Maps codes 0 to 2 to the color-follow modes, with fromValue searching the constants for a
 * matching code.
 */
package formula;

public enum ExtColorFollow {
	ExColor_FollowNone(0),
	ExColor_FollowScheme(1),
	ExColor_FollowTextAndBackground(2);

    final int value;

    private ExtColorFollow(int v) {
        value = v;
    }

    public static ExtColorFollow fromValue(int v)
    {
    	// Unrecognized codes default to ExColor_FollowNone.
    	ExtColorFollow result = ExtColorFollow.ExColor_FollowNone;
    	ExtColorFollow[] arrayOfExtColorFollow = values();
        int len = arrayOfExtColorFollow.length;
        for (int i = 0; i < len; i++) {
        	ExtColorFollow element = arrayOfExtColorFollow[i];
            if (element.value == v) {
                result = element;
                break;
            }
        }
        return result;
    }
}
