/*
 * Manages user accounts, profiles, groups and friend links in a MySQL database through one
 * MysqlConnection, and keeps an in-memory map of logged-in users keyed by user id. Registration
 * stores a bcrypt hash of the password, then creates a profile row and a Default group owned by
 * the new user. Password changes and deactivation look up the user row by nickname and write back
 * through the result set. Group loading uses the logged-in map so that online members are the live
 * User objects, while offline members are rebuilt from the user and user_profile tables.
 */
package branovel.server;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import branovel.db.MysqlConnection;
import org.mindrot.jbcrypt.BCrypt;
import branovel.messages.UserManagerInterface;
import branovel.userinfo.Group;
import branovel.userinfo.Profile;
import branovel.userinfo.User;

/**
 * Implements UserManagerInterface. Every database method trims nicknames and passes nickname and
 * group text through escapeSql before putting them into SQL literals.
 */
public class UserManagement implements UserManagerInterface{
    
    /**
     * Shared connection used by every query. It is set once by a constructor and never replaced.
     */
    private MysqlConnection mysqlConn;
    
    // Userverwaltung
    private Map<Integer, User> loggedInUsers;

    /**
     * Konstruktor
     */
    public UserManagement(){
        // Datenbankanbindung
        mysqlConn = new MysqlConnection("branovel","<db-password>","jdbc:mysql://localhost:3306/db_branovel"); 	
	
	// Userverwaltung initialisieren
	loggedInUsers = new HashMap<Integer, User>();
    }
    
    /**
     * Uses a connection supplied by the caller. The logged-in map starts empty, as it does in the
     * default constructor.
     */
    public UserManagement(MysqlConnection mySqlConn){
            this.mysqlConn = mySqlConn;
            
            // Userverwaltung initialisieren
            loggedInUsers = new HashMap<Integer, User>();
    }

    /**
     * Empty body, so nothing is released here, including mysqlConn.
     */
    @Override
    protected void finalize()
    {
    }        
    
    /**
     * Maskiert Anfuehrungszeichen und Backslashes fuer die Verwendung in SQL-Stringliteralen.
     */
    private String escapeSql(String value){
        // Null passes through unchanged.
        if(value == null){
            return null;
        }
        // Backslashes are doubled and single quotes are doubled, for example O'Brien becomes
        // O''Brien and a\b becomes a\\b.
        return value.replace("\\", "\\\\").replace("'", "''");
    }
        
