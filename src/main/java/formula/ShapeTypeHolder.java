package formula;

/**
 * Out-parameter for resolving a preset name to a shape type; keeps the given default when the
 * name is not known.
 */
final class ShapeTypeHolder {
    public ShapeType shapeType;

    public ShapeTypeHolder(ShapeType shapeType) {
        this.shapeType = shapeType;
    }
}
