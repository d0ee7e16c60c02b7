/*
 * Maps window states to codes 0 to 2; fromValue finds the constant with a matching code.
 */
package formula;

public enum WindowState {
    BS_Minimized(0),
    BS_Restored(1),
    BS_Maximized(2);

    final int value;

    private WindowState(int v) { this.value = v; }

    static public WindowState fromValue(int v)
    {
    	// Codes other than 0 to 2 decode as BS_Minimized.
    	WindowState result = WindowState.BS_Minimized;
    	WindowState[] arrayOfWindowState = values();
        int len = arrayOfWindowState.length;
        for (int i = 0; i < len; i++) {
        	WindowState element = arrayOfWindowState[i];
            if (element.value == v) {
                result = element;
                break;
            }
        }
        return result;
    }
}
