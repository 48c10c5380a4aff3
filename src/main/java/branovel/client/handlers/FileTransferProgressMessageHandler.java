package branovel.client.handlers;

import branovel.client.Client;
import branovel.messages.FileTransferProgressMessage;
import branovel.messages.Message;
import branovel.userinfo.User;

/**
 * Hands the progress of a file transfer to the session with the partner: the file message's sender
 * on the sending side, its receiver on the receiving side, whose answer this client sent.
 */
public class FileTransferProgressMessageHandler implements Handler {

    private Client client;

    public FileTransferProgressMessageHandler(Client client) {
        this.client = client;
    }

    @Override
    public void handle(Message message) {
        User partner = message.getSender().getID() == client.getMe().getID() ? message.getReceiver() : message.getSender();
        client.getSession(partner).updateFileTransferStatus((FileTransferProgressMessage) message);
    }
}
