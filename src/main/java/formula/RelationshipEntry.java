/*
 * One relationship: its id, type and target strings plus the XML element that holds it. onReleased
 * releases the three strings and leaves the element reference untouched.
 */
package formula;

final class RelationshipEntry extends DocumentLayoutHelper {
	
	public StringValue id = null;
	public StringValue type = null;
	public StringValue target = null;
	public XmlElement element = null;
	
	public RelationshipEntry() {
		id = type = target = null;
		element = null;
	}
	
	@Override
	public final void onReleased() {
		if(id != null) {
			id.release();
			id = null;
		}
		if(type != null) {
			type.release();
			type = null;
		}
		if(target != null) {
			target.release();
			target = null;
		}
	}
	
}
