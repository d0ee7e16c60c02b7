package com.seltaren.io;

import com.seltaren.log.Log2;

import java.util.Random;
import java.util.Vector;

/**
 * A Server represents a server in the network application endpoint list.
 * Each server has an Id, a State, and a number of addresses.
 */
public class Server {
	
    /**
     * Order matters: sortByState indexes buckets by these values and leaves out states above
     * STATE_CONNECTED.
     */
    public static final int STATE_IDLE       = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED  = 2;
    public static final int STATE_DRAINING   = 3;
    public static final int STATE_DOWN       = 4;

    private static Random random = new Random();

    public int id;
    public int state;
    public Endpoint endpoints[] = null;

    public Server(int id_, int state_){
        id    = id_;
        state = state_;
    }

    public String toString() {
        return "server["+ id +"]: state="+ state +" "+ Hex.join(endpoints);
    }

    public boolean isValid() {
        // Ids must be positive, state one of the constants above, and at least one endpoint
        // present.
        if (id <= 0 || state < STATE_IDLE || state > STATE_DOWN
                || endpoints == null || endpoints.length == 0)
        {
            return false;
        }
        // Extra endpoints only draw a warning, yet every one must still be valid.
        if (endpoints.length > 1) {
            Log2.warn("Only one server address/port combination is accepted.");
        }
        for (int i=0; i < endpoints.length; i++) {
            if (!endpoints[i].isValid()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sort an array of Server objects by their states, so that the largest states are at the beginning
     * of the array.
     *
     * Servers are inserted randomly into the sort, such that consecutive calls to this function can
     * result in a different ordering of servers and load balance them when they are used in the
     * same situation.
     */
    public static Server[] sortByState(Server[] servers) {
        // One bucket per state from 0 through STATE_CONNECTED, indexed by state value.
        Vector vector = new Vector();
        for (int i=0; i <= STATE_CONNECTED; i++)
            vector.addElement(new Vector());
        int count = 0;
        for (int i=0; i < servers.length; i++) {
            // DRAINING and DOWN servers are left out, so the result may be shorter than the input.
            if (servers[i].state <= STATE_CONNECTED) {
                insertAtRandom((Vector)vector.elementAt(servers[i].state), servers[i]);
                count ++;
            }
        }

        Server[] result = new Server[count];
        int index = 0;
        // Highest state first: connected, then connecting, then idle.
        for (int i=STATE_CONNECTED; i >= 0; i--) {
            Vector state = (Vector)vector.elementAt(i);
            for (int j=0; j < state.size(); j++) {
                result[index ++] = (Server)state.elementAt(j);
            }
        }

        return result;
    }

    public static void insertAtRandom(Vector v, Object object) {
        // nextInt(size + 1) allows every slot including the end, so each order within a bucket is
        // equally likely.
        int pos = random.nextInt(v.size() + 1);
        v.insertElementAt(object, pos);
    }
}