    /**
     * Returns true only when the nickname is not yet taken and both the nickname and the password
     * have at least 3 characters after trimming. A null argument throws NullPointerException,
     * which this method does not catch; only SQLException is turned into false.
     */
    public boolean addnewUserToDB(String username, String password){
        try {
            // The bcrypt hash is computed from the trimmed password before any check runs, so
            // rejected registrations still pay the hashing cost.
            String password_hashed = hashPassword(password.trim());
            username = username.trim();
            // The existence query runs first. isPasswordValid trims on its own, so passing the
            // untrimmed password gives the same result.
            if( !checkUsernameExists(username) && isPasswordValid(password) && isUsernameValid(username)){  
                // Neuer Benutzer in user-Tabelle speichern
                mysqlConn.getStatement().executeUpdate("INSERT INTO user SET nickname = '"+escapeSql(username)+"'"
                                                        +", password = "+"'"+password_hashed+"'"+";");
                // This check only works after the INSERT above, because checkUserprofileExists and
                // the two init methods find the new row's id through getUserId by nickname.
                if(!checkUserprofileExists(username)){
                    // Profil vom User in Tabelle user_profil initialisieren
                    initializeUserprofile(username);                            
                    // Gruppe vom User in Tabelle user_group initialisieren
                    initializeUserGroup(username);
                }
                // The results of initializeUserprofile and initializeUserGroup are ignored, so
                // registration reports success even if either one fails.
                return true;
            }
            return false;
        } catch (SQLException ex) {
            Logger.getLogger(UserManagement.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }

    }

    /**
     * The new password's length is checked before any database work. For example, "ab " trims to 2
     * characters, so the method returns false without a query.
     */
    public boolean changePassword(String username, String oldPassword, String newPassword){
        if(isPasswordValid(newPassword)){
            try {
                username = username.trim();
                oldPassword = oldPassword.trim();
                newPassword = newPassword.trim();
                
                ResultSet rs = mysqlConn.getStatement().executeQuery("SELECT * FROM user WHERE nickname = '"+escapeSql(username)+"';");
                // The result of next() is ignored. For an unknown nickname, getString then throws
                // SQLException, which the catch turns into false.
                rs.next();
                
                String password_db = rs.getString("password");
                // bcrypt compares the plaintext old password against the stored hash; the old
                // password is not re-hashed.
                if(checkPassword(oldPassword,password_db)){
                    newPassword = hashPassword(newPassword);
                    // The new hash is written through the current result set row. updateRow sends
                    // the change, which requires an updatable JDBC result set.
                    rs.updateString("password", newPassword);
                    rs.updateRow();
                    return true;                
                }

                return false;
            } catch (SQLException ex) {
                Logger.getLogger(UserManagement.class.getName()).log(Level.SEVERE, null, ex);
                return false;
            }
        }            
        return false;
          
    }

    /**
     * Soft delete: sets the active flag to false and leaves the row in place. Returns false when
     * the user does not exist or is already inactive.
     */
    public boolean removeUser(String username){
        try {
            username = username.trim();
            if(checkUsernameExists(username) && isUserActive(username)){ 
                ResultSet rs = mysqlConn.getStatement().executeQuery("SELECT * FROM user WHERE nickname = '"+escapeSql(username)+"';");
                rs.next();
                rs.updateBoolean("active", false);
                rs.updateRow();
                return true;
            }
        } catch (SQLException ex) {
            Logger.getLogger(UserManagement.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }  
        return false;
    }
    
    /**
     * Returns 0 when the nickname is unknown or the query fails. initializeUserprofile and
     * initializeUserGroup treat 0 as "no such user".
     */
    public int getUserId(String username){
        username = username.trim();
        if(checkUsernameExists(username))
        {
            try {
                ResultSet rs = mysqlConn.getStatement().executeQuery("SELECT * FROM user WHERE nickname = '"+escapeSql(username)+"';");
                rs.next();
                int id = rs.getInt("id");
                // Closing the Statement also closes its ResultSet, so the id is read into a local
                // variable first.
                rs.getStatement().close();
                return id;
            } catch (SQLException ex) {
                Logger.getLogger(UserManagement.class.getName()).log(Level.SEVERE, null, ex);
                return 0;
            }
        }
        return 0;
    }
    
    /**
     * An unknown nickname also yields false, so callers cannot tell "inactive" apart from
     * "missing".
     */
    public boolean isUserActive(String username){
        username = username.trim();
        if(checkUsernameExists(username))
        {
            try {
                ResultSet rs = mysqlConn.getStatement().executeQuery("SELECT * FROM user WHERE nickname = '"+escapeSql(username)+"';");
                rs.next();
                boolean active = rs.getBoolean("active");
                rs.getStatement().close();
                return active;
            } catch (SQLException ex) {
                Logger.getLogger(UserManagement.class.getName()).log(Level.SEVERE, null, ex);
                return false;
            }
        }
        return false;
    }
    
    
    /**
     * Creates the user_profile row with the display name set to the nickname. getUserId runs
     * twice, once in the guard and once in the INSERT.
     */
    private boolean initializeUserprofile(String username){
        username = username.trim();
        if(checkUsernameExists(username) && getUserId(username) != 0){ 
            try {
                mysqlConn.getStatement().executeUpdate("INSERT INTO user_profile SET user_id = '"+getUserId(username)+"' , displayname = '"+escapeSql(username.trim())+"';");
                return true;
            } catch (SQLException ex) {
                Logger.getLogger(UserManagement.class.getName()).log(Level.SEVERE, null, ex);
                return false;
            }
        }
        return false;
    }
    
    /**
     * Creates a group named Default with a fixed description, owned by the user. Because it is the
     * user's first group, it normally has the lowest id, which is how saveFriendToDB later picks a
     * user's default group.
     */
    private boolean initializeUserGroup(String username){
        username = username.trim();
        if (checkUsernameExists(username) && getUserId(username) != 0){
            try {
                mysqlConn.getStatement().executeUpdate("INSERT INTO user_group SET name = 'Default'"+ ", description = 'Das ist die Default-Gruppe'"
                                                        + ", owner ='"+getUserId(username)+"';");
                return true;
            } catch (SQLException ex) {
                Logger.getLogger(UserManagement.class.getName()).log(Level.SEVERE, null, ex);
                return false;
            }
        }
        return false;        
    }
    
    /**
     * Minimum length is 3 after trimming: "ab" fails and " abc " passes.
     */
    private boolean isPasswordValid(String password){
        if(password.trim().length()>=3){
            return true;
        }
        return false;
    }

    /**
     * Same rule as for passwords: at least 3 characters after trimming.
     */
    private boolean isUsernameValid(String username){
        if(username.trim().length()>=3){

            return true;
        }
        return false;
    }
    
    /**
     * gensalt creates a new salt on every call, so two hashes of the same password differ. Use
     * checkPassword to compare, not string equality.
     */
    public String hashPassword(String password_plaintext){
        return BCrypt.hashpw(password_plaintext, BCrypt.gensalt());
    }

    public boolean checkPassword(String password_plaintext, String password_hashed){
        // The salt and cost are read from the stored hash itself.
        return BCrypt.checkpw(password_plaintext, password_hashed);
    }
    
    /**
     * A nickname exists when the query returns at least one row. SQL errors are logged and
     * reported as "does not exist".
     */
    public boolean checkUsernameExists(String username){  
        try {
            ResultSet rs = mysqlConn.getStatement().executeQuery("SELECT * FROM user WHERE nickname = '"+escapeSql(username.trim())+"';");
            boolean exists = rs.next();
            rs.getStatement().close();
            return exists;
        } catch (SQLException ex) {
            Logger.getLogger(UserManagement.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }
    
    private boolean checkUserprofileExists(String username){          
        try {
            // For an unknown nickname, getUserId returns 0, so this looks for a profile with
            // user_id 0.
            ResultSet rs = mysqlConn.getStatement().executeQuery("SELECT * FROM user_profile WHERE user_id = '"+getUserId(username.trim())+"';");
            return rs.next();
        } catch (SQLException ex) {
            Logger.getLogger(UserManagement.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }        
    }
       
    /**
     * Keyed by getID(). Adding another User with the same id replaces the earlier entry.
     */
    public void addUserToLoggedInUsers(User user)
    {
        this.loggedInUsers.put(user.getID(), user);
    }

    public void removeUserFromLoggedInUsers(User user)
    {
        // Removes by id, so any User object carrying that id removes the entry. An absent id has
        // no effect.
        this.loggedInUsers.remove(Integer.valueOf(user.getID()));
    }

    public boolean userIsLoggedIn(User user)
    {        
        // Membership is decided by id only, not by object identity.
        return this.loggedInUsers.containsKey(user.getID());
    }
    
    public boolean userIsLoggedIn(int userId)
    {        
        return this.loggedInUsers.containsKey(userId);
    }
    
    /**
     * A logged-in id returns the stored instance. Any other id returns a fresh User named
     * "newUser" that is not loaded from the database.
     */
    public User getUserByID(int id)
    {
        if(this.loggedInUsers.containsKey(id))
            return this.loggedInUsers.get(id);
        else
            return new User("newUser", id);
    }

    /**
     * Liest das Profil des Users aus der Datenbank ein
     * @param user Profilinhaber
     * @return Profil des Users
     */
    public Profile getPofileOfUserFromDB(User user){        
        try {
            ResultSet rs = mysqlConn.getStatement().executeQuery("SELECT * FROM user_profile WHERE user_id =  '"+user.getID()+"';");
            // If no profile row exists, next() is false and the getString calls throw
            // SQLException, which sends control to the fallback in the catch block.
            rs.next();
            Profile profile = new Profile(rs.getString("displayname"), rs.getString("name"), rs.getString("vorname"));
            rs.getStatement().close();
            return profile;
        } catch (SQLException ex) {
            // The fallback profile is built from the username alone.
            System.out.println("Profile not in DB!");
            Logger.getLogger(UserManagement.class.getName()).log(Level.SEVERE, null, ex);           
            return new Profile(user.getUsername());
        }              
    }
   
    /**
     * Speichert das Profil des Users in der Datenbank
     * @param user Profilinhaber
     * @return isSuccess
     */
    public boolean saveUserProfileToDB(User user){ 
        try {
            ResultSet rs = mysqlConn.getStatement().executeQuery("SELECT * FROM user_profile WHERE user_id =  '"+user.getID()+"';");
            // Returns false when the user has no profile row. No profile row is inserted here.
            if(!rs.next())
                return false;
            else {
                // Copies the display name, name and first name from the in-memory Profile. A null
                // profile throws NullPointerException, which this method does not catch.
                rs.updateString("displayname", user.getProfile().getDisplayName());
                rs.updateString("name", user.getProfile().getName());
                rs.updateString("vorname", user.getProfile().getFirstName());
                rs.updateRow();
            }
            return true;            
        } catch (SQLException ex) {
            Logger.getLogger(UserManagement.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }      
    }    
    
    /**
     * Liest die Gruppenliste des Users aus der Datenbank, dabei werden auch die Gruppenmitglieder erkannt ob sie <br>
     * offline oder online sind.
     * @param user Gruppenliste Inhaber
     * @return Gruppenliste(Group) des Users
     */
    public List<Group> getGroupListOfUser(User user){        
        // On an SQLException, the groups collected before the error are still returned.
        List<Group> groupList = new Vector<Group>();
        try {
            // Groups come back in ascending id order, so the Default group created at registration
            // is normally first.
            ResultSet rs = mysqlConn.getStatement().executeQuery("SELECT * FROM user_group WHERE owner =  '"+user.getID()+"' ORDER BY id ASC;");
            
            // Lese Informationen der Gruppen des Benutzers aus user_group, erzeuge aus jeder einzelnen Gruppe eine 'Group' und
            // erzeuge daraus die Gruppenliste des Users.
            while(rs.next()){
                Group group = new Group(rs.getString("name"), rs.getInt("id"), rs.getString("description"));
                
                ResultSet rs_group_users = mysqlConn.getStatement().executeQuery("SELECT * FROM user_group_user WHERE user_group_id =  '"+rs.getInt("id")+"';");                               
                while(rs_group_users.next()){
                    // Fuege alle User einer Gruppe hinzu und erkennt ob ein User online/offline ist.
                    if(userIsLoggedIn(rs_group_users.getInt("user_id"))){
                        // Online members are the same instances held in loggedInUsers, so changes
                        // to them are visible here.
                        group.addUser(getUserByID(rs_group_users.getInt("user_id")));
                    } else {
                        ResultSet rs_user = mysqlConn.getStatement().executeQuery("SELECT * FROM user WHERE id =  '"+rs_group_users.getInt("user_id")+"';");
                        // The result of next() is ignored. A member id with no user row makes
                        // getString throw, which ends the whole load in the catch block.
                        rs_user.next();
                        // Offlinebenutzer erzeugen und hinzufuegen
                        User offlineUser = new User(rs_user.getString("nickname"), rs_user.getInt("id"));                        
                        rs_user.getStatement().close();
                        // Uses the nickname-only fallback profile if the member has no profile
                        // row.
                        offlineUser.setProfile(getPofileOfUserFromDB(offlineUser));                        
                        group.addUser(offlineUser);
                    }
                }
                rs_group_users.getStatement().close();
                // Allen Gruppen zum GruppenListe_user hinzufuegen.
                groupList.add(group);
            }            
            // Closing the outer statement ends the group scan's result set.
            rs.getStatement().close();
        } catch (SQLException ex) {
            Logger.getLogger(UserManagement.class.getName()).log(Level.SEVERE, null, ex);
        }
        return groupList;
    }
    
    /**
     * Speichert die Gruppeliste des Users in der Datenbank.
     * @param user Gruppenliste Inhaber
     * @return isSuccess
     */
    public boolean saveGroupOfUserToDB(User user){
        try {
            // The groups held in memory for this user are what gets written to the database.
            List<Group> groupList = user.getMyGroups();
            // Hole alle Gruppe vom Server die eigentlich der user besitzt.
            ResultSet rs = mysqlConn.getStatement().executeQuery("SELECT * FROM user_group WHERE owner = '"+user.getID()+"';");
            // Durchsuche alle Gruppen der Gruppenliste mit denen die von Server
            
            // Bis zur letzten Zeile sind hier die Zaehlnummern aller Gruppen des users in der DB gesammelt.
            List<Integer> groupIdsInDB = new Vector<Integer>();
            // For each database group row, every in-memory group is compared against it. A
            // matching id updates the row. A group whose id was not seen by the last row is
            // inserted. For example, with database ids 5 and 7 and in-memory ids 5 and 9: row 5
            // updates group 5; at row 7 (the last row), group 9 is inserted; row 7 is kept only
            // because it is last.
            while(rs.next()){
                groupIdsInDB.add(rs.getInt("id"));
                // Stays false unless some in-memory group has this row's id. That decides whether
                // the row is deleted below.
                boolean groupUpdated = false;
                // Durchsuche alle von user geladene Gruppen
                for(Group group : groupList){
                    // Vergleiche die Zaehlnummer der einzelnen von user mitgebrachte Gruppenzaehlnummer mit denen in der DB.
                    // Wird dieses ID gefunden, werden alle Informationen der Gruppe mit denen in der DB ueberschrieben und ein
                    // Update wird ausgefuehrt.
                    if(rs.getInt("id")==group.getGroupId()){
                        rs.updateString("name",group.getName().trim());
                        rs.updateString("description",group.getDescription().trim());
                        rs.updateRow();
                        // Name and description are trimmed before they are written back.
                        groupUpdated = true;
                    }
                    else if(rs.isLast() && !groupIdsInDB.contains(group.getGroupId())){
                        // Eine Gruppe, die zu keiner Gruppe in der DB passt, wird einmal neu erstelt und in der DB gespeichert
                        mysqlConn.getStatement().executeUpdate("INSERT INTO user_group SET name = '"+escapeSql(group.getName().trim())+"', description = '"
                                                                        +escapeSql(group.getDescription())+"', owner = '"+user.getID()+"';");
                    }
                    // Durchsuche alle Gruppenmitglieder einer Gruppe um eventuelle neue Gruppenmitglieder der Gruppe hinzuzufuegen
                    ResultSet rs_group_user = mysqlConn.getStatement().executeQuery("SELECT * FROM user_group_user WHERE user_group_id = '"+group.getGroupId()+"';");
                   // Liste alle Benutzer der Gruppe 
                    List<User> userList = group.getMembers();
                    List<Integer> userIdsInDB = new Vector<Integer>();
                    // Like the group loop: matching members stay, an unmatched member is inserted
                    // once at the last row, and database rows with no matching in-memory member
                    // are deleted. New members are inserted only if the group already has at least
                    // one member row.
                    while(rs_group_user.next()){
                        userIdsInDB.add(rs_group_user.getInt("user_id"));
                        boolean userUpdated = false;
                        // Durchsuche alle Benutzer der Liste ab, ob sie in der DB vorhanden sind
                        // Falls der User gefunden wird, wird er in der DB als nicht blockiert markiert.
                        for(User group_user : userList){
                            if(rs_group_user.getInt("user_id") == group_user.getID()){
                                // A member that is still present has its blocked flag reset to
                                // false.
                                rs_group_user.updateBoolean("blocked", false);
                                rs_group_user.updateRow();
                                userUpdated = true;
                            }
                            // Falls der User in keiner Zeile der DB gefunden wird, wird einmal eine neue Eintrag in die DB gespeichert
                            else if(rs_group_user.isLast() && !userIdsInDB.contains(group_user.getID())){
                                mysqlConn.getStatement().executeUpdate("INSERT INTO user_group_user SET user_group_id = '"+group.getGroupId()+"', user_id = '"+group_user.getID()+"', blocked = 'false';");
                            }                        
                        }
                        // Falls ein eintrag nicht upgedated wurden, dann werden diese geloescht.
                        if(!userUpdated)
                            rs_group_user.deleteRow();
                    }                            
                }
                // Falls ein eintrag nicht upgedated wurden, und dieser nicht der letzte Eintrag ist, dann wird dieses geloescht.
                // Die letzte Gruppe koennte nicht geloescht werden.
                if (!groupUpdated && !rs.isLast())
                    rs.deleteRow();
            }        
        } catch (SQLException ex) {
            Logger.getLogger(UserManagement.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }  
        return true;
    }
    
    /**
     * Flattens the members of every group from getGroupListOfUser. A user who belongs to several
     * groups appears once for each group.
     */
    public Vector<User> getFriendsListOfUser(User user){
        Vector<User> friendsList = new Vector<User>();
        List<Group> groupList = getGroupListOfUser(user);
        for(Group group : groupList){
            List<User> userList = group.getMembers();
            for(User friend : userList){
                friendsList.add(friend);
            }
        }
        return friendsList;
    }
    
    /**
     * Links two users both ways: the friend is added to groupId, and the user is added to the
     * friend's lowest-id group, which is normally the friend's Default group. Both inserts use
     * blocked = '0'.
     */
    public boolean saveFriendToDB(User user, String usernameFriend, int groupId){
        try {
            int userId = user.getID();
            // Finde Nutzer des Freundes
            ResultSet rs_friend = mysqlConn.getStatement().executeQuery("SELECT * FROM user WHERE nickname = '"+escapeSql(usernameFriend.trim())+"'"+"ORDER BY id ASC LIMIT 1;");
            // An unknown nickname leaves the cursor without a row, so getInt throws and the method
            // returns false before anything is inserted.
            rs_friend.next();            
            int userIdFriend = rs_friend.getInt("id");
            if(userIdFriend == 0)
                return false;
            // Finde DefaultGruppe des Freundes
            ResultSet rs_friend_group = mysqlConn.getStatement().executeQuery("SELECT * FROM user_group WHERE owner = '"+userIdFriend+"'"+"ORDER BY id ASC LIMIT 1;");
            // A friend with no groups makes getInt throw here, also before either insert.
            rs_friend_group.next();          
            int defaultGroupIdFriend = rs_friend_group.getInt("id");
            // Speichere den Freund ab
            mysqlConn.getStatement().executeUpdate("INSERT INTO user_group_user SET user_group_id = '"+groupId+"', user_id = '"+userIdFriend+"', blocked = '0';");
            // Fuege sich selbst bei dem Freundehinzu
            mysqlConn.getStatement().executeUpdate("INSERT INTO user_group_user SET user_group_id = '"+defaultGroupIdFriend+"', user_id = '"+userId+"', blocked = '0';");

            return true;
        } catch (SQLException ex) {
            Logger.getLogger(UserManagement.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }
    
    /**
     * Handles three cases. When newGroupId is 0, a new group is inserted. When both ids are set,
     * the friend is moved into the chosen group, and that group's name and description are
     * overwritten. When newGroupId is set but friendId is 0, only the group's name and description
     * are changed.
     */
    public boolean saveFriendAndGroupToDB(User user, User userFriend,int newGroupId, String newGroupName, String newGroupDescription){
        try {
            // Besorge UserID
            int userId = user.getID();
            int friendId = userFriend.getID();
            // Wenn eine bestehende Gruppe angegeben wurde
            if(newGroupId != 0){
                if(friendId != 0){                                       
                    // Durchsuche alle Gruppen des der user
                    ResultSet rs = mysqlConn.getStatement().executeQuery("SELECT * FROM user_group WHERE owner = '"+userId+"';");
                    // Removes the friend from every group this user owns before adding the friend
                    // to the target group, so the friend ends up in exactly one of the user's
                    // groups.
                    while(rs.next()){
                        // Besorge die Gruppenzaehlnummer 
                        int groupId = rs.getInt("id");
                        // Durchsuche alle Gruppenmitglieder
                        ResultSet rs_groups_user = mysqlConn.getStatement().executeQuery("SELECT * FROM user_group_user WHERE user_group_id = '"+groupId+"' AND user_id = '"+friendId+"';");
                        // Loese den Freund aus allen mitgliedsangaben bei einer Gruppe 
                        while(rs_groups_user.next())
                            rs_groups_user.deleteRow();
                    }
                    // Aktualisiere Gruppenname und Gruppenbeschreibung
                    ResultSet rs_update_group = mysqlConn.getStatement().executeQuery("SELECT * FROM user_group WHERE id = '"+newGroupId+"' AND owner = '"+userId+"';");
                    // If the target group is not owned by this user, the method returns false, but
                    // the membership deletions above have already been applied.
                    if(!rs_update_group.next())
                        return false;
                    rs_update_group.updateString("name", newGroupName);
                    rs_update_group.updateString("description", newGroupDescription);
                    rs_update_group.updateRow();
                    // Fuege den Freund der ausgewaehlten Gruppe hinzu
                    mysqlConn.getStatement().executeUpdate("INSERT INTO user_group_user SET user_group_id = '"+newGroupId+"', user_id = '"+friendId+"', blocked = 'false';");
                    System.out.println(" Gruppe Angepasst"+newGroupName);
                }          
                else{
                    // Matches at most the one group with this id, and only if the user owns it. A
                    // foreign id changes nothing and still returns true.
                    ResultSet rs = mysqlConn.getStatement().executeQuery("SELECT * FROM user_group WHERE id = '"+newGroupId+"' AND owner = '"+userId+"';");
                    while(rs.next()){
                        rs.updateString("name", newGroupName);
                        rs.updateString("description", newGroupDescription);
                        rs.updateRow();
                    }
                }
        }
            else{
                // Speichert eine neue Gruppe
                mysqlConn.getStatement().executeUpdate("INSERT INTO user_group SET name = '"+escapeSql(newGroupName)+"', description = '"+escapeSql(newGroupDescription)+"', owner = '"+userId+"';");
                System.out.println(" Neue Gruppe erstellt"+newGroupName);
            }
            
        } catch (SQLException ex) {
            Logger.getLogger(UserManagement.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
        return true;
    }
    
    /**
     * Ermittelt die Gruppe des friends des users in der datenbank
     * @param user 
     * @param friend
     * @return die id der gruppe in welcher der friend ist
     */
    public int getGroupIdOfFriend(User user, User friend)
    {
        // Stays 0 when the friend is in none of the user's groups or a query fails.
        int groupIdFriend = 0;
        try {
            ResultSet rs = mysqlConn.getStatement().executeQuery("SELECT * FROM user_group WHERE owner = '"+user.getID()+"';");
            while(rs.next()){
                ResultSet rs_group_user = mysqlConn.getStatement().executeQuery("SELECT * FROM user_group_user WHERE user_group_id = '"+rs.getInt("id")+"'"+" AND user_id = '"+friend.getID()+"';");
                while(rs_group_user.next()){
                    // If the friend is in several of the user's groups, the id from the last group
                    // scanned is returned. The outer query has no ORDER BY, so the database's row
                    // order decides which one that is.
                    groupIdFriend = rs.getInt("id");
                }                
                rs_group_user.getStatement().close();
            }
            rs.getStatement().close();
        } catch (SQLException ex) {
            Logger.getLogger(UserManagement.class.getName()).log(Level.SEVERE, null, ex);
        }       
        return groupIdFriend;
    }

    
}
