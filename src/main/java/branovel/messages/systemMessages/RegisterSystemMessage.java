/*
 * Carries a registration laid out as [password length][password][sender user], with a one-byte
 * length. getPassword and getUser use that length to split the rest of the array.
 */
package branovel.messages.systemMessages;

import java.util.Arrays;

import branovel.messages.SystemMessage;
import branovel.userinfo.User;

public class RegisterSystemMessage extends SystemMessage {
	/**
	 * 
	 * @param receiver
	 * @param sender
	 * @param password
	 */
	public RegisterSystemMessage(User receiver, User sender, String password) {
		super(receiver, sender, (byte) 3);
		byte[] header = new byte[1];
		byte[] passwordArray = password.getBytes(SystemMessage.CHARSET);
		byte[] user = sender.toArray();
		header[0] = (byte) passwordArray.length;
		setData(mergeArrays(mergeArrays(header, passwordArray), user));
	}

	public RegisterSystemMessage(byte[] data) {
		super(data);
	}

	public User getUser() {
		byte[] data = getData();
		// The user follows the length byte and the password: a 5-byte password puts it at offset
		// 6. A larger value is clamped to the array end.
		int start = Math.min(1 + lengthAt(data, 0), data.length);
		return new User(Arrays.copyOfRange(data, start, data.length));
	}

	public String getPassword() {

		byte[] data = getData();
		// On empty data both start and count are 0, so the password is an empty string.
		int start = Math.min(1, data.length);
		int count = Math.min(lengthAt(data, 0), data.length - start);
		return new String(data, start, count, SystemMessage.CHARSET);
	}

	private static int lengthAt(byte[] data, int index) {
		return index < data.length ? data[index] & 0xFF : 0;
	}
}
