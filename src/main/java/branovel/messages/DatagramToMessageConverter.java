/*
 * Turns a received UDP datagram into a Message by looking up a creator keyed on the packet's first
 * byte. datagramToMessage builds a fresh type map on each call and passes the packet's data array
 * to the matching creator. It then records the datagram's source address and port on the new
 * message's sender.
 */
package branovel.messages;

import java.net.DatagramPacket;
import java.util.HashMap;
import java.util.Map;

import branovel.messages.converter.FileMessageCreator;
import branovel.messages.converter.MessageCreator;
import branovel.messages.converter.SystemMessageCreator;
import branovel.messages.converter.TextMessagesCreator;

/**
 * 
 * This Factory just maps types to factories for messages.
 */
public final class DatagramToMessageConverter {
	
	public static Map<Byte, MessageCreator> CreateDatagramToMessageConverter() {
		Map<Byte, MessageCreator> types = new HashMap<Byte, MessageCreator>();
		types.put((byte)1,  new SystemMessageCreator());
		types.put((byte)2,  new TextMessagesCreator());
		// FileMessage.type is 3, so the keys are 1, 2 and 3; any other type byte, such as ping's
		// 100, finds no creator.
		types.put((byte)FileMessage.type,  new FileMessageCreator());
		return types;
	}
	
	/**
	 * 
	 * Converts a Datagram to a specific message 
	 */
	public static Message datagramToMessage(DatagramPacket packet) {
		
		Map<Byte, MessageCreator> messageTypes= DatagramToMessageConverter.CreateDatagramToMessageConverter();
		
		Message returnMessage = null;
		// getData returns the packet's whole buffer, so the length field in the message header
		// decides how much data is parsed.
		byte[] data = packet.getData();
		byte type = data[0];
		MessageCreator creator = messageTypes.get(type);
		if (creator != null){
			returnMessage= creator.createMessage(data);
			// The stored port is one above the datagram's source port; a packet from port 5000
			// records 5001.
			returnMessage.getSender().setConnectionInfo(packet.getAddress(), packet.getPort()+1);
			
			
		}
		// Null when no creator matches the type byte.
		return returnMessage;
	}
		

}
