package branovel.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * One JDBC connection to the database; every statement it hands out is scrollable and updatable,
 * since the callers nest queries and change rows through their result sets.
 */
public class MysqlConnection {

    private Connection connection;

    public MysqlConnection(String user, String password, String url) {
        Properties properties = new Properties();
        properties.setProperty("user", user);
        properties.setProperty("password", password);
        // Otherwise the driver turns strict mode on for its session, and the server refuses
        // values such as blocked = 'false' that the callers write.
        properties.setProperty("jdbcCompliantTruncation", "false");
        try {
            connection = DriverManager.getConnection(url, properties);
        } catch (SQLException ex) {
            throw new IllegalStateException("Cannot connect to " + url, ex);
        }
    }

    public Statement getStatement() throws SQLException {
        return connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
    }
}
