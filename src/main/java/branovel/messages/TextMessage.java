package branovel.messages;

import branovel.userinfo.User;

/**
 * Must know the type of message
 * by the first byte of the byte array.
 *
 */
public class TextMessage extends Message {

	private String text;

	public TextMessage(User receivers, User sender, String text) {
		super((byte)2, receivers, sender);
		this.text = text;
	}

	public String getText() {
		return text;
	}
	
	public TextMessage(byte[] data) {
		super(data);
	}

	@Override
	public void convertByteArrayToData(byte[] array) {
		text = new String(array, CHARSET);

	}

	@Override
	public byte[] convertDataToByteArray() {
		return text.getBytes(CHARSET);
	}
}
