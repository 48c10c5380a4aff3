package branovel.client.handlers;

import branovel.client.Client;
import branovel.messages.Message;
import branovel.userinfo.User;

/**
 * Handles the received messages of one type.
 */
public interface Handler {

    public void handle(Message message);

    /**
     * The partner of a message about a file transfer: its sender, or its receiver when this client's
     * own transfer thread sent it.
     */
    static User partner(Client client, Message message) {
        return message.getSender().getID() == client.getMe().getID() ? message.getReceiver() : message.getSender();
    }
}
