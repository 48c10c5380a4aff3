package branovel.client;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import branovel.messages.FileMessage;
import branovel.messages.FileTransferProgressMessage;
import branovel.messages.TextMessage;
import branovel.network.ConnectionHandler;
import branovel.userinfo.User;

/**
 * Session of a Client with another User. A User can send Messages and
 * Files via this Session and Displays Incoming Messages/Files. 
 * 
 *
 *
 */
public class Session extends Observable {

    private ConnectionHandler network;
    private User partner;
    private User me;
    /**
     * Transfers are keyed by the FileMessage hash; a repeated hash replaces the earlier entry.
     */
    private Map<Integer, FileTransfer> filetransfers;

    /**
     * Constructor
     *
     * @param network
     * @param partner
     * @param me
     */
    public Session(ConnectionHandler network, User partner, User me) {
        this.network = network;
        this.partner = partner;
        this.me = me;
        filetransfers = new HashMap<Integer, FileTransfer>();
    }
    
    /**
     * sends a new Text-Message to the partner, informs gui
     * 
     * @param text
     */
    public void sendMessage(String text){
        //send Text Message
        network.send(new TextMessage(partner, me, text));
        //notify gui
        setChanged();
        // The own line is shown right after sending, under the sender's display name.
        notifyObservers(me.getProfile().getDisplayName() + " says: " + text + "\n");
    }
    
    /**
     * informs the gui about a new incoming Text-Message
     * 
     * @param text 
     */
    public void displayMessage(String text){
        setChanged();
        notifyObservers(partner.getProfile().getDisplayName() + " says: " + text + "\n");
    }
    
    /**
     * Returns null for a hash with no registered transfer.
     */
    public FileTransfer getFileTransfer(int hash) {
        return filetransfers.get(hash);
    }

    /**
     * No FileTransfer is registered here; startFileTransfer adds the sender-side tracker.
     */
    public void NewFileTransfer(String localPath) {
        //notify gui...
        setChanged();
        notifyObservers("Start file Transfer with " + partner.getProfile().getDisplayName());
        //send FileMessage to parter
        network.send(new FileMessage(partner, me, localPath));
    }

    public void startFileTransfer(FileMessage fileMessage) {

        // true marks this side as sender.
        FileTransfer fileTransfer = new FileTransfer(fileMessage, true);
        filetransfers.put(fileMessage.getHash(), fileTransfer);
        setChanged();
        notifyObservers(fileTransfer);
    }

    public void newIncomingFileTransfer(FileMessage fileMessage) {

        FileTransfer fileTransfer = new FileTransfer(fileMessage);
        // The incoming message is reused as the reply to the partner: action becomes CTR and the
        // path is reduced to the file name before it goes back. The transfer is registered under
        // the hash of the reply, which the progress messages carry.
        fileMessage.setReceiver(partner);
        fileMessage.setSender(me);
        fileMessage.setAction(FileMessage.actions.CTR);
        fileMessage.setFilePath(fileMessage.getFileName());
        filetransfers.put(fileMessage.getHash(), fileTransfer);
        //send FileMessage to parter
        network.send(fileMessage);
        setChanged();
        notifyObservers(fileTransfer);

    }

    public void abordedFileTransfer() {

        setChanged();
        notifyObservers(partner.getProfile().getDisplayName() + " aborded File Transfer");
    }

    public void errorFileTransfer() {
        setChanged();
        notifyObservers("File Transfer Error");
    }

    /**
     *  receives progress information about the filetransfer from the sender
     *
     * @param message
     */
    public void updateFileTransferStatus(FileTransferProgressMessage message) {
        // A transfer with this hash must already be registered by startFileTransfer or
        // newIncomingFileTransfer; otherwise get returns null and the call throws.
        filetransfers.get(message.getFileHash()).updateFileTransferStatus(message);
    }

    public User getPartner() {
        return partner;
    }

}
