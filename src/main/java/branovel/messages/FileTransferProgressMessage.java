package branovel.messages;

/**
 * This class represents a message informing the interface about
 * the progress of a file transfer. It is not intended to send over
 * a network.
 *
 */
public class FileTransferProgressMessage extends Message {
	private FileMessage fileMessage;
	private long sentBytes;
	
	public FileTransferProgressMessage(FileMessage _fileMessage, long _sentBytes) {
		super((byte)101, _fileMessage.getReceiver(), _fileMessage.getSender());
		fileMessage = _fileMessage;
		sentBytes = _sentBytes;
	}

	public int getFileHash() {
		return fileMessage.getHash();
	}
	public long getSentBytes() {
		return sentBytes;
	}
	
	
	public long getTotalBytes() {
		return fileMessage.getFileSize();
	}

	@Override
	public void convertByteArrayToData(byte[] array) {
		// not intended to implement
	}

	@Override
	public byte[] convertDataToByteArray() {
		// not intended to implement
		return null;
	}
}
