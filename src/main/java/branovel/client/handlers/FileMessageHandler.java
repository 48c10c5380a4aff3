package branovel.client.handlers;

import branovel.client.Client;
import branovel.client.Session;
import branovel.messages.FileMessage;
import branovel.messages.Message;

/**
 * Hands a file message to the session with the partner, by its action.
 */
public class FileMessageHandler implements Handler {

    private Client client;

    public FileMessageHandler(Client client) {
        this.client = client;
    }

    @Override
    public void handle(Message message) {
        FileMessage fileMessage = (FileMessage) message;
        // An ABORD of this client's own transfer thread carries the partner as receiver when this
        // client receives the file.
        Session session = client.getSession(Handler.partner(client, fileMessage));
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
