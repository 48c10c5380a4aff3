package branovel.configuration;

import java.net.InetAddress;
import java.net.UnknownHostException;

import branovel.userinfo.User;

/**
 * The client's own user and the server's. The system property branovel.server.host names the
 * server's host; unset, the server is on this machine.
 */
public final class ClientInformation {

    /** The server receives on this port. */
    private static final int SERVER_PORT = 40001;

    private ClientInformation() {
    }

    /**
     * The client's user before login: id 0, which the server maps to a new user.
     */
    public static User getUserMe(int port) {
        User me = new User("me", 0);
        me.setConnectionInfo(port);
        return me;
    }

    public static User getUserServer() {
        User server = new User("server", 0);
        try {
            server.setConnectionInfo(InetAddress.getByName(System.getProperty("branovel.server.host", "localhost")), SERVER_PORT);
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException("Unknown server host", e);
        }
        return server;
    }
}
