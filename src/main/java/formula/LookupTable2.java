/*
 * Store of keyed nodes kept in the headB list. createEntry appends an empty DataNode for a key.
 * findNode scans the list in order and returns the first node whose full path matches. findData
 * returns a DataNode's bytes and passes back its length through an IntHolder2. onReleased releases
 * the cache, both lists and all their items.
 */
package formula;

public final class LookupTable2 extends DocumentLayoutHelper {
    public LookupTable2() {
        this.keysA = null;
        this.keysB = null;
        this.headA = null;
        this.count = 0;
        this.root = null;
        this.keysA = null;
        this.keysB = null;
        this.headA = null;
        this.count = 0;
        // headB starts as a fresh list, so createEntry and findNode can be used right after
        // construction.
        this.headB = CurrencyData.newDefault();
        this.root = null;
    }

    @Override // formula.DocumentLayoutHelper
    public final void onReleased() {
        BlockState dataBlock = this.cache;
        if (dataBlock != null) {
            dataBlock.release();
            this.cache = null;
        }
        this.keysA = null;
        this.keysB = null;
        // Each list's items are released before the list itself.
        CurrencyData.releaseItems(this.headA);
        ValueList valueListHead = this.headA;
        if (valueListHead != null) {
            valueListHead.release();
            this.headA = null;
        }
        CurrencyData.releaseItems(this.headB);
        ValueList valueListHead2 = this.headB;
        if (valueListHead2 != null) {
            valueListHead2.release();
            this.headB = null;
        }
    }

    public final DataNode createEntry(StringValue stringValue) {
        // The new node has no data and length 0 until setData is called. Duplicate keys are not
        // checked, so findNode returns the earlier node for a repeated key.
        DataNode dataNode = new DataNode(null, 0, stringValue);
        CurrencyData.appendEntry(this.headB, dataNode, false);
        return dataNode;
    }

    public final Node2 findNode(StringValue stringValue) {
        int countOf = CurrencyData.countOf(this.headB);
        // The scan is linear and the first match wins. matches compares against the node's
        // backslash-joined path, not the bare key.
        for (int i = 0; i < countOf; i++) {
            Node2 node22 = CurrencyData.itemAt(this.headB, i);
            if (node22.matches(stringValue)) {
                return node22;
            }
        }
        return null;
    }

    public final byte[] findData(StringValue stringValue, IntHolder2 intHolder2) {
        Node2 findNode = findNode(stringValue);
        // A matching node that is not a DataNode gives null, just as a miss does, and the holder
        // is then left unchanged.
        if (findNode != null && (findNode instanceof DataNode)) {
            DataNode dataNode = (DataNode) findNode;
            intHolder2.value = dataNode.length;
            return dataNode.data;
        }
        return null;
    }
    public BlockState cache;
    public int[] keysA;
    public int[] keysB;
    public ValueList headA;
    public int count;
    public ValueList headB;
    public Node2 root;
}
