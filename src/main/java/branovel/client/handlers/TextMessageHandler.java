package branovel.client.handlers;

import branovel.client.Client;
import branovel.messages.Message;
import branovel.messages.TextMessage;

/**
 * Shows a text in the session with its sender, which starts if there is none.
 */
public class TextMessageHandler implements Handler {

    private Client client;

    public TextMessageHandler(Client client) {
        this.client = client;
    }

    @Override
    public void handle(Message message) {
        client.getSession(message.getSender()).displayMessage(((TextMessage) message).getText());
    }
}
