/*
 * Receives messages through a ConnectionHandler, routes system messages by their code to handler
 * methods, and answers with acknowledgement and user messages whose sender is always serverUser.
 * The handlers read and write the database through the userManagement field, which also keeps the
 * logged-in users, while authentication goes through a Login object that builds its own
 * UserManagement. Several handlers end with the same refresh sequence. A new User is rebuilt from
 * the sender's name, id and connection info, and its profile and groups are reloaded. Then a
 * positive LoginAck and the full friend list are sent to it.
 */
package branovel.server;

import java.util.Vector;

import branovel.configuration.ConnectionInformation;
import branovel.messages.Message;
import branovel.messages.SystemMessage;
import branovel.messages.systemMessages.GroupSystemMessage;
import branovel.messages.systemMessages.LoginAckSystemMessage;
import branovel.messages.systemMessages.LoginSystemMessage;
import branovel.messages.systemMessages.NewFriendSystemMessage;
import branovel.messages.systemMessages.ProfileSystemMessage;
import branovel.messages.systemMessages.RegisterSystemMessage;
import branovel.messages.systemMessages.UserSystemMessage;
import branovel.network.ConnectionHandler;
import branovel.userinfo.ConnectionInfo;
import branovel.userinfo.User;

public class MessageHandler {

    private Login login;
    private UserManagement userManagement;
    
    private ConnectionHandler connectionHandler;

    private User serverUser;

    /**
     * Message.addUserManager is handed this handler's UserManagement, not the one held inside
     * login.
     */
    public MessageHandler() {
        login = new Login();
        userManagement = new UserManagement();
        // Usermanagement muss noch den Messages übergeben werden
        
        Message.addUserManager(userManagement);
        connectionHandler = new ConnectionHandler(new ConnectionInformation(40000, 40001, 40005));
        serverUser = new User("server", 0);
        // The server user's connection info reuses 40001, the second value passed to
        // ConnectionInformation above.
        serverUser.setConnectionInfo(40001);

    }

    /**
     * Returns whatever connectionHandler.receive yields, without filtering; the server loop treats
     * null as no message.
     */
    public Message receiveMessage() {
        return connectionHandler.receive();
    }

    /**
     * Only messages of type 1 are dispatched, and other types or unlisted codes get no reply. Each
     * case casts to the subclass that matches its code. For example, code 6 must arrive as a
     * NewFriendSystemMessage, or the cast throws ClassCastException.
     */
    public void handleIncomingMessage(Message message) {


        //Check ob System oder MediaMessage
        if(checkIfSystemMessage(message)) {
            SystemMessage systemMessage = (SystemMessage) message;

            //Check art der System Message
            switch(systemMessage.getCode()) {
                case 1:
                    System.out.println("Login Message received!");
                    //Behandlung Login Message
                    handleIncommingLoginSystemMessage(systemMessage);
                    break;
                case 3:
                    System.out.println("Register Message received!");
                    //Behandlung Register Message
                    handleIncommingRegisterSystemMessage(systemMessage);
                    break;
                case 8:
                    System.out.println("Logout Message received!");
                    //Behandlung Logout Message
                    handleIncommingLogoutSystemMessage(systemMessage);
                    break;
                case 5:
                    System.out.println("Profile Message received!");
                    //Behandlung Profile Message
                    handleIncommingProfileSystemMessage(systemMessage);
                    break;
                case 6:
                    System.out.println("New Friend Message received!");
                    //Behandlung New Friend Message
                    handleIncommingNewFriendSystemMessage(systemMessage);
                    break;
                case 7:
                    System.out.println("Group Message received!");
                    //Behandlung Group Message
                    handleIncommingGroupSystemMessage(systemMessage);
                    break;
                
            }
        }
    }

    private boolean checkIfSystemMessage(Message message) {
        if(message.getType() == 1) {
            return true;
        } else {
            return false;
        }
    }

    private String getUsernameFromLoginSystemMessage(LoginSystemMessage message) {
        return message.getUsername();
    }

    private String getPasswordFromLoginSystemMessage(LoginSystemMessage message) {
        return message.getPassword();
    }

