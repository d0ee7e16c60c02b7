/*
 * Table reader that keeps every base behaviour and releases nothing extra.
 */
package formula;

final class EmptyTableReader extends TableReader {
public EmptyTableReader() { super(); }
@Override
public final void onReleased() { }
}
