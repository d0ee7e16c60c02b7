/*
 * Holds a single connector type, which is straight unless the constructor is given another value.
 */
package formula;

public final class ConnectorTypeProps
{
	ConnectorType connectorType = ConnectorType._ct_straight;
	public ConnectorTypeProps()
	{
		connectorType = ConnectorType._ct_straight;
	}
	
	public ConnectorTypeProps(ConnectorType type)
	{
		connectorType = type;
	}
}
