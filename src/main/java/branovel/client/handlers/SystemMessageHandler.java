/*
 * Checks the runtime type of each system message and hands its fields to the client; a system
 * message of any other type is ignored.
 */
package branovel.client.handlers;

import branovel.client.Client;
import branovel.messages.Message;
import branovel.messages.systemMessages.LoginAckSystemMessage;
import branovel.messages.systemMessages.UserSystemMessage;

/**
 * Passes the server's login acks and user messages to the client.
 */
public class SystemMessageHandler implements Handler {

    private Client client;

    public SystemMessageHandler(Client client) {
        this.client = client;
    }

    @Override
    public void handle(Message message) {
        if (message instanceof LoginAckSystemMessage) {
            LoginAckSystemMessage ack = (LoginAckSystemMessage) message;
            client.loginAck(ack.isOK(), ack.getUser(), ack.getSendUser());
        } else if (message instanceof UserSystemMessage) {
            UserSystemMessage userMessage = (UserSystemMessage) message;
            // The group id comes from the message's send user, while the user that is added is the
            // message's own user.
            client.addUser(userMessage.getUser(), userMessage.getSendUser().getGroupId());
        }
    }
}
