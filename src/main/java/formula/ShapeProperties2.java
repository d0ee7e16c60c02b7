/*
 * Wraps one shape element and looks up drawing settings in it, falling back along a chain of
 * parent ShapeProperties2 objects. load picks the shape's spPr (or grpSpPr), style and blipFill
 * children. findNode and findValue search those three, in that order and depth first, before
 * moving to the parent. The flags bits decide whether ln and extLst elements are entered, and
 * setFlags applies the same bits to the whole chain. load must run before the text-body getters,
 * because they dereference node.
 */
package formula;

public class ShapeProperties2 extends DocumentLayoutHelper {

                /**
                 * Next level in the fallback chain. It is released in onReleased, so this object
                 * owns one reference to it.
                 */
                public ShapeProperties2 parent = (ShapeProperties2)null;
                public XmlElement node = (XmlElement)null;
                public XmlElement shapeProperties = (XmlElement)null;
                public XmlElement styleNode = (XmlElement)null;
                public XmlElement blipFillNode = (XmlElement)null;
                public XmlElement extraNode = (XmlElement)null;
                /**
                 * Bit 2 lets searches enter elements named ln, and bit 4 lets them enter elements
                 * named extLst. With 0, both kinds are skipped.
                 */
                private int flags = 0;
                public ShapeProperties2() {
                                this.parent = null;
                                this.node = null;
                                this.shapeProperties = null;
                                this.styleNode = null;
                                this.blipFillNode = null;
                                this.extraNode = null;
                                this.flags = 0;
                }
                @Override
                public void onReleased() {
                                if ((this.parent != null)) {
                                                this.parent.release();
                                                this.parent = null;
                                }
                }
                public final void load(XmlElement node) {
                                this.node = node;
                                if (this.node != null) {
                                                StringValue prefix = this.node.prefix();
                                                // Children are looked up with the shape element's
                                                // own prefix, and grpSpPr is tried only when spPr is
                                                // absent.
                                                this.shapeProperties = this.node.findQualifiedChild(prefix, "spPr", 0);
                                                if (this.shapeProperties == null)
                                                                this.shapeProperties = this.node.findQualifiedChild(prefix, "grpSpPr", 0);
                                                this.styleNode = this.node.findQualifiedChild(prefix, "style", 0);
                                                this.blipFillNode = this.node.findQualifiedChild(prefix, "blipFill", 0);
                                                if (prefix != null) {
                                                                prefix.release();
                                                                prefix = null;
                                                }
                                }
                }
                public final XmlElement getTextBody() {
                                StringValue prefix = this.node.prefix();
                                // Only direct txBody children of node are considered, and the
                                // parent is asked only when none is found here, so the nearest
                                // level that has one wins.
                                XmlElement element = this.node.findQualifiedChild(prefix, "txBody", 0);
                                if ((this.parent != null) && (element == null))
                                                element = this.parent.getTextBody();
                                if (prefix != null) {
                                                prefix.release();
                                                prefix = null;
                                }
                                return element;
                }
                public final XmlElement getTextXfrm() {
                                StringValue prefix = this.node.prefix();
                                XmlElement element = this.node.findQualifiedChild(prefix, "txXfrm", 0);
                                if ((this.parent != null) && (element == null))
                                                element = this.parent.getTextXfrm();
                                if (prefix != null) {
                                                prefix.release();
                                                prefix = null;
                                }
                                return element;
                }
                public final TextBodyChain getTextBodyChain() {
                                // Builds a new chain on every call: this level's txBody, which may
                                // be null, linked to the parent's chain built recursively. The
                                // parent chain's reference is handed to the new chain, which
                                // releases it on its own release.
                                TextBodyChain chain = new TextBodyChain();
                                TextBodyChain chain2 = null;
                                StringValue prefix = this.node.prefix();
                                XmlElement element = this.node.findQualifiedChild(prefix, "txBody", 0);
                                if (prefix != null) {
                                                prefix.release();
                                                prefix = null;
                                }
                                if (this.parent != null)
                                                chain2 = this.parent.getTextBodyChain();
                                chain.initialize(element, chain2);
                                return chain;
                }
                /**
                 * Search order is shapeProperties, styleNode, blipFillNode, then the parent's full
                 * search. The holder is cleared first and set to true only when the hit came from
                 * an ancestor, so a grandparent hit also reports true.
                 */
                public final XmlElement findNode(StringValue prefix, String name, FlagHolder useInheritedHolder) {
                                if (useInheritedHolder != null)
                                                useInheritedHolder.enabled = false;
                                XmlElement element = findNodeIn(prefix, name, this.shapeProperties);
                                if (element == null)
                                                element = findNodeIn(prefix, name, this.styleNode);
                                if (element == null)
                                                element = findNodeIn(prefix, name, this.blipFillNode);
                                if ((element == null) && (this.parent != null)) {
                                                element = this.parent.findNode(prefix, name, useInheritedHolder);
                                                if ((element != null) && (useInheritedHolder != null))
                                                                useInheritedHolder.enabled = true;
                                }
                                return element;
                }
                public final XmlElement findNode(StringValue prefix, String name) {
                                // Passes a throwaway holder, so the caller never learns whether
                                // the node was inherited.
                                return findNode(prefix, name, new FlagHolder(false));
                }
                private XmlElement findNodeIn(StringValue prefix, String name, XmlElement element) {
                                if (element == null)
                                                return null;
                                // The starting element is matched before any filter applies, so an
                                // ln or extLst element is still found when it is the root being
                                // searched.
                                if (element.matchesQName(prefix, name))
                                                return element;
                                ValueList children = element.children;
                                for (int i = 0,len = CurrencyData.sizeOf(children); i < len; i++) {
                                                XmlElement item = (XmlElement)CurrencyData.itemAt(children, i);
                                                // A child is entered only if accepts allows it. A
                                                // rejected child is skipped along with its whole
                                                // subtree, and the first match in document order
                                                // wins.
                                                if (accepts(item)) {
                                                                item = findNodeIn(prefix, name, item);
                                                                if (item != null)
                                                                                return item;
                                                }
                                }
                                return null;
                }
                private boolean accepts(XmlElement element) {
                                // Both tests must pass. For example, flags 0 rejects both ln and
                                // extLst elements, flags 2 admits ln but not extLst, and flags 6
                                // admits both.
                                return ((this.flags & 2) != 0) || (!hasLineChild(element)) ? (((this.flags & 4) != 0) || (!hasExtLst(element))) : false;
                }
                private static boolean hasLineChild(XmlElement element) {
                                StringValue prefix = element.prefix();
                                // Compares the element's own name, under its own prefix, with
                                // "ln".
                                boolean matches = element.matchesQName(prefix, "ln");
                                if (prefix != null) {
                                                prefix.release();
                                                prefix = null;
                                }
                                return matches;
                }
                private static boolean hasExtLst(XmlElement element) {
                                StringValue prefix = element.prefix();
                                boolean matches = element.matchesQName(prefix, "extLst");
                                if (prefix != null) {
                                                prefix.release();
                                                prefix = null;
                                }
                                return matches;
                }
                /**
                 * Unlike findNode, finding the element without the attribute does not end the
                 * search. If spPr holds the element without attrName and style holds it with
                 * attrName, style's value is returned. Parents are tried only after all three
                 * local nodes give nothing.
                 */
                public final LiteralValue findValue(StringValue prefix, String elementName, String attrName) {
                                LiteralValue value = null;
                                ShapeProperties2 parent = this;
                                while ((parent != null) && (value == null)) {
                                                value = findValueIn(prefix, elementName, attrName, parent.shapeProperties);
                                                if (value == null)
                                                                value = findValueIn(prefix, elementName, attrName, parent.styleNode);
                                                if (value == null)
                                                                value = findValueIn(prefix, elementName, attrName, parent.blipFillNode);
                                                if (value == null)
                                                                parent = parent.parent;
                                }
                                return value;
                }
                /**
                 * The third argument is the attribute name and the fourth is the element to search
                 * under, whatever the parameter names suggest.
                 */
                private LiteralValue findValueIn(StringValue prefix, String name, String attrValue, XmlElement attrName) {
                                XmlElement element = findNodeIn(prefix, name, attrName);
                                return element == null ? null : element.findAttribute(attrValue);
                }
                public final void setFlags(int flags) {
                                // Recurses through every ancestor, so afterwards the whole chain
                                // filters ln and extLst the same way.
                                this.flags = flags;
                                if (this.parent != null)
                                                this.parent.setFlags(flags);
                }
}
