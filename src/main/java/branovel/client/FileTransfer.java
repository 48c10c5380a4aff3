package branovel.client;

import java.util.Observable;

import branovel.messages.FileMessage;
import branovel.messages.FileTransferProgressMessage;

/**
 * Tracks a File transfer with a Partner. Therefore it is possible to
 * display the progress.
 *
 *
 *
 */
public class FileTransfer extends Observable {

    /**
     * Both counts are in bytes; the getters convert to kB by integer division, e.g. 1536 bytes
     * gives 1 and anything under 1024 gives 0.
     */
    private long totalBytes;
    private long transferedBytes;
    boolean sender;

    /**
     * Creates a new File Transfer, used by the receiver in a session with
     * someone
     *
     * @param fileMessage
     */
    public FileTransfer(FileMessage fileMessage) {
        totalBytes = fileMessage.getFileSize();
        transferedBytes = 0;
        sender = false;
    }

    /**
     * Passing true marks the sending side; the one-argument constructor is always the receiver.
     */
    public FileTransfer(FileMessage fileMessage, boolean seder) {
        totalBytes = fileMessage.getFileSize();
        transferedBytes = 0;
        this.sender = seder;
    }

    public void updateFileTransferStatus(FileTransferProgressMessage message) {
        // The count is overwritten, not added to, so each progress message must carry the running
        // total.
        this.transferedBytes = message.getSentBytes();
        setChanged();
        notifyObservers();
    }

    public boolean isSender() {
        return sender;
    }

    /**
     * calculates the Total kBytes
     *
     * @return Total kBytes
     */
    public int getTotalkBytes() {
        return (int) (totalBytes / 1024);
    }

    /**
     * calculates the already transfered kBytes
     *
     * @return transfered kBytes
     */
    public int getTransferedkBytes() {
        return (int) (transferedBytes / 1024);
    }

}
