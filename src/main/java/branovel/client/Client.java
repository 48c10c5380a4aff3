package branovel.client;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import javax.swing.ComboBoxModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultTreeModel;

import branovel.client.handlers.FileMessageHandler;
import branovel.client.handlers.FileTransferProgressMessageHandler;
import branovel.client.handlers.SystemMessageHandler;
import branovel.client.handlers.TextMessageHandler;
import branovel.configuration.ClientInformation;
import branovel.configuration.ConnectionInformation;
import branovel.messages.FileMessage;
import branovel.messages.Message;
import branovel.messages.systemMessages.GroupSystemMessage;
import branovel.messages.systemMessages.LoginSystemMessage;
import branovel.messages.systemMessages.LogoutSystemMessage;
import branovel.messages.systemMessages.NewFriendSystemMessage;
import branovel.messages.systemMessages.ProfileSystemMessage;
import branovel.messages.systemMessages.RegisterSystemMessage;
import branovel.network.ConnectionHandler;
import branovel.userinfo.Group;
import branovel.userinfo.SendUser;
import branovel.userinfo.User;

/**
 * Observable: observers get the new Session when one starts, and no argument after a login reply,
 * so they must ask isLoggedIn themselves.
 */
public class Client extends Observable {
    private UserManager userManager;
    private ConnectionHandler network;
    private User me;
    private MessageHandler handler;
    private Map<Integer, Session> sessions;
    private boolean loggedIn;
    private User server;

    /**
     * Creates a new Client, loads User Information from Configuration and sets
     * up connection with the server
     */
    public Client() {
        userManager = new UserManager();
        // The manager is registered with Message before the receiving thread starts, so no
        // incoming message is handled without it.
        Message.addUserManager(userManager);
        // This configured user stands in until a successful loginAck replaces it.
        me = ClientInformation.getUserMe(42001);
        sessions = new HashMap<Integer, Session>();
        network = new ConnectionHandler(new ConnectionInformation(42000, 42001));
        handler = new MessageHandler(network);
        // Handlers must be registered before start(); MessageHandler drops any message whose type
        // has no handler, so an early message would be lost.
        addHandlers();
        handler.start();
        server = ClientInformation.getUserServer();
        loggedIn = false;
    }

    private void addHandlers() {
        // Keys are the type bytes MessageHandler compares with Message.getType(); any other type
        // is ignored.
        handler.addHandler((byte) 1, new SystemMessageHandler(this));
        handler.addHandler((byte) 2, new TextMessageHandler(this));
        handler.addHandler((byte) FileMessage.type, new FileMessageHandler(this));
        handler.addHandler((byte) 101, new FileTransferProgressMessageHandler(this));

    }

    /**
     * Creates a new Session with partner
     *
     * @param partner
     *
     * @return returns the Session of the Client with partner
     */

    public Session startNewSession(User partner) {

        Session session = new Session(network, partner, getMe());
        // Keyed by partner ID, so a second session with the same partner replaces the first in the
        // map.
        sessions.put(partner.getID(), session);
        setChanged();
        notifyObservers(session);
        return session;
    }

    /**
     * Returns the Session of the Client with user, starting a new one if none
     * exists
     *
     * @param user
     * @return
     */

    public Session getSession(User user) {

        // Lookup is by ID, so different User objects with equal IDs share one session.
        Session ret = sessions.get(user.getID());
        if (ret == null) {
            ret = startNewSession(user);
        }
        return ret;
    }

    public void addUserToGroup(User user, Group group) {
        // The server also writes name and description into the group, so the group's own are sent.
        network.send(new GroupSystemMessage(server, me, user.getID(), group.getGroupId(), group.getName(), group.getDescription()));
    }

    /**
     * Sends a new Group to the Server
     *
     * @param name
     * @param description
     */
    public void newGroup(String name, String description) {
        // Both IDs are 0 here; saveGroup differs only by passing the existing groupId.
        network.send(new GroupSystemMessage(server, me, 0, 0, name, description));
    }

    /**
     * Sends a modified Group to the Server
     *
     * @param name
     * @param description
     * @param groupId
     */
    public void saveGroup(String name, String description, int groupId) {
        network.send(new GroupSystemMessage(server, me, 0, groupId, name, description));
    }

    /**
     * On failure me, groups and loggedIn stay unchanged, but observers are still notified.
     */
    public void loginAck(boolean ok, User me, SendUser su) {
        if (ok) {
            this.me = me;
            this.getMe().setConnectionInfo(42001);
            // addGroups clears all known users, tables and tree nodes before rebuilding from su.
            userManager.addGroups(su);
            this.loggedIn = true;
        }
        setChanged();
        this.notifyObservers();
    }

    /**
     * The user name and password are sent to the server
     *
     * @param username
     * @param password
     */
    public void login(String username, String password) {
        network.send(new LoginSystemMessage(server, me, username, password));
    }

    /**
     * The new user info and password are sent to the server
     *
     * @param user
     * @param password
     */
    public void register(User user, String password) {
        network.send(new RegisterSystemMessage(server, user, password));
    }

    /**
     * Adds a new user to the group
     *
     * @param user
     * @param group
     */
    public void addUser(User user, int group) {
        userManager.addUser(user, group);
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public DefaultTreeModel getGroupListTreeModel() {
        return userManager.getTreeModel();
    }

    public DefaultTableModel getGroupTableModel() {
        return userManager.getGroupTableModel();
    }

    public DefaultTableModel getFriendTableModel() {
        return userManager.getFriendTableModel();
    }

    public DefaultTableModel getConferenceTableModel() {
        return userManager.getConferenceTableModel();
    }
    public ComboBoxModel getGroupComboBoxModel() {
        return userManager.getGroupComboBoxModel();
    }

    public User getMe() {
        return me;
    }


    public void addFriend(String username, int GroupId, boolean delete) {
        network.send(new NewFriendSystemMessage(server, me, username, GroupId, delete));
    }

    public void saveProfile(User user, String newPassword, String oldPassword) {

        // me is replaced locally before the server answers, and the message carries the new user.
        this.me = user;
        network.send(new ProfileSystemMessage(this.server, this.me, oldPassword, newPassword));
    }

    public void logout() {
        // Neither loggedIn nor the open sessions are reset here.
        network.send(new LogoutSystemMessage(this.server, this.me));
    }

    public void closeSession(Session session) {
        // Removal is by partner ID, matching how sessions are stored.
        sessions.remove(session.getPartner().getID());
    }
}