    /**
     * Only if saveFriendAndGroupToDB returns true does the refresh sequence run; a failed save
     * sends nothing back.
     */
    private void handleIncommingGroupSystemMessage(SystemMessage systemMessage) {

        GroupSystemMessage groupSystemMessage = (GroupSystemMessage) systemMessage;

        // Freund hinzufügen bzw. Freund verschieben oder löschen
        if(userManagement.saveFriendAndGroupToDB(groupSystemMessage.getSender(), groupSystemMessage.getUserInGroup(), groupSystemMessage.getGroupId(), groupSystemMessage.getName(), groupSystemMessage.getDescription())) {
            
            // Zum Updaten der Liste in der GUI: Profil, Gruppen und Freunde erneut an den Sender schicken
            ConnectionInfo connectionInfo = groupSystemMessage.getSender().getConnectionInfo();

            // A fresh User is built instead of reusing the sender, so the profile and groups sent
            // back come from the database rather than the client's copy.
            User user = new User(groupSystemMessage.getSender().getUsername(), groupSystemMessage.getSender().getID());
            user.setConnectionInfo(connectionInfo);

            user.setProfile(userManagement.getPofileOfUserFromDB(user));
            user.setMyGroups(userManagement.getGroupListOfUser(user));
            // The positive LoginAck carries the reloaded profile and groups and acts as a refresh,
            // not a new login.
            sendLoginACKSystemMessage(user, true);
            sendAllFriendToLoggedInUser(user);
        }
    }

    /**
     * Name and password are trimmed before the id lookup and the authentication, so a name padded
     * with spaces resolves to the same account.
     */
    private boolean handleIncommingLoginSystemMessage(SystemMessage systemMessage) {

        LoginSystemMessage loginSystemMessage = (LoginSystemMessage) systemMessage;
        // Usernamen und Password aus der LoginSystemMessage auslesen
        String username = getUsernameFromLoginSystemMessage(loginSystemMessage);
        String password = getPasswordFromLoginSystemMessage(loginSystemMessage);

        // Auffüllende SPACES entfernen
        username = username.trim();
        password = password.trim();

        // The id is looked up before authentication but is used only to build the server-side User
        // on success.
        int userId = userManagement.getUserId(username);
        // Login authentifizieren
        if(login.checkLoginAuthenication(username, password)) {
            // Authentifizierung erfolgreich
            // Serverinternen Benutzer erzeugen

            ConnectionInfo connectionInfo = loginSystemMessage.getSender().getConnectionInfo();
            // The authenticated User takes the sender's connection info so that replies reach the
            // client that sent the login.
            User authenticatetUser = new User(username, userId);
            authenticatetUser.setConnectionInfo(connectionInfo);
            
            //Profile laden
            authenticatetUser.setProfile(userManagement.getPofileOfUserFromDB(authenticatetUser));
            authenticatetUser.setMyGroups(userManagement.getGroupListOfUser(authenticatetUser));
            //Benutzer wird zu eingeloggten Benutzern hinzugefügt
            userManagement.addUserToLoggedInUsers(authenticatetUser);
            System.out.println("Login ok! " + authenticatetUser.getUsername());
            // getCanonicalHostName may perform a reverse DNS lookup, which holds up the loop for
            // this log line.
            System.out.println("OK Login Nachricht an: " + loginSystemMessage.getSender().getConnectionInfo().getAdress().getCanonicalHostName());
            System.out.println("Anzahl Gruppen: " + authenticatetUser.getMyGroups().size());
            sendLoginACKSystemMessage(authenticatetUser, true);
            //Alle Freunde des Benutzers werden gesendet
            sendAllFriendToLoggedInUser(authenticatetUser);
            //Benutzer informiert alle seine Freunde, dass er online ist
            sendStatusToAllHisFriends(authenticatetUser);
            return true;
        } else {
            System.out.println("Login failed! " + username);
            System.out.println("Failed Login Nachricht an: " + loginSystemMessage.getSender().getConnectionInfo().getAdress().getCanonicalHostName());
            //Login fehlgeschlagen
            sendLoginACKSystemMessage(loginSystemMessage.getSender(), false);
            return false;

        }
    }

    /**
     * The sender's connection info is set to null before removal and notification. Each logged-in
     * friend therefore receives a UserSystemMessage carrying the user without connection info, and
     * the user's own client gets no reply.
     */
    private void handleIncommingLogoutSystemMessage(SystemMessage systemMessage) {
       User loggedoutUser = systemMessage.getSender();
       loggedoutUser.setConnectionInfo(null);
       // Benutzer wird aus der Liste der eingeloggten Benutzer entfernt
       userManagement.removeUserFromLoggedInUsers(loggedoutUser);

       sendStatusToAllHisFriends(loggedoutUser);
    }

