/*
 * Owns one name string, starting empty, and releases it when it is replaced or when the holder is
 * released.
 */
package formula;

final class ShapeNameHolder extends DocumentLayoutHelper
{
    public ShapeNameHolder()
    {
        name = new StringValue("");
    }

    @Override
    public final void onReleased()
    {
        if (name != null) {
            name.release();
            name = null;
        }
    }

    public final void setName(StringValue newname)
    {
        if (name != null) {
            name.release();
            name = null;
        }
        // The old name is released first; the stored value is whatever CurrencyData.copyString
        // returns for newname.
        name = CurrencyData.copyString(newname, true, TriBool._invalid_bool);
    }

    public final StringValue getName()
    {
        return name;
    }

    private StringValue name;
}
