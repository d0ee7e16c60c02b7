/*
 * Non-final class whose hook methods mostly return null, do nothing or give fixed defaults. Its
 * real work is resolving a relationship target for a shape. resolveValue takes the retained
 * cachedValue, or else loads and parses the relationships part named by handle from the package
 * that getTextSource returns. lookupHandle then maps a relationship id read from an element to its
 * target in that part. The inset and anchor getters seed a default and let XmlUtils overwrite it
 * from the text body chain, and layoutColumns pushes the numCol count into a document.
 */
package formula;

class ShapeHandler extends DocumentLayoutHelper {

                /**
                 * Part name of the shape's source. When it is empty, resolveValue returns only a
                 * cached value, and getNameHandle returns null.
                 */
                public StringValue handle = (StringValue)null;
                /**
                 * Holds its own retained reference, set only through setCachedValue and released
                 * in onReleased.
                 */
                public RelationshipsPart cachedValue = (RelationshipsPart)null;
                public ShapeHandler() {
                                this.handle = null;
                                this.cachedValue = null;
                }
                @Override
                public void onReleased() {
                                if ((this.cachedValue != null)) {
                                                this.cachedValue.release();
                                                this.cachedValue = null;
                                }
                }
                public final void setCachedValue(RelationshipsPart value) {
                                // The same-object check comes first: otherwise the current
                                // reference would be released just before the very same object is
                                // retained again.
                                if (value == this.cachedValue)
                                                return;
                                if ((this.cachedValue != null)) {
                                                this.cachedValue.release();
                                                this.cachedValue = null;
                                }
                                // Retains value, so the caller keeps its own reference; passing
                                // null just clears the cache.
                                this.cachedValue = ((value != null) ? ((RelationshipsPart)value.retain()) : ((RelationshipsPart)null));
                }
                public OpcPackage getTextSource() {
                                return null;
                }
                public RelationshipsPart resolveValue() {
                                // The caller must release whatever is returned, because the cached
                                // part is retained before it is handed out. A freshly parsed part
                                // is not stored in cachedValue, so with an empty cache every call
                                // loads and parses again.
                                RelationshipsPart relationshipsPart = this.cachedValue == null ? null : ((RelationshipsPart)this.cachedValue.retain());
                                if ((relationshipsPart == null) && (!CurrencyData.isLengthZero(this.handle))) {
                                                StringValue stringValue = XmlUtils.toPartName(this.handle);
                                                OpcPackage pkg = getTextSource();
                                                // The name goes through toPartName first. If the
                                                // package has no part of that name, root is null and
                                                // the method returns null.
                                                XmlDeclaration root = pkg.loadPartByName(stringValue);
                                                if (root != null) {
                                                                relationshipsPart = pkg.parseRelationships(root);
                                                                if (root != null) {
                                                                                root.release();
                                                                                root = null;
                                                                }
                                                }
                                                // root and the converted name are both released
                                                // before returning, so only relationshipsPart leaves
                                                // the method holding a reference the caller owns.
                                                if (stringValue != null) {
                                                                stringValue.release();
                                                                stringValue = null;
                                                }
                                }
                                return relationshipsPart;
                }
                public StringValue lookupHandle(XmlElement relIdElement, boolean useDefault) {
                                StringValue value = null;
                                Object obj = null;
                                StringValue attrValue = XmlUtils.readRelationshipId(relIdElement);
                                // With no relationship id on the element nothing is resolved and
                                // null is returned.
                                if (attrValue != null) {
                                                RelationshipsPart relationshipsPart = resolveValue();
                                                // The target is retained, so the returned
                                                // StringValue belongs to the caller. An unknown id
                                                // or a null relationships part gives null, and the
                                                // relationships part is released either way.
                                                if (relationshipsPart != null && relationshipsPart.getTargetById(attrValue) != null)
                                                                obj = relationshipsPart.getTargetById(attrValue).retain();
                                                value = (StringValue)obj;
                                                obj = value;
                                                if (relationshipsPart != null) {
                                                                relationshipsPart.release();
                                                                relationshipsPart = null;
                                                }
                                                if (attrValue != null) {
                                                                attrValue.release();
                                                                attrValue = null;
                                                }
                                }
                                return value;
                }
                public StringValue defaultHandle() {
                                return null;
                }
                public StringValue getNameHandle() {
                                StringValue stringValue = null;
                                if (!CurrencyData.isLengthZero(this.handle)) {
                                                // The result is the tail of handle starting at the
                                                // position charAtIndex reports for '/'.
                                                int pos = CurrencyData.charAtIndex(this.handle,'/');
                                                stringValue = CurrencyData.tailFrom(this.handle, pos);
                                }
                                return stringValue;
                }
                public void applyStyle(XmlElement style, TextBoxInfo textBoxInfo, ValueHolder styleHolder) {
                }
                public void draw(Shape2 shape2, XmlElement node, TextBoxInfo textBoxInfo, Rect2 rect2) {
                }
                public XmlElement getParentNode() {
                                return null;
                }
                public XmlDeclaration getShapeRef() {
                                return null;
                }
                public TextAnchor2 getAnchor(ShapeProperties2 shapeProperties2, TextBoxInfo textBoxInfo) {
                                // The holder starts at _etat_top, and whatever readAnchor leaves
                                // in holder.value is returned.
                                TextAnchorHolder holder = new TextAnchorHolder(TextAnchor2._etat_top);
                                XmlUtils.readAnchor(shapeProperties2, holder);
                                return holder.value;
                }
                public double getLeftInset(TextBodyChain textBodyChain, TextBoxInfo textBoxInfo) {
                                // Left and right insets seed the accumulator with 0.1, top and
                                // bottom with 0.05. Each getter returns total after its XmlUtils
                                // reader has run, and textBoxInfo is not consulted.
                                Accumulator acc = new Accumulator(0.1);
                                XmlUtils.readLeftInset(textBodyChain, acc);
                                return acc.total;
                }
                public double getRightInset(TextBodyChain textBodyChain, TextBoxInfo textBoxInfo) {
                                Accumulator acc = new Accumulator(0.1);
                                XmlUtils.readRightInset(textBodyChain, acc);
                                return acc.total;
                }
                public double getTopInset(TextBodyChain textBodyChain, TextBoxInfo textBoxInfo) {
                                Accumulator acc = new Accumulator(0.05);
                                XmlUtils.readTopInset(textBodyChain, acc);
                                return acc.total;
                }
                public double getBottomInset(TextBodyChain textBodyChain, TextBoxInfo textBoxInfo) {
                                Accumulator acc = new Accumulator(0.05);
                                XmlUtils.readBottomInset(textBodyChain, acc);
                                return acc.total;
                }
                public static void layoutColumns(Document document, TextBodyChain chain) {
                                int someInt = 1;
                                // Reads the numCol attribute of a bodyPr under prefix a, taking
                                // the nearest chain level that has it. The column count stays 1
                                // when no level does.
                                LiteralValue strValue = chain.findValue(new StringValue("a"), "bodyPr", "numCol");
                                if (strValue != null) {
                                                StringValue unquoted = strValue.unquoted(true);
                                                // Quotes are stripped before parsing, so numCol="2"
                                                // gives 2.
                                                someInt = unquoted.toInt();
                                                if (unquoted != null) {
                                                                unquoted.release();
                                                                unquoted = null;
                                                }
                                }
                                // Cursor 0 is passed as both arguments of setSpacing and released
                                // once the call returns.
                                TextCursor cursor = document.getCursor(0);
                                document.setSpacing(cursor, cursor, someInt);
                                if (cursor != null) {
                                                cursor.release();
                                                cursor = null;
                                }
                }
                /**
                 * Fixed defaults, scale 1.0 and offset 0.0, regardless of both arguments.
                 */
                public double getDefaultScale(XmlElement node, TextBoxInfo textBoxInfo) {
                                return 1.0d;
                }
                public double getDefaultOffset(XmlElement node, TextBoxInfo textBoxInfo) {
                                return 0.0d;
                }
                public void prepare(ListParagraph listParagraph, TextBoxInfo textBoxInfo, XmlElement element2, XmlElement element3, XmlElement element4) {
                }
                public void drawOutline(Shape2 shape2, XmlElement style) {
                }
}
