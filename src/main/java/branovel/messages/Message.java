/*
 * Base for datagram messages. Each message has an 11-byte header: the type byte, the receiver id
 * and the sender id (4 bytes each, big-endian), and a 2-byte little-endian data length, followed
 * by the subclass's data. toDatagramPacket builds this from convertDataToByteArray. The byte-array
 * constructor parses it, resolves both ids through the static user manager and hands the data to
 * convertByteArrayToData. addUserManager must be called before any message is built from bytes.
 */
package branovel.messages;

import java.net.DatagramPacket;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Date;

import branovel.userinfo.User;

/**
 * Abstract base class for all Messages.
 */
public abstract class Message {

	private static UserManagerInterface userManager;
	private User sender;
	private User receiver;
	private Date sentTimestamp;
	private byte type;
	private int datalenght;
	/**
	 * TextMessage encodes with this charset, while stringToByteArray and byteArrayToString use the
	 * platform default.
	 */
	public static final Charset CHARSET = Charset.forName("UTF-16BE");

	public Message(byte type, User receivers, User sender) {
		super();
		this.type = type;
		this.sender = sender;
		this.receiver = receivers;
	}

	public Message(byte[] input) {
		this.type = input[0];
		this.receiver = convertByteArrayToUser(input, 1);
		this.sender = convertByteArrayToUser(input, 5);
		// The low byte of the length is at offset 9 and the high byte at 10; the bytes 44 and 1
		// give 44 + 256 = 300, and the largest possible length is 65535.
		this.datalenght = input[9] & 0xFF;
		this.datalenght += (input[10] & 0xFF) * 0x100;
		byte[] data = Arrays.copyOfRange(input, 11, datalenght+11);
		// This runs inside the superclass constructor, before subclass field initializers, so a
		// subclass field filled here must not have an initializer or it will be overwritten.
		this.convertByteArrayToData(data);
	}

	public static void addUserManager(UserManagerInterface manager) {
		userManager = manager;
	}

	public User convertByteArrayToUser(byte[] data, int start) {

		// Only the first byte is left unmasked, because its sign becomes the sign of the id.
		int id = (data[start] << 24) + ((data[start + 1] & 0xFF ) << 16) + ((data[start + 2 ] & 0xFF) << 8) + (data[start + 3] & 0xFF);
		return userManager.getUserByID(id);
	}
	
	public byte[] mergeArrays(byte[] arr1, byte[] arr2){
		int len = arr1.length + arr2.length;
		byte[] merged = new byte[len];
		
		for(int i=0; i < arr1.length; i++)
			merged[i] = arr1[i];
		for(int i=0; i < arr2.length; i++)
			merged[i + arr1.length] = arr2[i];
		
		return merged;
	}
	
	public DatagramPacket toDatagramPacket() {
		byte[] data = convertDataToByteArray();
		byte[] header = new byte[11];
		header[0] = this.getType();
		
		int receiverID = receiver.getID();
		header[1] = (byte)(receiverID >>> 24);
		header[2] = (byte)(receiverID >>> 16);
		header[3] = (byte)(receiverID >>> 8);
		header[4] = (byte)receiverID;
		
		int senderID = sender.getID();
		header[5] = (byte)(senderID >>> 24);
		header[6] = (byte)(senderID >>> 16);
		header[7] = (byte)(senderID >>> 8);
		header[8] = (byte)senderID;
		
		// A 300-byte body is stored as 44 and 1; lengths above 65535 do not fit in two bytes.
		header[9] = (byte)(data.length % 256);
		header[10] = (byte)(data.length / 256);
		
		byte[] message = mergeArrays(header, data);
		
		return new DatagramPacket(message, message.length, receiver.getConnectionInfo().getAdress(), 
				receiver.getConnectionInfo().getPort());
	}

	public User getSender() {
		return sender;
	}

	public void setSender(User sender) {
		this.sender = sender;
	}

	public User getReceiver() {
		return receiver;
	}

	public void setReceiver(User receiver) {
		this.receiver = receiver;
	}

	public Date getSentTimestamp() {
		return sentTimestamp;
	}
	
	public byte getType() {
		return type;
	}

	/**
	 * This method has to convert the data part of the bytearray to the object message type
	 * @param array
	 */
	public abstract void convertByteArrayToData(byte[] array);

	public abstract byte[] convertDataToByteArray();

	
	public byte [] stringToByteArray(String data) {
		return data.getBytes();
	}
	public String byteArrayToString(byte[] bytes) {
		return new String(bytes);
	}
	
	public byte[] intToByteArray(int integer) {
		int integerTemp = integer;
		if (integer < 0) integerTemp = ~integerTemp;
		// Counts the significant bytes: 5 gives 1, 0 gives 1, and 256 gives (40 - 23) / 8 = 2; the
		// result always has 4 bytes, with the unused high bytes left zero.
		int byteNum = (40 - Integer.numberOfLeadingZeros(integerTemp)) / 8;
		
		byte[] byteArray = new byte[4];
		
		for (int n = 0; n < byteNum; n++)
		    byteArray[3 - n] = (byte) (integer >>> (n * 8));
		
		return byteArray;
	}
	
	public int byteArrayToInt(byte[] bytes) {
		  int b = 0;
		  // Reads the first four bytes big-endian, the inverse of intToByteArray for non-negative
		  // values.
		  for (int i = 0; i < 4; i++) {
		    b <<= 8;
		    b |= bytes[i] & 0xFF;
		  }
		  return b;
		}


}
