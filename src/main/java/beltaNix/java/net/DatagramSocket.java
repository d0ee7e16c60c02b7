package beltaNix.java.net;

/**
 * Base of the MulticastSocket wrapper, standing for java.net.DatagramSocket.
 */
public class DatagramSocket {
}
