/*
 * Appends Relationship entries to a relationships part's XML document, one method per related
 * part: numbering, footnotes, endnotes, settings and comments. Each method creates a
 * "Relationship" child through the document's endMarker and sets a fixed Id, the standard Office
 * Open XML relationship type URI and the target part's file name. Nothing checks for an existing
 * entry, so calling the same method twice adds a second element with the same Id.
 */
package formula;

public final class RelationshipWriter extends RelationshipsPart
{
	
	/**
	 * Release needs no cleanup here; the relationship elements belong to the XML document, not to
	 * this object.
	 */
	@Override
	public final void onReleased() {}
	
	public final void addNumberingRel() {
		// The Id set below is a fixed string, so other parts can refer to the numbering part as
		// "rIdNumbering" without reading it back.
		var rel = this.xmlDocument.endMarker.addChildNamed("Relationship", false);
		rel.putAttribute("Id", new StringValue("rIdNumbering"));
		rel.putAttribute("Type", new StringValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships/numbering"));
		rel.putAttribute("Target", new StringValue("numbering.xml"));
	}
	
	public final void addFootnotesRel() {
		var rel = this.xmlDocument.endMarker.addChildNamed("Relationship", false);
		rel.putAttribute("Id", new StringValue("rIdFootnotes"));
		rel.putAttribute("Type", new StringValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships/footnotes"));
		rel.putAttribute("Target", new StringValue("footnotes.xml"));
	}
	
	public final void addEndnotesRel() {
		var rel = this.xmlDocument.endMarker.addChildNamed("Relationship", false);
		rel.putAttribute("Id", new StringValue("rIdEndnotes"));
		rel.putAttribute("Type", new StringValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships/endnotes"));
		rel.putAttribute("Target", new StringValue("endnotes.xml"));
	}
	
	public final void addSettingsRel() {
		var rel = this.xmlDocument.endMarker.addChildNamed("Relationship", false);
		rel.putAttribute("Id", new StringValue("rIdSettings"));
		rel.putAttribute("Type", new StringValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships/settings"));
		rel.putAttribute("Target", new StringValue("settings.xml"));
	}
	
	public final void addCommentsRel() {
		var rel = this.xmlDocument.endMarker.addChildNamed("Relationship", false);
		rel.putAttribute("Id", new StringValue("rIdComments"));
		rel.putAttribute("Type", new StringValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments"));
		rel.putAttribute("Target", new StringValue("comments.xml"));
	}
	
}
