/*
 * Base SimpleContainer for most element parsers here; its onReleased releases nothing.
 */
package formula;

class BaseColorElement extends SimpleContainer {
	public BaseColorElement(XmlElement xmlElement) {
		super(xmlElement);
	}

	@Override
	public void onReleased() {
	}
}
