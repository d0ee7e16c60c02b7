/*
 * Maps integer codes 0 to 3 to after-effect constants; fromValue scans the constants in
 * declaration order and returns the first one whose code matches.
 */
package formula;

public enum AfterEffect {
    AI_NoAfterEffect(0),
    AI_Dim(1),
    AI_Hide(2),
    AI_HideImmediately(3);

    final int value;

    private AfterEffect(int v) { value = v; }

    public static AfterEffect fromValue(int v)
    {
        // A code with no match, such as 7 or -1, falls back to AI_NoAfterEffect rather than null.
        AfterEffect result = AfterEffect.AI_NoAfterEffect;
        AfterEffect[] arrayOfAfterEffect = values();
        int len = arrayOfAfterEffect.length;
        for (int i = 0; i < len; i++) {
            AfterEffect element = arrayOfAfterEffect[i];
            if (element.value == v) {
                result = element;
                break;
            }
        }
        return result;
    }
}
