/*
 * Node of a singly linked list that pairs an index with a PageMetrics; next points to the
 * following node.
 */
package formula;

final class LinkedNode {
    public LinkedNode next;
    public int index;
    public PageMetrics metrics;

    public LinkedNode(LinkedNode next, int index, PageMetrics metrics) {
        this.next = next;
        this.index = index;
        this.metrics = metrics;
    }
}
