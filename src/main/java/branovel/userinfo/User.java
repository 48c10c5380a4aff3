package branovel.userinfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * This class contains the user information for every user of the system.
 * For every user there is a unique ID (iD).
 * Every user have to define a "username" which don't need to be unique.
 * The user defines the profile about himself with which other user know who he want to be found.
 * For the connection purpose the user has the connection information (IP address and port)
 * to this client.
 * The user could the member of one or multiple group(s) in which he could chat.
 */
public class User {

	/** Unique identification number for the user */
	private int iD;

	/** The name of the user */
	private String username;
	/** The profile class object for the user */
	private Profile profile;

	/** The connection information */
	private ConnectionInfo connectionInfo;

	/** List of all Group Objects in which the user is a member. */
	private List<Group> myGroups;

	/**
	 * This constructor build a user with the name and empty connection
	 * information and an empty Group List. The startup iD is 0.
	 * 
	 * @param username
	 *            the username to the new user.
	 */
	public User(String username) {
		this.username = username;
		this.myGroups = new Vector<Group>();
		profile = new Profile(username);
		this.iD = 0;
	}

	/**
	 * This constructor build a user with the name and empty connection
	 * information and an empty Group List.
	 * 
	 * @param username
	 *            the username to the new user.
	 * @param iD
	 *            the new ID for the user.
	 */
	public User(String username, int iD) {
		this.username = username;
		this.myGroups = new Vector<Group>();
		profile = new Profile(username);
		this.iD = iD;
	}

	/**
	 * Simple toString method, where we change the standard String method for
	 * the prepare showing of the registered users in the accounts list. We
	 * using the diplayName to send back.
	 */
	@Override
	public String toString() {
		return this.getProfile().getDisplayName();
	}

	/**
	 * @param bytes
	 *            is a byte array with which all information about one user is
	 *            represented.
	 */
	public User(byte[] bytes) {
		SendUser tmp = null;
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			ObjectInputStream ois;
			ois = new ObjectInputStream(bais);
			ois.setObjectInputFilter(SendUser.FILTER);
			tmp = (SendUser) ois.readObject();
			this.iD = tmp.getID();
			this.username = tmp.getUsername();
			this.connectionInfo = tmp.getConnectionInfo();
			this.profile = tmp.getProfile();
			this.myGroups = new Vector<Group>();
		} catch (IOException ioe) {
			System.err.println("Problem with read Object");
			throw new IllegalArgumentException("Problem with read Object", ioe);
		} catch (ClassNotFoundException cnfe) {
			System.err.println("Class Not Found");
			throw new IllegalArgumentException("Class Not Found", cnfe);
		}

	}

	/**
	 * Getter method for the Iterator which contains all member Groups.
	 * 
	 * @return Iterator (Group)
	 */
	public Iterator<Group> getGroups() {
		return this.myGroups.iterator();
	}

	/**
	 * Getter method for the connection information of the client.
	 * 
	 * @return The ConnectionInfo object.
	 */
	public ConnectionInfo getConnectionInfo() {
		return connectionInfo;
	}

	/**
	 * Setter method for the set the IP address and client port at the same
	 * time.
	 * 
	 * @param adr
	 *            Inet Address of the client
	 * @param iClientPort
	 *            Port of the client
	 */
	public void setConnectionInfo(InetAddress adr, int iClientPort) {
		this.connectionInfo = new ConnectionInfo(adr, iClientPort);
	}

	/**
	 * Setter method for set the port of the client.
	 * 
	 * @param iClientPort
	 *            Port of the client
	 */
	public void setConnectionInfo(int iClientPort) {
		this.connectionInfo = new ConnectionInfo(iClientPort);
	}

	/**
	 * Getter method for the Id
	 * 
	 * @return Id
	 */
	public int getID() {
		return iD;
	}

	/**
	 * Setter method for the Id
	 * 
	 * @param id
	 */
	public void setID(int id) {
		this.iD = id;
	}

	/**
	 * Getter method for the Username
	 * 
	 * @return username
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * Setter method for the connectionInfo object
	 * 
	 * @param connectionInfo
	 */
	public void setConnectionInfo(ConnectionInfo connectionInfo) {
		this.connectionInfo = connectionInfo;
	}

	/**
	 * Setter method for the profile.
	 * 
	 * @param profile
	 */
	public void setProfile(Profile profile) {
		this.profile = profile;
	}

	/**
	 * Setter method for the myGroups list.
	 * 
	 * @param parentGroups
	 */
	public void setMyGroups(List<Group> parentGroups) {
		this.myGroups = parentGroups;
	}

	/**
	 * Getter method for the Profile
	 * 
	 * @return profile
	 */
	public Profile getProfile() {
		return profile;
	}

	/**
	 * Getter method of the member list
	 * 
	 * @return List(Group)
	 */
	public List<Group> getMyGroups() {
		return myGroups;
	}

	/**
	 * This method gives the user information as array.
	 * 
	 * @return The user information as array.
	 */
	public byte[] toArray() {
		return toArray(0);
	}

	/**
	 * This method gives the user information as array.
	 * 
	 * @param groupID
	 *            - the group ID sent along with the user
	 * @return The user information as array.
	 */
	public byte[] toArray(int groupID) {
		byte[] data = new byte[0];
		SendUser tmp = new SendUser(iD, username, profile, connectionInfo);
		tmp.setGroupId(groupID);
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.reset();
			oos.writeObject(tmp);
			oos.flush();
			oos.close();
			data = bos.toByteArray();
		} catch (IOException e) {
			System.err.println("Problem with Profile to byte[]");
		}
		return data;
	}

	/**
	 * This method gives the user information together with the name and
	 * description of all member groups as array.
	 * 
	 * @return The user information as array.
	 */
	public byte[] toArrayWhithGroups() {
		byte[] data = new byte[0];
		SendUser tmp = new SendUser(iD, username, profile, connectionInfo);
		Iterator<Group> iterator;
		Group group;
		String[] tmp2;
		
		Map<Integer, String[]> groups = new HashMap<Integer, String[]>();
		iterator = this.getGroups();
		while(iterator.hasNext()) {
			group = iterator.next();
			tmp2 = new String[2];
			tmp2[0] = group.getName();
			tmp2[1] = group.getDescription();
			groups.put(group.getGroupId(), tmp2);
		}
		tmp.setGroups(groups);
		
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.reset();
			oos.writeObject(tmp);
			oos.flush();
			oos.close();
			data = bos.toByteArray();
		} catch (IOException e) {
			System.err.println("Problem with Group to byte[]");
		}
		return data;
	}
}
