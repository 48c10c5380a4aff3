/*
 * Carries one user's data, produced by User.toArray with a group id, as the whole payload. getUser
 * and getSendUser each parse the entire array.
 */
package branovel.messages.systemMessages;

import branovel.messages.SystemMessage;
import branovel.userinfo.SendUser;
import branovel.userinfo.User;

public class UserSystemMessage extends SystemMessage {
	public UserSystemMessage(User receiver, User sender, User other, int groupID) {
		super(receiver, sender, (byte) 4);
		setData(other.toArray(groupID));
	}

	public UserSystemMessage(byte[] data) {
		super(data);
	}

	public User getUser() {
		byte[] data = getData();
		return new User(data);
	}

	public SendUser getSendUser() {
		byte[] data = getData();
		return new SendUser(data);
	}

}
