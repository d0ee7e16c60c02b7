/*
 * Lazily reads two facts from a shape element's non-visual properties: the txBox flag of cNvSpPr
 * and the ph placeholder under nvPr. Queries fall back to a parent TextBoxInfo. load runs at most
 * once per object, on the first query.
 */
package formula;

final class TextBoxInfo extends DocumentLayoutHelper {

                private TextBoxInfo parent = (TextBoxInfo)null;
                public XmlElement node = (XmlElement)null;
                private boolean loaded = false;
                private XmlElement placeholder = (XmlElement)null;
                /**
                 * Stays _invalid_bool when no cNvSpPr is found, and resolveTextBox treats that
                 * value as unset.
                 */
                private TriBool textBoxState = TriBool._invalid_bool;
                public TextBoxInfo(XmlElement node, TextBoxInfo parent) {
                                this.parent = parent;
                                this.node = node;
                                this.loaded = false;
                                this.placeholder = null;
                                this.textBoxState = TriBool._invalid_bool;
                }
                public TextBoxInfo(XmlElement node) {
                                this(node, null);
                }
                @Override
                public final void onReleased() {
                }
                public final XmlElement getPlaceholder() {
                                load();
                                XmlElement element = this.placeholder;
                                // This level's placeholder wins, and the parent is asked only when
                                // there is none here.
                                if ((element != null) || (this.parent == null))
                                                return element;
                                return this.parent.getPlaceholder();
                }
                public final boolean isTextBox() {
                                TriBool bool = resolveTextBox();
                                return bool == TriBool._true;
                }
                private TriBool resolveTextBox() {
                                load();
                                TriBool value = this.textBoxState;
                                if (this.parent == null)
                                                return value;
                                TriBool bool = this.parent.resolveTextBox() ;
                                // The parent's answer takes precedence over this level's. With own
                                // _true and parent _false the result is _false, and this level's
                                // value shows through only when the parent chain yields
                                // _invalid_bool.
                                return bool == TriBool._invalid_bool ?  value : bool;
                }
                private void load() {
                                if (this.loaded)
                                                return;
                                if (this.node != null) {
                                                XmlElement shapeProperties;
                                                XmlElement element2;
                                                StringValue s_xmlns = this.node.prefix();
                                                // Pictures keep their non-visual properties in
                                                // nvPicPr and other shapes in nvSpPr. Every lookup
                                                // uses the node's own prefix.
                                                if (this.node.matchesQName(s_xmlns, "pic"))
                                                                shapeProperties = this.node.findQualifiedChild(s_xmlns, "nvPicPr", 0);
                                                else
                                                                shapeProperties = this.node.findQualifiedChild(s_xmlns, "nvSpPr", 0);
                                                if (shapeProperties != null) {
                                                                XmlElement cNvSpPr = shapeProperties.findQualifiedChild(s_xmlns, "cNvSpPr", 0);
                                                                if (cNvSpPr != null)
                                                                                this.textBoxState = XmlUtils.readTriBool(cNvSpPr, "txBox");
                                                                element2 = shapeProperties.findQualifiedChild(s_xmlns, "nvPr", 0);
                                                                if (element2 != null)
                                                                                this.placeholder = element2.findQualifiedChild(s_xmlns, "ph", 0);
                                                }
                                                if (s_xmlns != null) {
                                                                s_xmlns.release();
                                                                s_xmlns = null;
                                                }
                                }
                                // Set even when node is null or nothing was found, so the same
                                // element is never searched twice.
                                this.loaded = true;
                }
}
