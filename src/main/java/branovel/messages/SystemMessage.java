package branovel.messages;

import java.util.Arrays;

import branovel.userinfo.User;

/**
 * Encapsulates all system messages Must know the type of message by the first
 * byte of the byte array.
 * 
 * 
 */
public class SystemMessage extends Message {

	private byte code;
	private byte[] data;

	public SystemMessage(byte[] data) {
		super(data);
	}

	public SystemMessage(User receivers, User sender, byte code) {
		super((byte)1, receivers, sender);
		this.code = code;
	}

	@Override
	public void convertByteArrayToData(byte[] array) {

		code = array[0];
		data = Arrays.copyOfRange(array, 1, array.length);
	}

	@Override
	public byte[] convertDataToByteArray() {
		byte[] codeArr = new byte[1];
		codeArr[0] = code;
		byte[] dataArr = data;
		return mergeArrays(codeArr, dataArr);
	}

	public byte getCode() {
		return code;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

}
