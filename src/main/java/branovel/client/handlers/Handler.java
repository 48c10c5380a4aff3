package branovel.client.handlers;

import branovel.messages.Message;

/**
 * Handles the received messages of one type.
 */
public interface Handler {

    public void handle(Message message);
}
