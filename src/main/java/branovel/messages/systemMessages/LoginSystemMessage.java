/*
 * Carries a login request laid out as [username length][password length][username][password], each
 * length in one byte. The byte-array constructor keeps received data as is, and the getters read
 * the two length bytes to find each string.
 */
package branovel.messages.systemMessages;

import branovel.messages.SystemMessage;
import branovel.userinfo.User;

public class LoginSystemMessage extends SystemMessage {
	/**
	 * 
	 * @param receivers
	 *            der Empfänger
	 * @param sender
	 *            der nutzer der einloggen will.
	 * @param username
	 * @param password
	 */
	public LoginSystemMessage(User receivers, User sender, String username,
			String password) {
		super(receivers, sender, (byte) 1);
		byte[] data = new byte[2];
		byte[] usernameArray = username.getBytes(SystemMessage.CHARSET);
		byte[] passwordArray = password.getBytes(SystemMessage.CHARSET);
		// Only the low eight bits of each length are stored, so the getters recover a length
		// exactly only for 0 to 255 bytes.
		data[0] = (byte) usernameArray.length;
		data[1] = (byte) passwordArray.length;
		byte[] tmp = mergeArrays(usernameArray, passwordArray);
		setData(mergeArrays(data, tmp));
	}

	/**
	 * 
	 * @param data
	 */
	public LoginSystemMessage(byte[] data) {
		super(data);
	}

	public String getUsername() {
		byte[] data = getData();
		return readString(data, 2, lengthAt(data, 0));
	}

	public String getPassword() {
		byte[] data = getData();
		// The password starts after the header and the username: for "bob" and "secret" the data
		// is [3,6,b,o,b,s,e,c,r,e,t], so the password is the 6 bytes from offset 5.
		return readString(data, 2 + lengthAt(data, 0), lengthAt(data, 1));
	}

	private static int lengthAt(byte[] data, int index) {
		// The mask reads the byte as unsigned, 0 to 255. A missing header byte counts as length
		// zero.
		return index < data.length ? data[index] & 0xFF : 0;
	}

	private static String readString(byte[] data, int offset, int length) {
		// Offset and length are clamped to the array, so short or empty data yields a shortened or
		// empty string instead of an exception.
		int start = Math.min(Math.max(offset, 0), data.length);
		int count = Math.min(Math.max(length, 0), data.length - start);
		return new String(data, start, count, SystemMessage.CHARSET);
	}

}
