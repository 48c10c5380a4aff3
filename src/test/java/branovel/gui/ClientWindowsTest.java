/*
 * Starts the server, registers Bob through a raw Peer on ports 43010 and 43011 and logs him in,
 * then builds a Client and its LoginWindow on the event thread. The tests run in name order and
 * share static state: c1 stores the MainWindow the rest use, c3a sets the display name c7 expects
 * in chat lines, c4 creates the group c5 fills, and c6 and c7 leave chat windows that the next
 * test takes over. Helpers read the windows' private components by reflection and touch Swing only
 * through invokeAndWait, while database queries check what the server stored.
 */
package branovel.gui;

import static branovel.Harness.SERVER;
import static branovel.Harness.count;
import static branovel.Harness.query;
import static branovel.Harness.unique;
import static branovel.Harness.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.mindrot.jbcrypt.BCrypt;

import branovel.Harness;
import branovel.Harness.Peer;
import branovel.client.Client;
import branovel.gui.contactTree.DisabledNode;
import branovel.messages.FileMessage;
import branovel.messages.TextMessage;
import branovel.messages.systemMessages.LoginAckSystemMessage;
import branovel.messages.systemMessages.LogoutSystemMessage;
import branovel.messages.systemMessages.NewFriendSystemMessage;
import branovel.messages.systemMessages.UserSystemMessage;
import branovel.userinfo.Group;
import branovel.userinfo.User;

