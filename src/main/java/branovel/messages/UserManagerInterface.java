package branovel.messages;

import branovel.userinfo.User;

/**
 * Interface for user management class.
 * 
 *
 */
public interface UserManagerInterface {
	
	public User getUserByID(int id);

}
