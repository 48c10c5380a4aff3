package branovel.client.handlers;

import branovel.client.Client;
import branovel.messages.FileTransferProgressMessage;
import branovel.messages.Message;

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
        client.getSession(Handler.partner(client, message)).updateFileTransferStatus((FileTransferProgressMessage) message);
    }
}
