/*
 * Carries file-transfer control data as a type-3 message: a name, a path, a size, an action and a
 * listening TCP port. The path constructor reads the local file's size, takes the name after the
 * last backslash and starts in action RTR. convertDataToByteArray writes five 4-byte big-endian
 * lengths and then the five fields as text. convertByteArrayToData reads them back in the same
 * order, so the two must change together.
 */
package branovel.messages;

import java.io.File;
import java.util.Arrays;

import branovel.userinfo.User;

/**
 * 
 * Message to control a file transfer
 * 
 * 
 */
public class FileMessage extends Message {

	/**
	 * DatagramToMessageConverter also uses this value as the lookup key for FileMessageCreator.
	 */
	public static final int type = 3;

	public enum actions {
		/**
		 * Actions travel as their ordinals 0 to 4 and getActionElement maps them back, so
		 * reordering the constants changes how received messages decode.
		 */
		RTR, CTR, CTS, ABORD, ERR
	};

	private String fileName;
	private String filePath;
	private long fileSize; // bytes
	private actions action;
	private int tcpPortListening;

	public FileMessage(User receivers, User sender) {
		super((byte)type, receivers, sender);
	}

	public FileMessage(User receivers, User sender, String localFilePath) {
		super((byte)type, receivers, sender);
		// A path over 256 characters only prints a stack trace; the path is still stored.
		try {
			if(localFilePath.length() > 256)
				throw new Exception("Too long Filepath");
		} catch(Exception e1) {
			e1.printStackTrace();
		}
		this.filePath = localFilePath;
		try {
			File f = new File(localFilePath);
			// File.length gives 0 for a file that does not exist.
			fileSize = f.length();
			// With no backslash, lastIndexOf returns -1 and the whole path becomes the name;
			// "C:\docs\a.txt" gives "a.txt".
			fileName = filePath.substring(filePath.lastIndexOf("\\")+1, filePath.length());
		} catch (NullPointerException e) {
			System.err.print("Cannot open file " + localFilePath);
		} catch (SecurityException e) {
			System.err.print("Permission denied for file " + localFilePath);
		}
		action = actions.RTR;
	}

	public FileMessage(byte[] data) {
		super(data);
	}

	@Override
	public void convertByteArrayToData(byte[] array){
		// Bytes 0-3 hold the name length, 4-7 the path, 8-11 the size, 12-15 the action and 16-19
		// the port; the field text starts at offset 20.
		int fileNameLength = byteArrayToInt(Arrays.copyOfRange(array, 0, 4));
		int filePathLength = byteArrayToInt(Arrays.copyOfRange(array, 4, 8));
		int fileSizeLength = byteArrayToInt(Arrays.copyOfRange(array, 8, 12));
		int actionLength = byteArrayToInt(Arrays.copyOfRange(array, 12, 16));
		int tcpPortListeningLength = byteArrayToInt(Arrays.copyOfRange(array, 16, 20));
		
		int start = 20;
		fileName= byteArrayToString(readField(array, start, fileNameLength));
		start += fileNameLength;
		filePath= byteArrayToString(readField(array, start, filePathLength));
		start += filePathLength;
		fileSize= Long.parseLong(byteArrayToString(readField(array, start, fileSizeLength)));
		start += fileSizeLength;
		// An ordinal outside 0 to 4 leaves the action null.
		action= getActionElement(Integer.parseInt(byteArrayToString(readField(array, start, actionLength))));
		start += actionLength;
		tcpPortListening= Integer.parseInt(byteArrayToString(readField(array, start, tcpPortListeningLength)));
	}

	private static byte[] readField(byte[] array, int start, int length) {
		// The bound is written as length > array.length - start, so a large length cannot overflow
		// start + length and slip past the check.
		if (length < 0 || start < 0 || start > array.length || length > array.length - start)
			throw new IllegalArgumentException("Invalid field length in file message");
		return Arrays.copyOfRange(array, start, start + length);
	}
	@Override
	public byte[] convertDataToByteArray() {
		// lengths are in encoded bytes, since the receiver splits the byte array by them
		byte[] fileNameByteArr = intToByteArray(stringToByteArray(fileName).length);
		byte[] filePathByteArr = intToByteArray(stringToByteArray(filePath).length);
		// Size, action and port are sent as decimal text, so their lengths are digit counts; a
		// size of 1024 gives length 4.
		byte[] fileSizeKBByteArr= intToByteArray(String.valueOf(fileSize).length());
		byte[] actionByteArr = intToByteArray(String.valueOf(action.ordinal()).length());
		byte[] tcpPortListeningByteArr = intToByteArray(String.valueOf(tcpPortListening).length());
		
		byte[] length = mergeArrays(fileNameByteArr,filePathByteArr);
		length = mergeArrays(length, fileSizeKBByteArr);
		length = mergeArrays(length, actionByteArr);
		length = mergeArrays(length, tcpPortListeningByteArr);
		// The fields are joined in the same order as the lengths so that the receiver can split
		// them by those lengths.
		byte[] data = stringToByteArray(fileName + filePath + String.valueOf(fileSize) + String.valueOf(action.ordinal()) + String.valueOf(tcpPortListening));
		
		return mergeArrays(length, data);
	}
	
	public actions getActionElement(int ordinate) {
	    switch (ordinate) {
	    case 0: return actions.RTR;
	    case 1: return actions.CTR;
	    case 2: return actions.CTS;
	    case 3: return actions.ABORD;
	    case 4: return actions.ERR;
	    }
	    return null;
	}

	public actions getAction() {
		return action;
	}

	public void setAction(actions action) {
		this.action = action;
	}

	public long getFileSize() {
		return fileSize;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public int getTcpPortListening() {
		return tcpPortListening;
	}

	public void setTcpPortListening(int tcpPortListening) {
		this.tcpPortListening = tcpPortListening;
	}
	
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	/**
	 * The key joins the path and size as text, so path "a" with size 5 hashes "a5";
	 * FileTransferProgressMessage reports this as its file hash.
	 */
	public int getHash(){
		return (filePath + fileSize).hashCode();
	}
}
