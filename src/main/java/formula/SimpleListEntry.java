/*
 * List entry container whose createFormat supplies a StyleAtomHolder as its format record.
 */
package formula;

final class SimpleListEntry extends ShapeContainer3 {
	public SimpleListEntry() {
		super();
	}

	@Override
	public final void onReleased() {
	}

	@Override
	public final GenericRecord createFormat() {
		return new StyleAtomHolder();
	}

}
