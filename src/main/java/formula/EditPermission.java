package formula;

/**
 * Answer of the sheet's edit checks: the edit may go ahead, or the sheet's protection refuses it.
 */
public final class EditPermission {
    public static final int ALLOWED = 0;
    public static final int PROTECTED = 1;
    /** No check was asked: the edit was carried out instead. */
    public static final int UNSET = -1;

    private EditPermission() {}
}
