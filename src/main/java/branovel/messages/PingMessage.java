/*
 * Carries its creation time in milliseconds as a type-100 message. On the wire it is a 4-byte
 * length followed by the time as decimal text, and the byte-array parsing in Message calls
 * convertByteArrayToData to read it back.
 */
package branovel.messages;

import java.util.Arrays;

import branovel.userinfo.User;

public class PingMessage extends Message {
	
	private static final int type = 100;
	
	private long timestamp;
	
	public PingMessage(User receiver, User sender) {
		super((byte)type, receiver, sender);
		this.timestamp = System.currentTimeMillis();
	}

	@Override
	public void convertByteArrayToData(byte[] array) {
		int timestampLenght = byteArrayToInt(Arrays.copyOfRange(array, 0, 4));
		// Rejects a declared length that would run past the end of the array before the text is
		// parsed.
		if (timestampLenght < 0 || timestampLenght > array.length - 4)
			throw new IllegalArgumentException("Invalid field length in ping message");
		timestamp = Long.parseLong(byteArrayToString(Arrays.copyOfRange(array, 4, 4 + timestampLenght)));
	}

	@Override
	public byte[] convertDataToByteArray() {
		byte[] timestampByteArr = String.valueOf(this.timestamp).getBytes();
		// The length is the number of digits, so a 13-digit millisecond value is sent with length
		// 13.
		byte[] timestapmLenght = intToByteArray(String.valueOf(this.timestamp).getBytes().length);
		return mergeArrays(timestapmLenght, timestampByteArr);
	}

	public long getTimestamp() {
		return timestamp;
	}

}
