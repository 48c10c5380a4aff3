/*
 * Builds a TextMessage from raw received bytes by passing the array to its constructor.
 */
package branovel.messages.converter;

import branovel.messages.Message;
import branovel.messages.TextMessage;

public class TextMessagesCreator implements MessageCreator{@Override
	public Message createMessage(byte[] data) {
		return new TextMessage(data);
	}

}
