package formula;

/**
 * Has a single method, isActive.
 */
public interface ActiveCheck {

    /**
     * Checks if is active.
     *
     * @return true, if is active
     */
    boolean isActive();
}
