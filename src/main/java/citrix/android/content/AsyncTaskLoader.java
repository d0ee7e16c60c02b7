package citrix.android.content;

/**
 * Base of the CursorLoader wrapper, standing for android.content.AsyncTaskLoader.
 */
public class AsyncTaskLoader {
}
