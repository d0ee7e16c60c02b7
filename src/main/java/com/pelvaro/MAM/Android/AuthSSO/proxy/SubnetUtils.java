package com.pelvaro.MAM.Android.AuthSSO.proxy;

/** An IPv4 subnet in CIDR notation ("10.1.0.0/16") and which addresses lie in it. */
public class SubnetUtils {
    private final int network;
    private final int netmask;
    private boolean inclusiveHostCount;

    public SubnetUtils(String cidr) {
        int slash = cidr.indexOf('/');
        if (slash < 0) {
            throw new IllegalArgumentException("Not CIDR notation: " + cidr);
        }
        int bits = Integer.parseInt(cidr.substring(slash + 1).trim());
        if (bits < 0 || bits > 32) {
            throw new IllegalArgumentException("Bad prefix length: " + cidr);
        }
        netmask = bits == 0 ? 0 : (int) (0xFFFFFFFFL << (32 - bits));
        network = toInt(cidr.substring(0, slash).trim()) & netmask;
    }

    /** With it, the network and broadcast addresses count as in the subnet too. */
    public void setInclusiveHostCount(boolean inclusive) {
        inclusiveHostCount = inclusive;
    }

    public SubnetInfo getInfo() {
        return new SubnetInfo();
    }

    static int toInt(String address) {
        String[] parts = address.split("\\.");
        if (parts.length != 4) {
            throw new IllegalArgumentException("Not an IPv4 address: " + address);
        }
        int value = 0;
        for (String part : parts) {
            int octet = Integer.parseInt(part);
            if (octet < 0 || octet > 255) {
                throw new IllegalArgumentException("Not an IPv4 address: " + address);
            }
            value = (value << 8) | octet;
        }
        return value;
    }

    public final class SubnetInfo {
        /** A dotted IPv4 address in the subnet; false for anything that is not one. */
        public boolean isInRange(String address) {
            int value;
            try {
                value = toInt(address);
            } catch (IllegalArgumentException e) {
                return false;
            }
            if ((value & netmask) != network) {
                return false;
            }
            if (inclusiveHostCount || netmask == 0xFFFFFFFF || netmask == 0xFFFFFFFE) {
                return true;
            }
            int broadcast = network | ~netmask;
            return value != network && value != broadcast;
        }
    }
}
