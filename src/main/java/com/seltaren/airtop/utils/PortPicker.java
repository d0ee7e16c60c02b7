/*
 * Chooses a port from an advertised list, favoring 443 or 80.
 */
package com.seltaren.airtop.utils;

import java.util.ArrayList;

public class PortPicker
{
	public static int preferredPort(ArrayList<Integer> ports)
	{
		return choosePort(ports, 443, 80);
	}

	public static int alternatePort(ArrayList<Integer> ports)
	{
		return choosePort(ports, 80, 443);
	}

	/**
	 * An empty list gives 0. If the primary port is present it is returned; otherwise the first
	 * port other than the secondary, and failing that the secondary. For example, preferredPort of
	 * [80, 8080] returns 8080.
	 */
	private static int choosePort(ArrayList<Integer> ports, final int primaryPort, final int secondaryPort)
	{
		int result = 0;
		if (ports.size() != 0)
		{
			result = primaryPort;
			if (!ports.contains(new Integer(primaryPort)))
			{
				for (int index = 0; index < ports.size(); index++)
				{
					if (!ports.get(index).equals(new Integer(secondaryPort)))
					{
						return ports.get(index);
					}
				}
				result = secondaryPort;
			}
		}

		return result;
	}
}
