/*
 * Container that starts with a SimpleListEntry header and, after loading, creates a new one if the
 * header is null.
 */
package formula;

final class ListContainerHolder extends EscherContainer {

	public ListContainerHolder() {
		super();
		this.header = new SimpleListEntry();
	}

	@Override
	public final void onReleased() {
	}

	@Override
	public final void onLoaded() {
		if (this.header == null) {
			this.header = new SimpleListEntry();
		}
	}

}
