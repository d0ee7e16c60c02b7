package formula;

/**
 * Built-in display unit of a value axis (c:builtInUnit). Its val ("hundreds", "thousands", ...
 * "billions") is kept in value by the base reader.
 */
final class BuiltInUnit extends ValueElement2
{
    private BuiltInUnit(XmlElement owner)
    {
        super(owner);
    }

    public static BuiltInUnit parse(XmlElement owner, ShapeContext context)
    {
        BuiltInUnit unit = new BuiltInUnit(owner);
        unit.readAll(context);
        return unit;
    }
}
