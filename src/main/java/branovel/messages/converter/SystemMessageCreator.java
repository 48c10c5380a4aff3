/*
 * Turns raw bytes into the matching SystemMessage subclass. It first wraps the bytes in a plain
 * SystemMessage only to read the code, then builds the subclass for that code from the same array.
 */
package branovel.messages.converter;

import branovel.messages.Message;
import branovel.messages.SystemMessage;
import branovel.messages.systemMessages.GroupSystemMessage;
import branovel.messages.systemMessages.LoginAckSystemMessage;
import branovel.messages.systemMessages.LoginSystemMessage;
import branovel.messages.systemMessages.LogoutSystemMessage;
import branovel.messages.systemMessages.NewFriendSystemMessage;
import branovel.messages.systemMessages.ProfileSystemMessage;
import branovel.messages.systemMessages.RegisterSystemMessage;
import branovel.messages.systemMessages.UserSystemMessage;

public class SystemMessageCreator implements MessageCreator {

	@Override
	public Message createMessage(byte[] data) {
		// The base message is parsed only so getCode() can be read, and the same data array is
		// passed again to the chosen subclass.
		SystemMessage message = new SystemMessage(data);
		// A code outside 1 to 8 matches no case, so the plain SystemMessage built above is
		// returned.
		switch (message.getCode()) {
		case 1:
			message = new LoginSystemMessage(data);
			break;
		case 2:
			message = new LoginAckSystemMessage(data);
			break;
		case 3:
			message = new RegisterSystemMessage(data);
			break;
		case 4:
			message = new UserSystemMessage(data);
			break;
		case 5:
			message = new ProfileSystemMessage(data);
			break;
		case 6:
			message = new NewFriendSystemMessage(data);
			break;
		case 7:
			message = new GroupSystemMessage(data);
			break;
		case 8:
			message = new LogoutSystemMessage(data);
		}
		return message;
	}

}
