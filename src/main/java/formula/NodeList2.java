/*
 * Keeps an ordered list of XmlElement nodes and answers lookups by scanning them from index 0 and
 * returning the first hit. A lookup can ask for a named child found by findChildNamed, a direct
 * child matching any of up to four names, a string attribute, or an attribute type code. The
 * constructor creates the list, add fills it, and onReleased releases it and sets the field to
 * null. On an empty list every lookup returns its not-found value: null, or -1 for indexOf.
 */
package formula;

class NodeList2 extends DocumentLayoutHelper {

                /**
                 * Public, and replaced by a fresh list in the constructor, so it is non-null from
                 * construction until onReleased clears it.
                 */
                public ValueList nodes = (ValueList)null;
                public NodeList2() {
                                this.nodes = new ValueList();
                }
                @Override
                public void onReleased() {
                                // releaseItems runs while the list is still set, because once the
                                // field is cleared below there is no list left to pass.
                                CurrencyData.releaseItems(this.nodes);
                                if ((this.nodes != null)) {
                                                this.nodes.release();
                                                this.nodes = null;
                                }
                }
                public final void add(XmlElement node) {
                                // Every lookup below scans by index from 0, so the position
                                // insertItem gives a node sets its priority against the other
                                // nodes.
                                CurrencyData.insertItem(this.nodes, node, true);
                }
                public final XmlElement findNode(String name) {
                                XmlElement element = null;
                                int len = CurrencyData.sizeOf(this.nodes);
                                // Stops at the first node whose findChildNamed(name, 0) answers
                                // non-null, so later nodes are never searched once an earlier one
                                // matches.
                                for (int i = 0; i < len; i++) {
                                                XmlElement item = CurrencyData.itemAt(this.nodes, i);
                                                element = item.findChildNamed(name, 0);
                                                if (element != null)
                                                                break;
                                }
                                return element;
                }
                public final XmlElement findNodeByAnyName(String name, String alias1, String alias2, String alias3) {
                                XmlElement node = null;
                                int len = CurrencyData.sizeOf(this.nodes);
                                for (int i = 0; i < len; i++) {
                                                XmlElement item = CurrencyData.itemAt(this.nodes, i);
                                                XmlElement element2 = null;
                                                ValueList children = item.children;
                                                if (children != null) {
                                                                for (int j = 0,len2 = CurrencyData.sizeOf(children); j < len2; j++) {
                                                                                XmlElement candidate = CurrencyData.itemAt(children, j);
                                                                                // A child matches if it equals name or any non-null
                                                                                // alias, and name itself is compared without a null
                                                                                // check. Priority follows child position, not which
                                                                                // name matched: with children [x matching alias2, y
                                                                                // matching name], x is returned.
                                                                                if (((candidate.equalsString(name)) || (((alias1 != null) && (candidate.equalsString(alias1))) || (((alias2 != null) && (candidate.equalsString(alias2))) || ((alias3 != null) && (candidate.equalsString(alias3)))))))
                                                                                {
                                                                                                element2 = candidate;
                                                                                                break;
                                                                                }
                                                                }
                                                }
                                                // element2 starts as null for each node, so a match
                                                // in node 0 ends the outer loop and node 1 is never
                                                // examined.
                                                node = element2;
                                                if (node != null)
                                                                break;
                                }
                                return node;
                }
                public final StringValue findHandle(String attrName) {
                                StringValue stringValue = null;
                                int len = CurrencyData.sizeOf(this.nodes);
                                for (int i = 0; i < len; i++) {
                                                XmlElement item = CurrencyData.itemAt(this.nodes, i);
                                                // The first non-null attribute string in list order
                                                // wins, so a node that has the attribute hides the
                                                // same attribute on every later node.
                                                stringValue = item.getAttributeString(attrName);
                                                if (stringValue != null)
                                                                break;
                                }
                                return stringValue;
                }
                public final int indexOf(String attrName) {
                                int num3 = -1;
                                int len = CurrencyData.sizeOf(this.nodes);
                                for (int i = 0; i < len; i++) {
                                                XmlElement item = CurrencyData.itemAt(this.nodes, i);
                                                num3 = item.getAttributeType(attrName);
                                                // -1 is the not-found code, so the loop stops at the
                                                // first node that reports any other type code and
                                                // returns it. With no nodes, or no node having the
                                                // attribute, the result stays -1.
                                                if (num3 != -1)
                                                                break;
                                }
                                return num3;
                }
}
