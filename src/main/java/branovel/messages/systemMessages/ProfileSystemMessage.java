/*
 * Carries a password change laid out as [old length][new length][old password][new
 * password][sender user]. Each length is one byte holding its low eight bits. The getters locate
 * each part by adding up those lengths, and they clamp every offset to the array.
 */
package branovel.messages.systemMessages;

import java.util.Arrays;

import branovel.messages.SystemMessage;
import branovel.userinfo.User;

public class ProfileSystemMessage extends SystemMessage{

	public ProfileSystemMessage(User receiver, User sender, String oldPassword, String newPassword) {
		super(receiver, sender, (byte) 5);
		byte[] header = new byte[2];
		byte[] oldPasswordArray = oldPassword.getBytes(SystemMessage.CHARSET);
		byte[] newPasswordArray = newPassword.getBytes(SystemMessage.CHARSET);
		byte[] passwordArray = mergeArrays(oldPasswordArray, newPasswordArray);
		byte[] user = sender.toArray();
		header[0] = (byte) oldPasswordArray.length;
		header[1] = (byte) newPasswordArray.length;
		setData(mergeArrays(mergeArrays(header, passwordArray), user));
	}

	public ProfileSystemMessage(byte[] data) {
		super(data);
	}
	public User getUser(){
		byte[] data = getData();
		// The user starts after the two header bytes and both passwords: for "ab" and "xyz" it
		// starts at 2+2+3 = 7. Any offset past the end is clamped, which gives an empty user
		// array.
		int start = Math.min(2 + lengthAt(data, 0) + lengthAt(data, 1), data.length);
		return new User(Arrays.copyOfRange(data, start, data.length));
	}
	
	public String getOldPassword(){
		byte[] data = getData();
		return readString(data, 2, lengthAt(data, 0));
	}
	
	public String getNewPassword(){
		byte[] data = getData();
		return readString(data, 2 + lengthAt(data, 0), lengthAt(data, 1));
	}

	private static int lengthAt(byte[] data, int index) {
		// The mask reads the length byte as unsigned, 0 to 255. A missing byte counts as zero.
		return index < data.length ? data[index] & 0xFF : 0;
	}

	private static String readString(byte[] data, int offset, int length) {
		// Clamping keeps start and count inside the array, so truncated data yields a shorter or
		// empty string.
		int start = Math.min(Math.max(offset, 0), data.length);
		int count = Math.min(Math.max(length, 0), data.length - start);
		return new String(data, start, count, SystemMessage.CHARSET);
	}

}
