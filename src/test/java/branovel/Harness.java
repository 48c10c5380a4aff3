package branovel;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.Callable;

import branovel.client.UserManager;
import branovel.configuration.ClientInformation;
import branovel.messages.DatagramToMessageConverter;
import branovel.messages.Message;
import branovel.messages.systemMessages.LoginAckSystemMessage;
import branovel.messages.systemMessages.LoginSystemMessage;
import branovel.messages.systemMessages.RegisterSystemMessage;
import branovel.userinfo.User;

/**
 * Test helpers: the server as its own process, a raw UDP peer that speaks the message protocol on
 * ports of its own, and the database.
 */
public class Harness {

    public static final User SERVER = ClientInformation.getUserServer();

    static {
        // Decodes what the peers receive; a Client made later registers its own manager instead.
        Message.addUserManager(new UserManager());
    }

    public static Process start(String... command) throws Exception {
        ProcessBuilder builder = new ProcessBuilder(command);
        builder.redirectErrorStream(true);
        builder.redirectOutput(new File("target", command[command.length - 1] + "-" + System.nanoTime() + ".log"));
        return builder.start();
    }

    /** Starts the server and waits until it answers a login. */
    public static Process startServer() throws Exception {
        Process server = start("java", "-cp", System.getProperty("java.class.path"), "branovel.server.ServerStarter");
        Peer probe = new Peer(43090);
        try {
            for (int i = 0; i < 100; i++) {
                probe.send(new LoginSystemMessage(SERVER, new User("probe", 0), "nobody", "nothing"));
                if (probe.receive(300) != null) {
                    return server;
                }
            }
            throw new IllegalStateException("server did not answer");
        } finally {
            probe.close();
        }
    }

    public static String unique(String prefix) {
        return prefix + Long.toString(System.nanoTime() % 100000000L, 36);
    }

    /** Waits up to ten seconds for the condition. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    public static Connection db() throws Exception {
        return DriverManager.getConnection("jdbc:mysql://localhost:3306/db_branovel", "branovel", "<db-password>");
    }

    /** The first column of the first row, or null. */
    public static String query(String sql, Object... params) throws Exception {
        try (Connection connection = db()) {
            java.sql.PreparedStatement statement = connection.prepareStatement(sql);
            for (int i = 0; i < params.length; i++) {
                statement.setObject(i + 1, params[i]);
            }
            ResultSet rs = statement.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        }
    }

    public static int count(String sql, Object... params) throws Exception {
        return Integer.parseInt(query(sql, params));
    }

    /**
     * A user's client reduced to its UDP sockets: sends from port, receives on port + 1, where the
     * server answers.
     */
    public static class Peer {
        private DatagramSocket out;
        private DatagramSocket in;
        public User me = new User("me", 0);

        public Peer(int port) throws Exception {
            out = new DatagramSocket(port);
            in = new DatagramSocket(port + 1);
        }

        public void send(Message message) throws Exception {
            out.send(message.toDatagramPacket());
        }

        public Message receive(int timeout) throws Exception {
            byte[] buffer = new byte[4000];
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            in.setSoTimeout(timeout);
            try {
                in.receive(packet);
            } catch (SocketTimeoutException e) {
                return null;
            }
            return DatagramToMessageConverter.datagramToMessage(packet);
        }

        /** The next message of the class, skipping others; null after the timeout. */
        @SuppressWarnings("unchecked")
        public <T extends Message> T next(Class<T> type) throws Exception {
            for (Message message = receive(5000); message != null; message = receive(5000)) {
                if (type.isInstance(message)) {
                    return (T) message;
                }
            }
            return null;
        }

        /** Drops what earlier exchanges left unread. */
        public void drain() throws Exception {
            while (receive(200) != null) {
            }
        }

        public void register(String name, String password) throws Exception {
            send(new RegisterSystemMessage(SERVER, new User(name), password));
        }

        /** Logs in and keeps the user of the ack, so later messages carry its id. */
        public LoginAckSystemMessage login(String name, String password) throws Exception {
            send(new LoginSystemMessage(SERVER, me, name, password));
            LoginAckSystemMessage ack = next(LoginAckSystemMessage.class);
            if (ack.isOK()) {
                me = ack.getUser();
            }
            return ack;
        }

        public void close() {
            out.close();
            in.close();
        }
    }
}
