/*
 * Lists the four z-order moves a shape can request.
 */
package formula;

public enum ZOrderAction {
    _z_order_move_forward,
    _z_order_move_backward,
    _z_order_move_to_front,
    _z_order_move_to_back
}
