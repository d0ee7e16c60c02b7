/*
 * Lists the two directions of a stepped value change.
 */
package formula;

public enum StepDirection {
    INCREMENT,
    DECREMENT
}
