/*
 * Lists the lifecycle stages that many of the event types here take as their kind.
 */
package formula;

public enum EventKind {
    CREATE,
    CHANGE,
    CHANGED,
    REQUEST,
    CREATED,
    DISMISS
}
