package branovel.messages.systemMessages;

import java.util.Arrays;

import branovel.messages.SystemMessage;
import branovel.userinfo.User;

public class GroupSystemMessage extends SystemMessage {

	/**
	 * 
	 * @param data
	 *            byte[]
	 */
	public GroupSystemMessage(byte[] data) {
		super(data);
	}

	/**
	 * 
	 * @param receivers
	 *            User
	 * @param sender
	 *            User
	 * @param userID
	 *            Id des Anderen Users, hinzugehört/entfernt wird
	 * @param groupID
	 *            neue GruppenID
	 * @param name
	 *            String
	 * @param description
	 *            String
	 */
	public GroupSystemMessage(User receivers, User sender, int userID,
			int groupID, String name, String description) {
		super(receivers, sender, (byte) 7);
		// Layout: [name length 2 bytes][description length 2 bytes][userID 4 bytes][groupID 4
		// bytes][name][description]; each length is 0 to 65535 bytes.
		byte[] header = new byte[12], nameArray, descriptionArray, tmp;
		nameArray = name.getBytes(SystemMessage.CHARSET);
		descriptionArray = description.getBytes(SystemMessage.CHARSET);
		// Big-endian, most significant byte first: userID 258 becomes 00 00 01 02.
		header[0] = (byte) (nameArray.length >>> 8);
		header[1] = (byte) nameArray.length;
		header[2] = (byte) (descriptionArray.length >>> 8);
		header[3] = (byte) descriptionArray.length;
		header[4] = (byte) (userID >>> 24);
		header[5] = (byte) (userID >>> 16);
		header[6] = (byte) (userID >>> 8);
		header[7] = (byte) userID;
		header[8] = (byte) (groupID >>> 24);
		header[9] = (byte) (groupID >>> 16);
		header[10] = (byte) (groupID >>> 8);
		header[11] = (byte) groupID;
		tmp = mergeArrays(nameArray, descriptionArray);
		setData(mergeArrays(header, tmp));
	}

	public String getName() {
		byte[] data = getData();
		// The name starts right after the 12-byte header.
		return readString(data, 12, lengthAt(data, 0));
	}

	public String getDescription() {
		byte[] data = getData();
		// The description follows the name: a 3-byte name puts it at offset 15.
		return readString(data, 12 + lengthAt(data, 0), lengthAt(data, 2));
	}

	private static int lengthAt(byte[] data, int index) {
		// Masking reads the two bytes as unsigned, 0 to 65535; missing header bytes count as zero.
		return index + 1 < data.length ? (data[index] & 0xFF) << 8 | data[index + 1] & 0xFF : 0;
	}

	private static String readString(byte[] data, int offset, int length) {
		// Offset and length are clamped into the array, so short data gives a shorter or empty
		// string instead of an exception.
		int start = Math.min(Math.max(offset, 0), data.length);
		int count = Math.min(Math.max(length, 0), data.length - start);
		return new String(data, start, count, SystemMessage.CHARSET);
	}

	public User getUserInGroup() {
		// The user id field starts at offset 4.
		return convertByteArrayToUser(getData(), 4);
	}

	public int getGroupId() {
		// The group id is bytes 8 to 11 of the header.
		return byteArrayToInt(Arrays.copyOfRange(getData(), 8, 12));
	}
}
