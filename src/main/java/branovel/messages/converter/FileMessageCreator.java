/*
 * Builds a FileMessage from raw received bytes by passing the array straight to its constructor.
 */
package branovel.messages.converter;

import branovel.messages.FileMessage;
import branovel.messages.Message;

public class FileMessageCreator implements MessageCreator{@Override
	public Message createMessage(byte[] data) {
		return new FileMessage(data);
	}

}
