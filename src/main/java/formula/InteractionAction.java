/*
 * Associates interaction actions with integer codes 0 to 7 and decodes a code through a linear
 * search in fromValue.
 */
package formula;

public enum InteractionAction {

	II_NoAction(0),
	II_MacroAction(1),
	II_RunProgramAction(2),
	II_JumpAction(3),
	II_HyperlinkAction(4),
	II_OLEAction(5),
	II_MediaAction(6),
	II_CustomShowAction(7);

    final int value;

    private InteractionAction(int v) {
        value = v;
    }

    public static InteractionAction fromValue(int v)
    {
        // An unmatched code, say 8, decodes as II_NoAction, which is also what 0 decodes to.
        InteractionAction result = InteractionAction.II_NoAction;
        InteractionAction[] arrayOfAction = values();
        int len = arrayOfAction.length;
        for (int i = 0; i < len; i++) {
        	InteractionAction element = arrayOfAction[i];
            if (element.value == v) {
                result = element;
                break;
            }
        }
        return result;
    }
}
