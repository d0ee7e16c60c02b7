/*
 * Links txBody elements from a shape and its ancestors into a chain and searches them nearest
 * level first. Each level is searched depth first with no filtering, and a lookup moves on to the
 * parent only when the current level gives no result.
 */
package formula;

public final class TextBodyChain extends DocumentLayoutHelper {

                /**
                 * initialize stores it without retaining, and onReleased releases it, so the
                 * caller hands its reference over to this chain.
                 */
                private TextBodyChain parent = (TextBodyChain)null;
                private XmlElement node = (XmlElement)null;
                public TextBodyChain() {
                                this.parent = null;
                                this.node = null;
                }
                @Override
                public final void onReleased() {
                                if ((this.parent != null)) {
                                                this.parent.release();
                                                this.parent = null;
                                }
                }
                public final void initialize(XmlElement node, TextBodyChain parent) {
                                this.parent = parent;
                                this.node = node;
                }
                public final XmlElement findNode(StringValue prefix, String name) {
                                XmlElement element = findNodeIn(prefix, name, this.node);
                                // A null node yields null at that level, and the search then goes
                                // straight to the parent.
                                return element != null || this.parent == null ? element : this.parent.findNode(prefix, name);
                }
                private XmlElement findNodeIn(StringValue prefix, String name, XmlElement element) {
                                // The element itself is tested before its children, and a match
                                // returns it without descending.
                                if ((element == null) || (element.matchesQName(prefix, name)))
                                                return element;
                                ValueList children = element.children;
                                int len = CurrencyData.sizeOf(children);
                                element = null;
                                for (int i = 0; i < len; i++) {
                                                element = findNodeIn(prefix, name, (XmlElement)CurrencyData.itemAt(children, i));
                                                if (element != null)
                                                                return element;
                                }
                                return element;
                }
                public final LiteralValue findValue(StringValue prefix, String elementName, String attrName) {
                                LiteralValue value = null;
                                TextBodyChain chain = this;
                                // A level whose element lacks attrName is passed over. So an
                                // attribute on an ancestor's bodyPr is still found when this level
                                // has a bodyPr without it.
                                while ((chain != null) && (value == null)) {
                                                value = findValueIn(prefix, elementName, attrName, chain.node);
                                                if (value == null)
                                                                chain = chain.parent;
                                }
                                return value;
                }
                private LiteralValue findValueIn(StringValue prefix, String elementName, String attrName, XmlElement element) {
                                XmlElement element2 = findNodeIn(prefix, elementName, element);
                                return element2 == null ? null : element2.findAttribute(attrName);
                }
}
