package branovel.client.handlers;

import branovel.client.Client;
import branovel.client.Session;
import branovel.messages.FileMessage;
import branovel.messages.Message;

/**
 * Hands a file message to the session with its sender, by its action.
 */
public class FileMessageHandler implements Handler {

    private Client client;

    public FileMessageHandler(Client client) {
        this.client = client;
    }

    @Override
    public void handle(Message message) {
        FileMessage fileMessage = (FileMessage) message;
        Session session = client.getSession(fileMessage.getSender());
        switch (fileMessage.getAction()) {
        case RTR:
            session.newIncomingFileTransfer(fileMessage);
            break;
        case CTS:
            session.startFileTransfer(fileMessage);
            break;
        case ABORD:
            session.abordedFileTransfer();
            break;
        case ERR:
            session.errorFileTransfer();
            break;
        }
    }
}
