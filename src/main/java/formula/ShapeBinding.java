/*
 * Binds a retained XML declaration and content type entry to an optional relationships part. The
 * constructor retains each non-null argument and starts with no relationships. setFill replaces
 * the relationships part, and onReleased releases all three references and clears them.
 */
package formula;

public final class ShapeBinding extends DocumentLayoutHelper {
    public XmlDeclaration declaration;
    public ContentTypeEntry contentType;
    public RelationshipsPart relationships;

    public ShapeBinding(XmlDeclaration xmlDeclaration, ContentTypeEntry contentTypeEntry) {
        XmlDeclaration xmlDeclaration2;
        this.declaration = null;
        this.contentType = null;
        this.relationships = null;
        if (xmlDeclaration == null) {
            xmlDeclaration2 = null;
        } else {
            xmlDeclaration2 = (XmlDeclaration) xmlDeclaration.retain();
        }
        this.declaration = xmlDeclaration2;
        // A null entry is stored as null; any other entry is retained, so the caller keeps its own
        // reference.
        this.contentType = (ContentTypeEntry) (contentTypeEntry == null ? null : contentTypeEntry.retain());
        this.relationships = null;
    }

    @Override
    public final void onReleased() {
        if (this.declaration != null) {
            this.declaration.release();
            this.declaration = null;
        }
        if (this.contentType != null) {
            this.contentType.release();
            this.contentType = null;
        }
        if (this.relationships != null) {
            this.relationships.release();
            this.relationships = null;
        }
    }

    public final void setFill(RelationshipsPart relationshipsPart) {
        // The current part is released first, so passing null leaves no relationships part.
        if (this.relationships != null && this.relationships != null) {
            this.relationships.release();
            this.relationships = null;
        }
        if (relationshipsPart != null) {
            RelationshipsPart relationshipsPart2;
            if (relationshipsPart == null) {
                relationshipsPart2 = null;
            } else {
                // The binding retains its own reference, so the caller still owns the part it
                // passed.
                relationshipsPart2 = (RelationshipsPart) relationshipsPart.retain();
            }
            this.relationships = relationshipsPart2;
        }
    }
}
