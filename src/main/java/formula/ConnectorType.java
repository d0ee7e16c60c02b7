/*
 * Connector kinds with codes 0 to 12. fromCode maps a stored code back to its constant.
 */
package formula;

public enum ConnectorType {
    _ct_straight(0),
    _ct_curved(1),
    _ct_elbow(2),
    _ct_connector_1(3),
    _ct_curved_2(4),
    _ct_curved_3(5),
    _ct_curved_4(6),
    _ct_curved_5(7),
    _ct_bent_2(8),
    _ct_bent_3(9),
    _ct_bent_4(10),
    _ct_bent_5(11),
    _ct_unknown(12);
    
    final int code;

    ConnectorType(int i) {
        this.code = i;
    }

    /**
     * Scans every constant in turn. An unmatched code such as 13 gives _ct_straight, not
     * _ct_unknown.
     */
    public static ConnectorType fromCode(int i) {
        ConnectorType fallback = _ct_straight;
        ConnectorType[] values = values();
        int length = values.length;
        for (int i2 = 0; i2 < length; i2++) {
            ConnectorType type = values[i2];
            if (type.code == i) {
                return type;
            }
        }
        return fallback;
    }
}
