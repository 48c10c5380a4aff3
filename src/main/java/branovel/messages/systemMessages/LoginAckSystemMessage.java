/*
 * Carries a login reply: one status byte followed by the receiving user serialized with its
 * groups. Both getUser and getSendUser parse everything after the status byte.
 */
package branovel.messages.systemMessages;

import java.util.Arrays;

import branovel.messages.SystemMessage;
import branovel.userinfo.SendUser;
import branovel.userinfo.User;

/**
 * 
 * Forme: [IsOK(1 Byte)][User(variable)]
 */
public class LoginAckSystemMessage extends SystemMessage {

	public LoginAckSystemMessage(User receiver, User sender, boolean loginOK) {
		super(receiver, sender, (byte) 2);
		byte[] header = new byte[1], user = receiver.toArrayWhithGroups();
		// Success is written as 0 and failure as 1, which isOK reads back by testing byte 0
		// against 0.
		header[0] = (loginOK ? (byte) 0 : (byte) 1);
		byte[] data = mergeArrays(header, user);
		setData(data);
	}

	public LoginAckSystemMessage(byte[] data) {
		super(data);
	}

	public User getUser() {
		byte[] data = getData();
		return new User(Arrays.copyOfRange(data, 1, data.length));
	}

	public SendUser getSendUser() {
		byte[] data = getData();
		return new SendUser(Arrays.copyOfRange(data, 1, data.length));
	}

	public boolean isOK() {
		return getData()[0] == 0;
	}
}
