/*
 * Tab leader kinds with codes 0 to 3. fromCode gives _tslt_none for any other code.
 */
package formula;

public enum TabLeader {
    _tslt_none(0),
    _tslt_dots(1),
    _tslt_dashes(2),
    _tslt_line(3);
    
    final int code;

    TabLeader(int i) {
        this.code = i;
    }

    public static TabLeader fromCode(int i) {
        TabLeader fallback = _tslt_none;
        TabLeader[] values = values();
        int length = values.length;
        for (int i2 = 0; i2 < length; i2++) {
            TabLeader leader = values[i2];
            if (leader.code == i) {
                return leader;
            }
        }
        return fallback;
    }
}
