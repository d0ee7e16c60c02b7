package citrix.java.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvaro.APIContainment.helper.NetworkInputStream;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocketWrapperTest {

    /** With no policy blocking the destination, the wrappers connect and carry the bytes. */
    @Test
    public void socketWrappersConnectAndCarryBytesWhenAllowed() throws Exception {
        java.net.ServerSocket server = ServerSocket.createObject(0);
        java.net.Socket client = Socket.createObject();
        Socket.connect(client, new InetSocketAddress("127.0.0.1", ServerSocket.getLocalPort(server)), 5000);
        java.net.Socket accepted = ServerSocket.accept(server);

        OutputStream out = Socket.getOutputStream(client);
        out.write(42);
        out.flush();
        InputStream in = Socket.getInputStream(accepted);
        assertTrue(in instanceof NetworkInputStream);
        assertEquals(42, in.read());

        Socket.close(client);
        Socket.close(accepted);
        ServerSocket.close(server);
    }
}
