/*
 * Integer constants selecting the password dialog's enter or confirm title.
 */
package formula;

public final class PasswordMode
{

    protected PasswordMode()
    {
    }

    public static final int ENTER_MODE = 1;
    public static final int CONFIRM_MODE = 2;
    private static final int VALUES[] = {
        1, 2
    };

}
