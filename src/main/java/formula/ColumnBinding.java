package formula;

/**
 * One piece of work posted to a ThreadHandler: the visitor (amount) and the event it accepts
 * (binding) on the handler's thread.
 */
final class ColumnBinding {
    final ThreadHandler handler;
    final RecordVisitor amount;
    final ObjectHolder binding;

    ColumnBinding(ThreadHandler handler, RecordVisitor amount, ObjectHolder binding) {
        this.handler = handler;
        this.amount = amount;
        this.binding = binding;
    }
}