/**
 * The client windows C1 to C7, driven under Xvfb with a client joined to the server as
 * ClientStarter joins them. Bob, a friend, is a raw UDP peer; each step builds on the one before.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ClientWindowsTest {

    private static Process server;
    private static Client client;
    private static Peer bob;
    private static String alice = unique("a");
    private static String bobName = unique("b");
    /**
     * Set by c1 once login succeeds and null until then, so later tests depend on c1 having
     * passed.
     */
    private static MainWindow mainWindow;

    @BeforeClass
    public static void start() throws Exception {
        server = Harness.startServer();
        bob = new Peer(43010);
        bob.register(bobName, "secret");
        // Bob's first group appearing shows his registration was stored, so the login that follows
        // can succeed.
        assertTrue(waitFor(() -> count("SELECT COUNT(*) FROM user_group g JOIN user u ON g.owner = u.id WHERE u.nickname = ?", bobName) == 1));
        bob.login(bobName, "secret");
        // Swing components are created on the event thread; invokeAndWait returns only once the
        // login window has been made visible.
        EventQueue.invokeAndWait(() -> {
            client = new Client();
            new LoginWindow(client).setVisible(true);
        });
    }

    @AfterClass
    public static void stop() {
        bob.close();
        server.destroy();
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object window, String name) throws Exception {
        // getDeclaredField looks only at the window's own class, not its superclasses, so a
        // renamed or inherited component makes this throw NoSuchFieldException.
        Field field = window.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(window);
    }

    static void edt(Runnable action) throws Exception {
        EventQueue.invokeAndWait(action);
    }

    static <T> T edt(Callable<T> action) throws Exception {
        // The result travels through a one-element array because the lambda can't assign a local;
        // a checked exception from the action is wrapped so it can leave the Runnable and surface
        // from invokeAndWait.
        Object[] result = new Object[1];
        EventQueue.invokeAndWait(() -> {
            try {
                result[0] = action.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    static void type(Object window, String field, String text) throws Exception {
        JTextComponent component = field(window, field);
        edt(() -> component.setText(text));
    }

    static void click(Object window, String button) throws Exception {
        AbstractButton component = field(window, button);
        // doClick runs on the event thread, so the button's action listeners have run by the time
        // edt returns.
        edt(() -> component.doClick());
    }

    /** The one showing window of the class, once there is one. */
    @SuppressWarnings("unchecked")
    static <T extends Frame> T window(Class<T> type) throws Exception {
        Frame[] found = new Frame[1];
        // Polls for up to ten seconds through waitFor; if several frames of the class are showing,
        // the last one in getFrames order is kept.
        assertTrue(type.getSimpleName(), waitFor(() -> edt(() -> {
            for (Frame frame : Frame.getFrames()) {
                if (type.isInstance(frame) && frame.isShowing()) {
                    found[0] = frame;
                }
            }
            return found[0] != null;
        })));
        return (T) found[0];
    }

    static void close(Frame window) throws Exception {
        // Dispatching WINDOW_CLOSING runs the window's own close handling and default close
        // operation, as a click on its close box would.
        edt(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
    }

    static DisabledNode bobNode() throws Exception {
        JTree tree = field(mainWindow, "jTreeContacts");
        return edt(() -> {
            // Walks only the group and friend levels under the root and returns the first friend
            // named bobName, or null when he is absent; every node is cast to DisabledNode.
            DisabledNode root = (DisabledNode) tree.getModel().getRoot();
            for (int g = 0; g < root.getChildCount(); g++) {
                for (int f = 0; f < root.getChildAt(g).getChildCount(); f++) {
                    DisabledNode node = (DisabledNode) root.getChildAt(g).getChildAt(f);
                    if (((User) node.getUserObject()).getUsername().equals(bobName)) {
                        return node;
                    }
                }
            }
            return null;
        });
    }

    @Test
    public void c1LoginWindowRegistersShowsFailureAndLogsIn() throws Exception {
        LoginWindow login = window(LoginWindow.class);
        type(login, "jTextFieldUsername", alice);
        type(login, "jPasswordField", "secret");
        // Register uses the typed name and password; the test then waits for Alice's group row as
        // the sign that it was stored.
        click(login, "jButtonRegister");
        assertTrue(waitFor(() -> count("SELECT COUNT(*) FROM user_group g JOIN user u ON g.owner = u.id WHERE u.nickname = ?", alice) == 1));
        // Bob adds Alice to his first group, and the next LoginAckSystemMessage he receives is
        // awaited before Alice logs in.
        bob.send(new NewFriendSystemMessage(SERVER, bob.me, alice, Integer.parseInt(query("SELECT id FROM user_group WHERE owner = ?", bob.me.getID())), false));
        assertNotNull(bob.next(LoginAckSystemMessage.class));

        type(login, "jPasswordField", "wrong");
        click(login, "jButtonLogin");
        javax.swing.JLabel status = field(login, "jLabelStatus");
        // A wrong password must leave the login window open with a status beginning "Login
        // failed"; the text is read on the event thread.
        assertTrue(waitFor(() -> edt(() -> status.getText() != null && status.getText().startsWith("Login failed"))));
        assertTrue(login.isShowing());

        type(login, "jPasswordField", "secret");
        click(login, "jButtonLogin");
        mainWindow = window(MainWindow.class);
        // Success opens the MainWindow and disposes the login window.
        assertTrue(waitFor(() -> !login.isDisplayable()));
    }

    @Test
    public void c2MainWindowShowsGroupsAndContactsOpensChatsAndLogsOut() throws Exception {
        JTree tree = field(mainWindow, "jTreeContacts");
        // Bob is logged in, so his node must be enabled once the contact tree has loaded.
        assertTrue(waitFor(() -> bobNode() != null && bobNode().isEnabled()));
        assertEquals("Default", edt(() -> tree.getModel().getChild(tree.getModel().getRoot(), 0).toString()));
        // Bob's conference row goes with him offline and comes back once.
        bob.send(new LogoutSystemMessage(SERVER, bob.me));
        assertTrue(waitFor(() -> !bobNode().isEnabled() && edt(() -> client.getConferenceTableModel().getRowCount()) == 0));
        // login also replaces bob.me with the user from the new ack.
        bob.login(bobName, "secret");
        assertTrue(waitFor(() -> bobNode().isEnabled()));
        // Waiting for exactly 1 catches a login that adds Bob's row a second time.
        assertTrue(waitFor(() -> edt(() -> client.getConferenceTableModel().getRowCount()) == 1));

        // A double-click on Bob opens a chat window.
        edt(() -> {
            // Expanding row 0 and clicking row 1 assumes the first group is the top visible row
            // and Bob its first friend; the event carries a click count of 2 at a point 5 pixels
            // inside the row.
            tree.expandRow(0);
            Rectangle row = tree.getRowBounds(1);
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    row.x + 5, row.y + 5, 2, false, MouseEvent.BUTTON1));
        });
        // Closed so later lookups of a SessionWindow don't find this one.
        close(window(SessionWindow.class));
    }

    @Test
    public void c3aProfileWindowSavesNamesAndPassword() throws Exception {
        click(mainWindow, "jMenuItemProfile");
        ProfileWindow profile = window(ProfileWindow.class);
        type(profile, "jTextFieldDisplayname", "Ally");
        type(profile, "jTextFieldName", "Smith");
        type(profile, "jTextFieldFirstname", "Alice");
        type(profile, "jPasswordFieldOldPassword", "secret");
        type(profile, "jPasswordFieldNewPassword", "changed");
        type(profile, "jPasswordFieldNewPasswordRepeat", "changed");
        click(profile, "jButtonSave");
        // The stored password is a BCrypt hash, so it is checked with checkpw rather than
        // compared; polling covers the time the server takes.
        assertTrue(waitFor(() -> BCrypt.checkpw("changed", query("SELECT password FROM user WHERE nickname = ?", alice))));
        // Ally is the display name c7 later expects in front of Alice's own chat lines.
        assertEquals("Ally", query("SELECT p.displayname FROM user_profile p JOIN user u ON p.user_id = u.id WHERE u.nickname = ?", alice));
        assertEquals("Alice", query("SELECT p.vorname FROM user_profile p JOIN user u ON p.user_id = u.id WHERE u.nickname = ?", alice));
        // A successful save disposes the profile window.
        assertFalse(profile.isDisplayable());
    }

    @Test
    public void c3bProfileWindowMarksDifferingNewPasswordsAndStaysOpen() throws Exception {
        click(mainWindow, "jMenuItemProfile");
        ProfileWindow profile = window(ProfileWindow.class);
        type(profile, "jPasswordFieldOldPassword", "changed");
        type(profile, "jPasswordFieldNewPassword", "one");
        type(profile, "jPasswordFieldNewPasswordRepeat", "two");
        click(profile, "jButtonSave");
        JTextComponent repeat = field(profile, "jPasswordFieldNewPasswordRepeat");
        // Differing new passwords mark the repeat field orange and keep the window open.
        assertEquals(Color.ORANGE, repeat.getBackground());
        assertTrue(profile.isShowing());
        // Half a second gives any change sent by mistake time to reach the database before the
        // hash is checked to still match "changed".
        Thread.sleep(500);
        assertTrue(BCrypt.checkpw("changed", query("SELECT password FROM user WHERE nickname = ?", alice)));
        close(profile);
    }

    @Test
    public void c4EditGroupsWindowCreatesAndRenamesGroups() throws Exception {
        click(mainWindow, "jMenuItemEditGroups");
        EditGroupsWindow groups = window(EditGroupsWindow.class);
        type(groups, "jTextFieldName", "Work");
        type(groups, "jTextFieldDescription", "colleagues");
        click(groups, "jButtonNewGroup");
        JTable table = field(groups, "jTableGroups");
        // Two rows means the Default group plus the new one; column 2 holds the name, and the
        // rename is made in the table before Save.
        assertTrue(waitFor(() -> edt(() -> table.getRowCount() == 2)));
        int row = edt(() -> "Work".equals(table.getValueAt(0, 2)) ? 0 : 1);
        edt(() -> table.setValueAt("Job", row, 2));
        click(groups, "jButtonSave");
        assertTrue(waitFor(() -> count("SELECT COUNT(*) FROM user_group g JOIN user u ON g.owner = u.id WHERE u.nickname = ? AND g.name = 'Job' AND g.description = 'colleagues'", alice) == 1));
        close(groups);
    }

    /**
     * Selects the item whose text, through Group.toString, is Job and returns the selected group's
     * id; if no item is Job, the current selection's id comes back.
     */
    static int chooseJob(EditFriendsWindow friends) throws Exception {
        JComboBox<?> combo = field(friends, "jComboBoxGroup");
        return edt(() -> {
            for (int i = 0; i < combo.getItemCount(); i++) {
                if (combo.getItemAt(i).toString().equals("Job")) {
                    combo.setSelectedIndex(i);
                }
            }
            return ((Group) combo.getSelectedItem()).getGroupId();
        });
    }

    @Test
    public void c5EditContactsWindowAddsAndMovesFriends() throws Exception {
        // Carol only needs to exist as a user, so her peer closes right after registering, and her
        // user row is awaited instead of a group row.
        Peer carol = new Peer(43020);
        String carolName = unique("c");
        carol.register(carolName, "secret");
        carol.close();
        assertTrue(waitFor(() -> count("SELECT COUNT(*) FROM user WHERE nickname = ?", carolName) == 1));
        click(mainWindow, "jMenuItemEditContacts");
        EditFriendsWindow friends = window(EditFriendsWindow.class);
        int job = chooseJob(friends);
        type(friends, "jTextFieldUsername", carolName);
        click(friends, "jButtonAdd");
        // The add puts Carol into the Job group chosen just before.
        assertTrue(waitFor(() -> count("SELECT COUNT(*) FROM user_group_user gu JOIN user u ON gu.user_id = u.id WHERE u.nickname = ? AND gu.user_group_id = ?", carolName, job) == 1));

        JTable table = field(friends, "jTableFriends");
        // Two rows, Bob and Carol, with the user id in column 0; Bob's row is picked by comparing
        // it with bob.me's id.
        assertTrue(waitFor(() -> edt(() -> table.getRowCount() == 2)));
        edt(() -> {
            int row = table.getValueAt(0, 0).equals(bob.me.getID()) ? 0 : 1;
            table.setRowSelectionInterval(row, row);
        });
        // Each answer of the server refills the combo box, so the group is chosen again.
        chooseJob(friends);
        click(friends, "jButtonMove");
        // Moving Bob puts his membership in Job, and the group keeps the name it got in c4.
        assertTrue(waitFor(() -> count("SELECT COUNT(*) FROM user_group_user WHERE user_id = ? AND user_group_id = ?", bob.me.getID(), job) == 1));
        assertEquals("Job", query("SELECT name FROM user_group WHERE id = ?", job));
        close(friends);
    }

    @Test
    public void c6ConferenceWindowStartsSessionsWithSelectedFriends() throws Exception {
        // Waits for Bob's node to be enabled, as earlier steps logged him out and back in.
        assertTrue(waitFor(() -> bobNode() != null && bobNode().isEnabled()));
        click(mainWindow, "jMenuItemConference");
        ConferenceStartWindow conference = window(ConferenceStartWindow.class);
        JTable table = field(conference, "jTableConference");
        edt(() -> {
            for (int row = 0; row < table.getRowCount(); row++) {
                // Column 1 becomes true for Bob's row and false for every other, so the session is
                // started with him alone.
                table.setValueAt(table.getValueAt(row, 0).equals(bob.me.getID()), row, 1);
            }
        });
        click(conference, "jButtonStart");
        SessionWindow chat = window(SessionWindow.class);
        assertTrue(chat.getTitle().endsWith(bobName));
        // Only the conference window is closed; the chat window stays for c7.
        close(conference);
    }

    @Test
    public void c7ChatWindowSendsShowsLinesAndFileProgress() throws Exception {
        SessionWindow chat = window(SessionWindow.class);
        // Stale messages from earlier steps are dropped so next returns what this step causes.
        bob.drain();
        type(chat, "jTextFieldMessage", "hello bob");
        click(chat, "jButtonSend");
        assertEquals("hello bob", bob.next(TextMessage.class).getText());
        // Bob addresses messages to Alice's client at loopback port 42001, with her id read from
        // the database.
        User aliceUser = new User(alice, Integer.parseInt(query("SELECT id FROM user WHERE nickname = ?", alice)));
        aliceUser.setConnectionInfo(java.net.InetAddress.getLoopbackAddress(), 42001);
        bob.send(new TextMessage(aliceUser, bob.me, "hi alice"));
        JTextComponent lines = field(chat, "jTextAreaChat");
        // Alice's own line shows her display name Ally from c3a, Bob's his user name, and each
        // ends with a newline.
        assertTrue(waitFor(() -> edt(() -> lines.getText().contains("Ally says: hello bob\n") && lines.getText().contains(bobName + " says: hi alice\n"))));

        // Bob sends a file: the window shows its progress to the end.
        File file = File.createTempFile("transfer", ".bin");
        byte[] content = new byte[5000];
        new Random(1).nextBytes(content);
        Files.write(file.toPath(), content);
        bob.send(new FileMessage(aliceUser, bob.me, file.getPath()));
        // Alice answers the offer with a CTS carrying a TCP port; Bob connects there, writes the
        // raw bytes and closes the socket at the end of the try.
        FileMessage cts = bob.next(FileMessage.class);
        assertEquals(FileMessage.actions.CTS, cts.getAction());
        try (Socket socket = new Socket("127.0.0.1", cts.getTcpPortListening())) {
            socket.getOutputStream().write(content);
        }
        JPanel transfers = field(chat, "jPanelFileTransfers");
        // 5000 bytes are 4 whole kB (5000 / 1024 = 4.88), so the single progress bar must read "4
        // of 4 kB" once done.
        assertTrue(waitFor(() -> edt(() -> transfers.getComponentCount() == 1
                && "4 of 4 kB".equals(((JProgressBar) transfers.getComponent(0)).getString()))));
        // The received file lands in the working directory under the sent file's name.
        File received = new File(file.getName());
        assertTrue(waitFor(() -> received.length() == content.length));
        received.delete();

        // Send File... offers the file to Bob.
        bob.drain();
        AbstractButton sendFile = field(chat, "jButtonSendFile");
        // invokeLater rather than invokeAndWait, because the button opens a modal file chooser
        // that would block the call until closed; the test polls for the chooser instead.
        EventQueue.invokeLater(() -> sendFile.doClick());
        javax.swing.JFileChooser chooser = field(chat, "jFileChooser");
        assertTrue(waitFor(() -> chooser.isShowing()));
        edt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        FileMessage offer = bob.next(FileMessage.class);
        assertEquals(FileMessage.actions.RTR, offer.getAction());
        assertEquals(content.length, offer.getFileSize());
        file.delete();

        close(chat);
        // Closing disposes the chat window, so the next line from Bob must open a different one.
        assertFalse(chat.isDisplayable());
        // A new line from Bob opens a new chat window.
        bob.send(new TextMessage(aliceUser, bob.me, "again"));
        assertTrue(window(SessionWindow.class) != chat);
    }

    @Test
    public void c8FileTransfersThatFailEndAndTheChatGoesOn() throws Exception {
        SessionWindow chat = window(SessionWindow.class);
        JTextComponent lines = field(chat, "jTextAreaChat");
        User aliceUser = new User(alice, Integer.parseInt(query("SELECT id FROM user WHERE nickname = ?", alice)));
        aliceUser.setConnectionInfo(java.net.InetAddress.getLoopbackAddress(), 42001);
        File file = File.createTempFile("offer", ".bin");
        byte[] content = new byte[3000];
        new Random(2).nextBytes(content);
        Files.write(file.toPath(), content);

        // Bob's connection resets in the middle of his file: Alice's side ends the transfer.
        bob.drain();
        bob.send(new FileMessage(aliceUser, bob.me, file.getPath()));
        FileMessage cts = bob.next(FileMessage.class);
        try (Socket socket = new Socket("127.0.0.1", cts.getTcpPortListening())) {
            // Only 1000 of 3000 bytes are written; a linger time of 0 makes the close send a TCP
            // reset instead of an orderly end.
            socket.getOutputStream().write(content, 0, 1000);
            socket.setSoLinger(true, 0);
        }
        // The notice is matched with the spelling the window prints.
        assertTrue(waitFor(() -> edt(() -> lines.getText().contains(bobName + " aborded File Transfer"))));
        File received = new File(file.getName());
        // No more than the 1000 bytes sent can have been saved.
        assertTrue(received.length() <= 1000);
        received.delete();

        // Bob accepts three offers of Alice's: two files arrive whole; the first, offered again, is
        // gone by the time he accepts, and its connection closes.
        File[] offered = { file, File.createTempFile("empty", ".bin"), file };
        // Port 0 lets the system pick a free port for Bob's listener, which serves all three
        // offers.
        try (ServerSocket listener = new ServerSocket(0)) {
            for (int i = 0; i < offered.length; i++) {
                File chosen = offered[i];
                bob.drain();
                AbstractButton sendFile = field(chat, "jButtonSendFile");
                EventQueue.invokeLater(() -> sendFile.doClick());
                javax.swing.JFileChooser chooser = field(chat, "jFileChooser");
                assertTrue(waitFor(() -> chooser.isShowing()));
                edt(() -> {
                    chooser.setSelectedFile(chosen);
                    chooser.approveSelection();
                });
                FileMessage offer = bob.next(FileMessage.class);
                if (i == 2) {
                    // Deleting the third file after its offer but before the CTS makes Alice's
                    // side find it gone.
                    chosen.delete();
                }
                // The received offer is turned into a CTS in place: sender and receiver swapped,
                // and the port set to Bob's listener.
                offer.setReceiver(aliceUser);
                offer.setSender(bob.me);
                offer.setAction(FileMessage.actions.CTS);
                offer.setTcpPortListening(listener.getLocalPort());
                bob.send(offer);
                try (Socket socket = listener.accept()) {
                    socket.setSoTimeout(5000);
                    // readAllBytes reads until Alice closes the connection, and the 5 s timeout
                    // fails the step if it stays open; the first offer must yield the whole
                    // content and the other two nothing.
                    assertArrayEquals(i == 0 ? content : new byte[0], socket.getInputStream().readAllBytes());
                }
            }
        }
        // The chat must still send text after the failed transfers.
        type(chat, "jTextFieldMessage", "still here");
        click(chat, "jButtonSend");
        assertEquals("still here", bob.next(TextMessage.class).getText());
    }

    @Test
    public void zClosingTheMainWindowLogsOut() throws Exception {
        bob.drain();
        // Set first so that closing only disposes the window and the test JVM keeps running,
        // whatever close operation the window was built with.
        edt(() -> mainWindow.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE));
        close(mainWindow);
        // Bob is told through a UserSystemMessage whose user is Alice with no connection info.
        UserSystemMessage told = bob.next(UserSystemMessage.class);
        assertEquals(alice, told.getUser().getUsername());
        assertEquals(null, told.getUser().getConnectionInfo());
    }
}
