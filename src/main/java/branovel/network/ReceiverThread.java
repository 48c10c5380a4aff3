/*
 * Loops forever reading UDP datagrams from the shared receiver socket, turning each into a Message
 * and routing it by type. Non-file messages go straight to the receive queue. File messages are
 * routed by action. CTR echoes the message toward the receiver via loopback, then starts and
 * registers a TCP receiver thread. CTS goes to the sender side via loopback, and RTR goes to the
 * receive queue. ABORD stops and unregisters every TCP receiver thread whose file hash matches.
 */
package branovel.network;

import java.net.DatagramPacket;
import java.util.Iterator;

import branovel.messages.DatagramToMessageConverter;
import branovel.messages.FileMessage;
import branovel.messages.LoopbackMessage;
import branovel.messages.Message;

/**Wartet Auf signale des NetzWerk und leitet sie weiter 
 * Eine Nachricht zu Empangen ist aktiv eine Nutzer Anfragen
 */
public class ReceiverThread extends Thread {
	
	private Queue<Message> receiveMessageQueue;
	private Queue<LoopbackMessage> loopbackMessageQueue;
	private ConnectionManager connectionManager;
	public ReceiverThread(String name ,Queue<Message> _receiverMessageQueue, ConnectionManager _connectionManager, Queue<LoopbackMessage> _loopbackMessageQueue){
		super(name);
		receiveMessageQueue = _receiverMessageQueue;
		loopbackMessageQueue = _loopbackMessageQueue;
		connectionManager = _connectionManager;
	}
	
	public void run(){
		byte[] buffer;
		Message _message = null;
		DatagramPacket _packet = null;
		UDPReceiver socket = connectionManager.getUDPReceiver();
		
		// One 4000-byte buffer is reused for every packet. A fresh DatagramPacket each round
		// resets the usable length to the full buffer, and longer datagrams are truncated.
		buffer = new byte[4000];
		while(true){
			_packet = new DatagramPacket(buffer, buffer.length);
			socket.receive(_packet);
			_message = DatagramToMessageConverter.datagramToMessage(_packet);
			switch(_message.getType()){
			// making shore that strating of tcp is only at one place
			case FileMessage.type:
				FileMessage _fileMessage = (FileMessage)_message;
				// The receiver-side message is queued before the TCP thread starts, and the thread
				// is registered so a later ABORD can find it by hash.
				if(_fileMessage.getAction()== FileMessage.actions.CTR){
					loopbackMessageQueue.addLast(new LoopbackMessage(
							LoopbackMessage.directions.TORECEIVER, _fileMessage));
					TCPReceiverThread tcpReceiver = new TCPReceiverThread(
							connectionManager.getConnectionInformation(), loopbackMessageQueue,
							_fileMessage);
					connectionManager.getTCPReceiverThreadQueue().addLast(tcpReceiver);
					tcpReceiver.start();
				}else if(_fileMessage.getAction()== FileMessage.actions.CTS){
					loopbackMessageQueue.addLast(new LoopbackMessage(
							LoopbackMessage.directions.TOSENDER,
							_fileMessage));
				}else if(_fileMessage.getAction()== FileMessage.actions.RTR){
					receiveMessageQueue.addLast(_message);
				}else if(_fileMessage.getAction()== FileMessage.actions.ABORD){
					// remove via the iterator so the running iteration stays valid
					for(Iterator<TCPReceiverThread> it = connectionManager.getTCPReceiverThreadQueue().iterator(); it.hasNext();){
						TCPReceiverThread thread = it.next();
						if(thread.getHashOfFile()==_fileMessage.getHash()){
							thread.killAndClean();
							it.remove();
						}
					}
				}
			// File actions other than the four handled ones are read and then dropped.
			break;
			default:
				// Every non-file message goes to the application and is logged with its type.
				receiveMessageQueue.addLast(_message);
				System.out.println(this.getName()+ ": Message Received (" + _message.getType() + ")");
			break;
			}
		}
	}
	
}
