/*
 * Runs the server's register, login, logout, profile, friend and group jobs end to end. One server
 * process and two UDP peers, Alice and Bob, are shared by every test. Each test sends messages
 * through the peers and checks the server's replies and the database rows. Names come from unique,
 * so tests don't clash in the shared database, and the drain before each test drops replies an
 * earlier test left unread.
 */
package branovel.server;

import static branovel.Harness.SERVER;
import static branovel.Harness.count;
import static branovel.Harness.query;
import static branovel.Harness.unique;
import static branovel.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mindrot.jbcrypt.BCrypt;

import branovel.Harness;
import branovel.Harness.Peer;
import branovel.messages.systemMessages.GroupSystemMessage;
import branovel.messages.systemMessages.LoginAckSystemMessage;
import branovel.messages.systemMessages.LogoutSystemMessage;
import branovel.messages.systemMessages.NewFriendSystemMessage;
import branovel.messages.systemMessages.ProfileSystemMessage;
import branovel.messages.systemMessages.UserSystemMessage;
import branovel.userinfo.Profile;
import branovel.userinfo.User;

/**
 * The server jobs S1 to S6, sent over UDP to the server running as its own process, read back from
 * its answers and from the database.
 */
public class ServerTest {

    private static Process server;
    private static Peer alice, bob;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Harness.startServer();
        // The ports are ten apart; the login tests expect each peer's reported connection port to
        // be one above the number given here (43001 and 43011).
        alice = new Peer(43000);
        bob = new Peer(43010);
    }

    @AfterClass
    public static void stopServer() {
        alice.close();
        bob.close();
        server.destroy();
    }

    /**
     * Peers outlive each test, so replies left unread, such as those after friends(), are dropped
     * here so that next reads only this test's answers.
     */
    @Before
    public void drain() throws Exception {
        alice.drain();
        bob.drain();
    }

    /**
     * Registration sends no reply the test reads, so this polls the database until the new user
     * owns exactly one group, its Default, which shows the whole registration is stored.
     */
    private static String registered(Peer peer) throws Exception {
        final String name = unique("u");
        peer.register(name, "secret");
        assertTrue(waitFor(() -> count("SELECT COUNT(*) FROM user_group g JOIN user u ON g.owner = u.id WHERE u.nickname = ?", name) == 1));
        return name;
    }

    /**
     * The owner's ID is set on the peer's user by login, and this class calls it only after login.
     */
    private static int groupId(User owner, String name) throws Exception {
        return Integer.parseInt(query("SELECT id FROM user_group WHERE owner = ? AND name = ?", owner.getID(), name));
    }

    /** Alice and Bob, friends, both logged in; Bob in Alice's group Default, Alice in his. */
    private static void friends() throws Exception {
        String a = registered(alice), b = registered(bob);
        alice.login(a, "secret");
        bob.login(b, "secret");
        // Alice adds Bob by name into her Default group; the server answers her first with a
        // refreshed LoginAck, then with Bob's user, and the next lines read them in that order.
        alice.send(new NewFriendSystemMessage(SERVER, alice.me, b, groupId(alice.me, "Default"), false));
        assertNotNull(alice.next(LoginAckSystemMessage.class));
        assertEquals(bob.me.getID(), alice.next(UserSystemMessage.class).getUser().getID());
    }

    @Test
    public void registerStoresUserProfileAndDefaultGroup() throws Exception {
        String name = registered(alice);
        // The stored password is a bcrypt hash, so it is checked against the plain text rather
        // than compared as a string.
        assertTrue(BCrypt.checkpw("secret", query("SELECT password FROM user WHERE nickname = ?", name)));
        assertEquals(name, query("SELECT p.displayname FROM user_profile p JOIN user u ON p.user_id = u.id WHERE u.nickname = ?", name));
        assertEquals("Default", query("SELECT g.name FROM user_group g JOIN user u ON g.owner = u.id WHERE u.nickname = ?", name));
    }

    @Test
    public void registerRefusesShortNamesShortPasswordsAndTakenNames() throws Exception {
        String taken = registered(alice);
        String shortPassword = unique("p");
        // Refused as too short a nickname; the next is refused for its two-letter password though
        // its name is new, and the one after because the name is taken.
        alice.register("ab", "secret");
        alice.register(shortPassword, "ab");
        alice.register(taken, "other");
        // A registration sent after them is stored, so they have been handled.
        registered(alice);
        // Neither refused name got a row, and the taken name still has one row, not two.
        assertEquals(0, count("SELECT COUNT(*) FROM user WHERE nickname IN ('ab', ?)", shortPassword));
        assertEquals(1, count("SELECT COUNT(*) FROM user WHERE nickname = ?", taken));
    }

    @Test
    public void loginSendsUserGroupsFriendsAndTellsOnlineFriends() throws Exception {
        friends();
        // Bob logs out first so the login below is a fresh one that Alice is told of; the next
        // line consumes her offline notice.
        bob.send(new LogoutSystemMessage(SERVER, bob.me));
        assertNotNull(alice.next(UserSystemMessage.class));
        LoginAckSystemMessage ack = bob.login(bob.me.getUsername(), "secret");
        assertTrue(ack.isOK());
        assertEquals(bob.me.getUsername(), ack.getUser().getUsername());
        // getGroups maps a group ID to an array holding its name first and its description second.
        assertEquals("Default", ack.getSendUser().getGroups().get(groupId(bob.me, "Default"))[0]);
        UserSystemMessage friend = bob.next(UserSystemMessage.class);
        assertEquals(alice.me.getID(), friend.getUser().getID());
        assertEquals(43001, friend.getUser().getConnectionInfo().getPort());
        // The sendUser holds the ID of the group of Bob's that Alice sits in.
        assertEquals(groupId(bob.me, "Default"), friend.getSendUser().getGroupId());
        UserSystemMessage told = alice.next(UserSystemMessage.class);
        assertEquals(bob.me.getID(), told.getUser().getID());
        assertEquals(43011, told.getUser().getConnectionInfo().getPort());
    }

    @Test
    public void loginRefusesWrongPasswordAndUnknownName() throws Exception {
        String name = registered(alice);
        // A refusal comes back as a LoginAck with isOK false, not as silence.
        assertFalse(alice.login(name, "wrong").isOK());
        assertFalse(alice.login(unique("nobody"), "secret").isOK());
    }

    @Test
    public void logoutShowsTheUserOfflineToFriends() throws Exception {
        friends();
        bob.send(new LogoutSystemMessage(SERVER, bob.me));
        UserSystemMessage told = alice.next(UserSystemMessage.class);
        assertEquals(bob.me.getID(), told.getUser().getID());
        // A friend shown offline has no connection info.
        assertNull(told.getUser().getConnectionInfo());
    }

    @Test
    public void profileSavesNamesAndChangesPasswordOnlyWithTheRightOldOne() throws Exception {
        final String name = registered(alice), other = registered(bob);
        alice.login(name, "secret");
        bob.login(other, "secret");
        // A profile message from Alice that carries Bob's user changes nothing of his.
        bob.me.setProfile(new Profile("Ally", "Smith", "Alice"));
        // Bob's user with Alice as sender and empty passwords; Bob's display name staying his
        // nickname shows the server ignored it.
        ProfileSystemMessage foreign = new ProfileSystemMessage(SERVER, bob.me, "", "");
        foreign.setSender(alice.me);
        alice.send(foreign);
        alice.me.setProfile(new Profile("Ally", "Smith", "Alice"));
        // The wrong old password must leave the hash alone, and the next message's two-letter new
        // password must too, though the names are still saved.
        alice.send(new ProfileSystemMessage(SERVER, alice.me, "wrong", "newpass"));
        alice.send(new ProfileSystemMessage(SERVER, alice.me, "secret", "np"));
        assertTrue(waitFor(() -> "Ally".equals(query("SELECT displayname FROM user_profile WHERE user_id = ?", alice.me.getID()))));
        assertEquals("Smith", query("SELECT name FROM user_profile WHERE user_id = ?", alice.me.getID()));
        assertEquals("Alice", query("SELECT vorname FROM user_profile WHERE user_id = ?", alice.me.getID()));
        assertEquals(other, query("SELECT displayname FROM user_profile WHERE user_id = ?", bob.me.getID()));
        alice.send(new ProfileSystemMessage(SERVER, alice.me, "secret", "newpass"));
        // Only this third change, with the right old password and a long enough new one, makes the
        // hash match "newpass".
        assertTrue(waitFor(() -> BCrypt.checkpw("newpass", query("SELECT password FROM user WHERE nickname = ?", name))));
    }

    @Test
    public void addFriendStoresBothSidesAndRefreshesTheSender() throws Exception {
        friends();
        // The friendship is stored on both sides, each user in the other's Default group.
        assertEquals(1, count("SELECT COUNT(*) FROM user_group_user WHERE user_group_id = ? AND user_id = ?", groupId(alice.me, "Default"), bob.me.getID()));
        assertEquals(1, count("SELECT COUNT(*) FROM user_group_user WHERE user_group_id = ? AND user_id = ?", groupId(bob.me, "Default"), alice.me.getID()));
    }

    @Test
    public void addFriendWithAnUnknownNameStoresNothing() throws Exception {
        String name = registered(alice);
        alice.login(name, "secret");
        alice.send(new NewFriendSystemMessage(SERVER, alice.me, unique("nobody"), groupId(alice.me, "Default"), false));
        // An unknown friend name gets no reply within the wait and no membership row.
        assertNull(alice.receive(1000));
        assertEquals(0, count("SELECT COUNT(*) FROM user_group_user WHERE user_group_id = ?", groupId(alice.me, "Default")));
    }

    @Test
    public void groupsAreCreatedRenamedAndFriendsMovedOnlineOrOffline() throws Exception {
        friends();
        // Friend ID 0 with group ID 0 creates a group; the reply is a LoginAck listing both
        // groups.
        alice.send(new GroupSystemMessage(SERVER, alice.me, 0, 0, "Work", "colleagues"));
        assertEquals(2, alice.next(LoginAckSystemMessage.class).getSendUser().getGroups().size());
        int work = groupId(alice.me, "Work");
        // 210 characters: more than a length of one byte can count.
        String office = "office ".repeat(30);
        // Friend ID 0 with an existing group ID renames it and sets its description.
        alice.send(new GroupSystemMessage(SERVER, alice.me, 0, work, "Job", office));
        Map<Integer, String[]> groups = alice.next(LoginAckSystemMessage.class).getSendUser().getGroups();
        assertEquals("Job", groups.get(work)[0]);
        assertEquals(office, groups.get(work)[1]);
        // Bob, online, then offline, is moved between Alice's groups, as the client sends it.
        int standard = groupId(alice.me, "Default");
        // Drop anything left so the next UserSystemMessage is the answer to the move.
        alice.drain();
        // A non-zero friend ID moves Bob into that group; the name and description are sent along,
        // and the database check below shows the stored name stays "Job".
        alice.send(new GroupSystemMessage(SERVER, alice.me, bob.me.getID(), work, "Job", "office"));
        assertEquals(work, alice.next(UserSystemMessage.class).getSendUser().getGroupId());
        bob.send(new LogoutSystemMessage(SERVER, bob.me));
        // Discards Bob's offline notice so the next read is the second move's answer.
        alice.next(UserSystemMessage.class);
        alice.send(new GroupSystemMessage(SERVER, alice.me, bob.me.getID(), standard, "Default", "Das ist die Default-Gruppe"));
        UserSystemMessage moved = alice.next(UserSystemMessage.class);
        assertEquals(standard, moved.getSendUser().getGroupId());
        assertNull(moved.getUser().getConnectionInfo());
        assertEquals("Job", query("SELECT name FROM user_group WHERE id = ?", work));
        assertEquals("Default", query("SELECT name FROM user_group WHERE id = ?", standard));
        // After both moves Bob sits in exactly one of the two groups.
        assertEquals(1, count("SELECT COUNT(*) FROM user_group_user WHERE user_id = ? AND user_group_id IN (?, ?)", bob.me.getID(), standard, work));
    }
}
