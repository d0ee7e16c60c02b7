package citrix.android.text;

/**
 * Call-site wrappers for android.text.ClipboardManager, the base of the content ClipboardManager
 * wrapper; the calls that are made are in citrix.android.content.ClipboardManager.
 */
public class ClipboardManager {
}
