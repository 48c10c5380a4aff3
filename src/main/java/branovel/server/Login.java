/*
 * Decides whether a login attempt succeeds: the user must exist and be active according to
 * UserManagement, and the given password must match the one stored in the user table, compared
 * through UserManagement.checkPassword. Database access uses a MysqlConnection that is either
 * built here or passed in.
 */
package branovel.server;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

import branovel.db.MysqlConnection;

/* In dieser Klasse erfolgd die Verwaltung der Anmeldung an den Server.
 */
public class Login {

    private MysqlConnection mysqlConn;
    private UserManagement userManagement;

    public Login() {
        mysqlConn = new MysqlConnection("branovel", "<db-password>", "jdbc:mysql://localhost:3306/db_branovel");
        userManagement = new UserManagement();
        
    }
    /**
     * Shares the given connection with its UserManagement, whereas the no-argument constructor
     * builds UserManagement without this connection.
     */
    public Login(MysqlConnection mySqlConn) {
        this.mysqlConn = mySqlConn;
        userManagement = new UserManagement(mySqlConn);
    }


    @Override
    protected void finalize() {
    }

    public boolean checkLoginAuthenication(String username, String password) {

        boolean loginOk = false;

        try {

            if ( userManagement.checkUsernameExists(username) == true &&
                    userManagement.isUserActive(username) == true) {

                // Trimming happens after the existence and active checks, so only the query and
                // the password comparison see the trimmed values.
                username = username.trim();
                password = password.trim();
    
                Statement statement = mysqlConn.getStatement();
                PreparedStatement stmt = statement.getConnection().prepareStatement("SELECT * FROM user WHERE nickname = ?;");
                stmt.setString(1, username);
                ResultSet rs = stmt.executeQuery();
                
                // Only the first matching row is read.
                rs.next();
                String password_db = rs.getString("password");
                
                loginOk = userManagement.checkPassword(password, password_db);
                // Schliesst auch das ResultSet
                stmt.close();
                statement.close();
               
            }
        } catch (SQLException ex) {
            // Any SQLException is logged and makes the method return false.
            Logger.getLogger(UserManagement.class.getName()).log(Level.SEVERE, null, ex);
            loginOk = false;
        }
        return loginOk;
    }
}
