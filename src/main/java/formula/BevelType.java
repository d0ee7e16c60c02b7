package formula;

public enum BevelType {
    _bt_bar(0),
    _bt_cylinder(1),
    _bt_cone(2),
    _bt_pyramid(3);

    /**
     * The constructor argument is not stored, so ordinal() is the only numeric value.
     */
    BevelType(int i) {
    }
}
