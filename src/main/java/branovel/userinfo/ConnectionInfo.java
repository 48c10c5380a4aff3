package branovel.userinfo;

import java.io.Serializable;
import java.net.InetAddress;

/**
 * Address and UDP port on which a user's client receives.
 */
public class ConnectionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private InetAddress adress;
    private int port;

    public ConnectionInfo(InetAddress adress, int port) {
        this.adress = adress;
        this.port = port;
    }

    /**
     * A port on this machine.
     */
    public ConnectionInfo(int port) {
        this(InetAddress.getLoopbackAddress(), port);
    }

    public InetAddress getAdress() {
        return adress;
    }

    public int getPort() {
        return port;
    }
}
