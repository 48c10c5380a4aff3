/*
 * Logout notice with system code 8 and an empty payload. The byte-array constructor keeps received
 * data unchanged.
 */
package branovel.messages.systemMessages;

import branovel.messages.SystemMessage;
import branovel.userinfo.User;

public class LogoutSystemMessage extends SystemMessage{

	public LogoutSystemMessage(User receiver, User sender) {
		super(receiver, sender, (byte)8);
		setData(new byte[0]);
	}

	public LogoutSystemMessage(byte[] data) {
		super(data);
	}

}
