package remote.event;

/**
 * An event packet from the remote side: its type, code and flag bits (bit 4 marks it urgent).
 */
public class Packet {
    public int type;
    public int code;
    public int flags;

    public boolean isUrgent() {
        return (flags & 4) != 0;
    }
}
