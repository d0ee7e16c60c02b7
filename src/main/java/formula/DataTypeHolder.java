/*
 * Mutable box holding a NumberDataType, which starts at _dt_general when built without one.
 */
package formula;

public final class DataTypeHolder
{
    public NumberDataType dataType = NumberDataType._dt_general;

    public DataTypeHolder()
    {
        dataType = NumberDataType._dt_general;
    }

    public DataTypeHolder(NumberDataType dataType)
    {
        this.dataType = dataType;
    }
}
