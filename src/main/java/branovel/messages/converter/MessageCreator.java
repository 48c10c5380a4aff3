package branovel.messages.converter;

import branovel.messages.Message;

/**
 * Each implementation turns a raw byte array into one family of Message types.
 */
public interface MessageCreator {
	/**
	 * Erstellt eine bestimmte Nachricht aus einem Array von Bytes
	 * @param data
	 * @return neue INstanz von Message
	 */
	public Message createMessage(byte[] data);
}
