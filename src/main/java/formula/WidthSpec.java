package formula;

/**
 * A preferred width: type 1 is an absolute value in inches, type 2 a percentage of the available
 * width, types 3 and 4 (auto, none) take the full width.
 */
public final class WidthSpec {
    private final int type;
    private final double value;

    public WidthSpec(int type, double value) {
        this.type = type;
        this.value = value;
    }

    public final int getType() {
        return type;
    }

    public final double getValue() {
        return value;
    }

    public final double getPercent() {
        return value;
    }
}
