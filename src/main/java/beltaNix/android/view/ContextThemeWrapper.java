package beltaNix.android.view;

/**
 * Base of the beltaNix Activity wrapper, standing for android.view.ContextThemeWrapper.
 */
public class ContextThemeWrapper {
}
