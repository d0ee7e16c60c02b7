/*
 * Final subclass of TextCursor3 that adds no fields or methods of its own.
 */
package formula;

public final class DocRecordStub extends TextCursor3 {
}