    private void handleIncommingNewFriendSystemMessage(SystemMessage systemMessage) {
        // hinzufügen des Benutzers zur Freundesliste

        NewFriendSystemMessage newFriendSystemMessage = (NewFriendSystemMessage) systemMessage;
        // A message with the delete flag set does nothing here; only additions are saved.
        if (!newFriendSystemMessage.isDelete()) {
            // The friend is passed by username together with the target group id, and on true the
            // same refresh sequence as for group messages follows.
            if(userManagement.saveFriendToDB(newFriendSystemMessage.getSender(), newFriendSystemMessage.getUsername(), newFriendSystemMessage.getGroupID())) {
                System.out.println("Friend added! " + newFriendSystemMessage.getUsername() + "-->" + newFriendSystemMessage.getSender().getUsername());

                // Zum Updaten der Liste in der GUI: Profil, Gruppen und Freunde erneut an den Sender schicken
                ConnectionInfo connectionInfo = newFriendSystemMessage.getSender().getConnectionInfo();

                User user = new User(newFriendSystemMessage.getSender().getUsername(), newFriendSystemMessage.getSender().getID());
                user.setConnectionInfo(connectionInfo);

                user.setProfile(userManagement.getPofileOfUserFromDB(user));
                user.setMyGroups(userManagement.getGroupListOfUser(user));
                sendLoginACKSystemMessage(user, true);
                sendAllFriendToLoggedInUser(user);
            } else {
                System.out.println("Failed to add friend!" + newFriendSystemMessage.getUsername() + "-->" + newFriendSystemMessage.getSender().getUsername());
                
            }
        }
    }

    private void handleIncommingProfileSystemMessage(SystemMessage systemMessage) {
        
        ProfileSystemMessage profileSystemMessage = (ProfileSystemMessage) systemMessage;
        
        User currentUser = profileSystemMessage.getUser();
        // Nur das eigene Profil des Absenders wird gespeichert
        if(currentUser.getID() != profileSystemMessage.getSender().getID()) {
            return;
        }

        //Speichern des geänderten Profils in Datenbank
        userManagement.saveUserProfileToDB(currentUser);
        System.out.println("Profile saved to DB!");
        //Ändern des Passworts, sofern die Felder nicht leer sind
        if(!profileSystemMessage.getNewPassword().isEmpty() && !profileSystemMessage.getOldPassword().isEmpty()) {
          if(userManagement.changePassword(currentUser.getUsername(), profileSystemMessage.getOldPassword(), profileSystemMessage.getNewPassword())) {
              System.out.println("New Password saved to DB!");
            }
        }
    }

    /**
     * A false result from addnewUserToDB is reported as an existing username, and the client gets
     * no reply in either case.
     */
    private void handleIncommingRegisterSystemMessage(SystemMessage systemMessage) {

        RegisterSystemMessage registerSystemMessage = (RegisterSystemMessage) systemMessage;

        String username = registerSystemMessage.getUser().getUsername();
        String password = registerSystemMessage.getPassword();

        // Menschlicher Benutzer wird zur DB hinzugefügt
        if(userManagement.addnewUserToDB(username, password)) {
            System.out.println("Register username: " + username);
            //Neues Profil in Datenbank schreiben
            User user = registerSystemMessage.getUser();
            // After the insertion the id is read back by username and set on the message's user
            // before its profile is saved.
            user.setID(userManagement.getUserId(username));
            userManagement.saveUserProfileToDB(user);

        } else {
            System.out.println("Username already exits: " + username);
        }
    }

    /**
     * Returns true regardless of what the send does.
     */
    private boolean sendLoginACKSystemMessage(User receiver, boolean loginOk) {

        LoginAckSystemMessage loginAckSystemMessage = new LoginAckSystemMessage(receiver, serverUser, loginOk);
        connectionHandler.send(loginAckSystemMessage);
        return true;
    }

    /**
     * Tells receiver about friend and passes the group id under which the receiver holds that
     * friend.
     */
    private boolean sendUserSystemMessage(User receiver, User friend, int groupId) {
        UserSystemMessage userSystemMessage = new UserSystemMessage(receiver, serverUser, friend, groupId);
        connectionHandler.send(userSystemMessage);
        return true;
    }

    private boolean sendAllFriendToLoggedInUser(User loggedInUser) {

        // Für jeden Freund eine UserSystemMessage erzeugen und an den Client senden.
        Vector<User> friendList = userManagement.getFriendsListOfUser(loggedInUser);

        // One UserSystemMessage is sent per friend, and an empty friend list sends nothing.
        for (User friend : friendList) {
            int groupId = userManagement.getGroupIdOfFriend(loggedInUser, friend);
            sendUserSystemMessage(loggedInUser, friend, groupId);
        }
        return true;

    }
    /**
     * Informiert alle eingeloggten Freunde des Benutzers über seinen Onlinestatus
     * @param loggedInUser
     */
    private boolean sendStatusToAllHisFriends(User loggedInUser) {
        Vector<User> friendList = userManagement.getFriendsListOfUser(loggedInUser);

        for (User friend : friendList) {
            //User ist angemeldet, also empfangsbereit
            if (userManagement.userIsLoggedIn(friend.getID())) {
                // The arguments are reversed compared with sendAllFriendToLoggedInUser because the
                // friend is the receiver here, so the group id is the one the friend files this
                // user under.
                int groupId = userManagement.getGroupIdOfFriend(friend, loggedInUser);
                sendUserSystemMessage(friend, loggedInUser, groupId);
            }
        }
        return true;
    }

}
