package branovel.client;

import static branovel.Harness.SERVER;
import static branovel.Harness.count;
import static branovel.Harness.query;
import static branovel.Harness.unique;
import static branovel.Harness.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import branovel.Harness;
import branovel.Harness.Peer;
import branovel.messages.systemMessages.LoginAckSystemMessage;
import branovel.messages.systemMessages.LogoutSystemMessage;
import branovel.messages.systemMessages.NewFriendSystemMessage;

/**
 * Chat (C8) and file transfer (C9) between two clients, each in a network namespace of its own
 * that the test makes, joined by a bridge to the server in this one. Alice logs in first, Bob
 * second, and Alice writes first.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PeerToPeerTest {

    private static final String NETWORK = "10.77.0.";
    private static Process server;
    private static ClientProcess alice, bob;
    /**
     * Made unique per run so rows left in the database by earlier runs don't collide.
     */
    private static String aliceName = unique("a"), bobName = unique("b");

    /** A ChatPeer in a namespace of its own, with its own working directory. */
    static class ClientProcess {
        final Process process;
        final PrintStream commands;
        /**
         * Copy-on-write because the reader thread appends while the test thread calls contains
         * from waitFor.
         */
        final List<String> lines = new CopyOnWriteArrayList<>();
        final File directory;

        ClientProcess(String namespace) throws Exception {
            // Each client runs in its own temporary directory, which is where the file test looks
            // for what Bob received.
            directory = Files.createTempDirectory(namespace).toFile();
            ProcessBuilder builder = new ProcessBuilder("ip", "netns", "exec", namespace, "java", "-cp",
                    System.getProperty("java.class.path"), "-Dbranovel.server.host=" + NETWORK + 1, ChatPeer.class.getName());
            builder.directory(directory);
            builder.redirectErrorStream(true);
            process = builder.start();
            commands = new PrintStream(process.getOutputStream(), true);
            // Keeps only lines with the "@@ " prefix, stripped, so any other output in the merged
            // stream is ignored.
            Thread reader = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    for (String line = in.readLine(); line != null; line = in.readLine()) {
                        if (line.startsWith("@@ ")) {
                            lines.add(line.substring(3));
                        }
                    }
                } catch (Exception e) {
                    // The stream closes with the process.
                }
            });
            // Daemon so a reader still blocked on the stream can't keep the test JVM from exiting.
            reader.setDaemon(true);
            reader.start();
        }

        void expect(String line) throws Exception {
            assertTrue(line + " in " + lines, waitFor(() -> lines.contains(line)));
        }
    }

    static void sh(String command) throws Exception {
        new ProcessBuilder("sh", "-c", command).inheritIO().start().waitFor();
    }

    static void removeNetwork() throws Exception {
        // Each delete silences its error and the trailing true keeps the shell's status zero, so
        // this works whether or not a previous run left the network behind.
        sh("ip netns del bvA 2>/dev/null; ip netns del bvB 2>/dev/null; ip link del bvbr 2>/dev/null; true");
    }

    @BeforeClass
    public static void start() throws Exception {
        removeNetwork();
        sh("ip link add bvbr type bridge && ip addr add " + NETWORK + "1/24 dev bvbr && ip link set bvbr up");
        int host = 2;
        for (String name : new String[] { "bvA", "bvB" }) {
            sh("ip netns add " + name + " && ip link add " + name + " type veth peer name " + name + "-in"
                    + " && ip link set " + name + "-in netns " + name + " && ip link set " + name + " master bvbr"
                    + " && ip link set " + name + " up && ip netns exec " + name + " ip addr add " + NETWORK + host++ + "/24 dev " + name + "-in"
                    + " && ip netns exec " + name + " ip link set " + name + "-in up && ip netns exec " + name + " ip link set lo up");
        }
        server = Harness.startServer();
        Peer peer = new Peer(43000);
        peer.register(aliceName, "secret");
        peer.register(bobName, "secret");
        // A group row owned by each user shows both registrations were stored before Alice logs
        // in.
        assertTrue(waitFor(() -> count("SELECT COUNT(*) FROM user_group g JOIN user u ON g.owner = u.id WHERE u.nickname IN (?, ?)", aliceName, bobName) == 2));
        peer.login(aliceName, "secret");
        peer.send(new NewFriendSystemMessage(SERVER, peer.me, bobName, Integer.parseInt(query("SELECT id FROM user_group WHERE owner = ?", peer.me.getID())), false));
        // Waits for the next LoginAckSystemMessage before logging out, so the logout does not go
        // out before the friend request has an answer.
        peer.next(LoginAckSystemMessage.class);
        peer.send(new LogoutSystemMessage(SERVER, peer.me));
        peer.close();

        alice = new ClientProcess("bvA");
        alice.commands.println("login " + aliceName + " secret");
        alice.expect("loggedin true");
        bob = new ClientProcess("bvB");
        bob.commands.println("login " + bobName + " secret");
        bob.expect("loggedin true");
    }

    @AfterClass
    public static void stop() throws Exception {
        for (ClientProcess client : new ClientProcess[] { alice, bob }) {
            if (client != null) {
                client.process.destroy();
            }
        }
        server.destroy();
        removeNetwork();
    }

    @Test
    public void c8ChatGoesDirectlyBothWaysAndShowsOnBothSides() throws Exception {
        alice.commands.println("say " + bobName + " hello bob");
        bob.expect("session " + aliceName);
        // The sender's own window shows the line too, so both sides must print the same "name
        // says: text" line.
        bob.expect("line " + aliceName + " says: hello bob");
        alice.expect("line " + aliceName + " says: hello bob");
        bob.commands.println("say " + aliceName + " hello alice");
        alice.expect("line " + bobName + " says: hello alice");
        bob.expect("line " + bobName + " says: hello alice");
    }

    @Test
    public void c9FileArrivesWholeWithProgressOnBothSides() throws Exception {
        // 300 * 1024 + 123 = 307,323 bytes, which the test expects reported as 300 of 300; the
        // byte comparison at the end still checks that the extra 123 bytes arrive.
        byte[] content = new byte[300 * 1024 + 123];
        new Random(7).nextBytes(content);
        File file = new File(alice.directory, "photo.bin");
        Files.write(file.toPath(), content);
        alice.commands.println("file " + bobName + " " + file.getPath());
        alice.expect("progress 300 of 300");
        bob.expect("progress 300 of 300");
        File received = new File(bob.directory, "photo.bin");
        // Waits for the full length first, as the file may still be growing when the progress line
        // appears.
        assertTrue(waitFor(() -> received.length() == content.length));
        assertArrayEquals(content, Files.readAllBytes(received.toPath()));
    }
}
