package branovel.userinfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Map;

/**
 * This class implements the serializable interface. With this class a user object could be serializable transformed.
 *
 */
public class SendUser implements Serializable {
	
	/** For the Serialization process it is good to define the versionID because could be problems with unsetted IDs if the class will be changed. */
	private static final long serialVersionUID = 1L;

	/** Received bytes may hold only the classes that a SendUser is made of. */
	static final ObjectInputFilter FILTER = ObjectInputFilter.Config.createFilter("branovel.userinfo.*;java.util.HashMap;java.util.Map$Entry;"
			+ "java.lang.Integer;java.lang.Number;java.lang.String;java.net.InetAddress;java.net.Inet4Address;java.net.Inet6Address;!*");
	
	private int iD;
	
	private String username;
	
	private Profile profile;
	
	private ConnectionInfo connectionInfo;
	
	// Here comes special information if a user can be the member of multiple groups.
	private Map<Integer, String[]> groups;
	// Information if a user is a member of only one group.
	private int groupId;
		
	/**
	 * Constructor for the reading process.
	 * @param arr byte[] - This is the byte array which will be decoded.
	 */
	public SendUser(byte[] arr) {
		try {
			SendUser tmp = null;
			ByteArrayInputStream bais = new ByteArrayInputStream(arr);
			ObjectInputStream ois;
			ois = new ObjectInputStream(bais);
			ois.setObjectInputFilter(FILTER);
			tmp = (SendUser)ois.readObject();
			this.iD = tmp.iD;
			this.username = tmp.username;
			this.profile = tmp.profile;
			this.connectionInfo = tmp.connectionInfo;
			this.groups = tmp.groups;
			this.groupId = tmp.groupId;
		} catch(IOException ioe) {
			System.err.println("Problem with read Object");
			throw new IllegalArgumentException("Problem with read Object", ioe);
		} catch (ClassNotFoundException cnfe) {
			System.err.println("Class Not Found");
			throw new IllegalArgumentException("Class Not Found", cnfe);
		}
	}

	/**
	 * Getter for the groups member variable which contains all groups if the current object is the member of multiple groups.
	 * @return Map<Integer, String[]> - Map with contains all groups if the current object is the member of multiple groups
	 */
	public Map<Integer, String[]> getGroups() {
		return groups;
	}
	
	/**
	 * Setter for the groups member variable which contains all groups if the current object is the member of multiple groups.
	 * @param groups Map<Integer, String[]> - Map with contains all groups if the current object is the member of multiple groups
	 */
	public void setGroups(Map<Integer, String[]> groups) {
		this.groups = groups;
	}
	
	/**
	 * Getter for the groupId member variable which contains the groupId if the current object is the member of only one group.
	 * @return groupId int
	 */
	public int getGroupId() {
		return groupId;
	}
	
	/**
	 * Setter for the groupId member variable which contains the groupId if the current object is the member of only one group.
	 * @param groupId int
	 */
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	
	
	/**
	 * Constructor for the sending process.
	 * @param iD int - Unique identification number for the user.
	 * @param username String - The name of the user.
	 * @param profile Profile - The profile class object for the user. 
	 * @param connectionInfo ConnectionInfo - he connection information.
	 */
	public SendUser(final int iD, final String username, final Profile profile,
					final ConnectionInfo connectionInfo) {
		
		this.iD = iD;
		this.username = username;
		this.profile = profile;
		this.connectionInfo = connectionInfo;
	}
	
	/**
	 * Getter for the id member variable which contains the unique id of the user.
	 * @return the id int
	 */
	public int getID() {
		return iD;
	}
	
	/**
	 * Setter for the id member variable which contains the unique id of the user.
	 * @param iD int - The new unique ID.
	 */
	public void setID(final int iD) {
		this.iD = iD;
	}
	
	/**
	 * Getter for the username member variable which contains the name of the user.
	 * @return username String
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * Setter for the username member variable which contains the name of the user.
	 * @param username String - The new username.
	 */
	public void setUsername(final String username) {
		this.username = username;
	}

	/**
	 * Getter for the profile member variable which contains the profile object of the user.
	 * @return profile the profile of the user
	 */
	public Profile getProfile() {
		return profile;
	}
	
	/**
	 * Setter for the profile member variable which contains the profile object of the user.
	 * @param profile Profile - The new profile of the user.
	 */
	public void setProfile(final Profile profile) {
		this.profile = profile;
	}

	/**
	 * Getter for the connectionInfo member variable which contains the connection information of the user client.
	 * @return connectionInfo ConnectionInfo
	 */
	public ConnectionInfo getConnectionInfo() {
		return connectionInfo;
	}

	/**
	 * Setter for the connectionInfo member variable which contains the connection information of the user client.
	 * @param connectionInfo ConnectionInfo - The connection information about the user.
	 */
	public void setConnectionInfo(final ConnectionInfo connectionInfo) {
		this.connectionInfo = connectionInfo;
	}
}
