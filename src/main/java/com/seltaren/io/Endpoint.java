package com.seltaren.io;

/**
 * This class gathers IP and host information about a
 * network server into one convenient class.
 */
public class Endpoint {
	
	public static final int PROTOCOL_UNDEFINED = 0;
	public static final int PROTOCOL_TCP = 1;
	public static final int PROTOCOL_HTTP = 2;
	
	public static final String[] PROTOCOL_NAMES = {
		"undefined",
		"tcp",
		"http",
	};

	public int protocol;
	public String host;
	public int port;
	
	/**
	 * This method returns the protocol of an Endpoint address, which is constructed using
	 * this syntax:
	 * <pre>
	 * << protocol >> :// << host >>:<< port >>
	 * </pre>
	 * For example:
	 * <pre>
	 * tcp://host.example:23456
	 * </pre>
	 * @param endpoint - the endpoint address in string form
	 * @return the protocol index, or PROTOCOL_UNDEFINED if none matches
	 */
	public static int parseProtocol(String endpoint) {
	    endpoint = endpoint.toLowerCase();	
		// The index into PROTOCOL_NAMES is the protocol constant, so the two orders must match.
		for (int i = 0; i < PROTOCOL_NAMES.length; i++) {
		    String name = PROTOCOL_NAMES[i];
		    if (endpoint.startsWith(name)) {
		        return i;
		    }
		}
		return PROTOCOL_UNDEFINED;
	}

	public Endpoint(int protocolType, String host_, int port_) {
		protocol = protocolType;
		host = host_;
		port = port_;
	}

	public boolean isValid() {		
    	switch(protocol) {
        	case PROTOCOL_TCP:
        	case PROTOCOL_HTTP:
        		// Requires a nonempty host and a port from 1 through 65535; PROTOCOL_UNDEFINED is
        		// never valid.
        		return (host != null && host.length()>0 && port > 0 && port < 65536);
        }
    	return false;
    }

    public String toString() {
        String prot = PROTOCOL_NAMES[protocol];
        if (prot == null) {
        	prot = PROTOCOL_NAMES[0];
        }
        return prot+"://"+ host +":"+ port;
    }
}
