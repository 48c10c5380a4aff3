package branovel.network;

import java.util.Iterator;

import branovel.messages.FileMessage;
import branovel.messages.LoopbackMessage;
import branovel.messages.Message;

/**
 * Thread, der für das Versenden von Daten über den UDP-Socket zuständig
 * ist.
 *
 */
public class SenderThread extends Thread {
	
	/** Queue auf die SenderThread Nachrichten pusht, die er über UDP versenden soll */
	private Queue<Message> sendMessageQueue;
	
	/** Referenz auf die Queue in der LoopbackMessages für den ReceiverThread abgelegt werden */
	private Queue<LoopbackMessage> loopbackMessageQueue;
	
	/** ConnectionManager stellt unter anderem die UDP-Sender-Klasse zur Verfügung */
	private ConnectionManager connectionManager;
	
	/**
	 * Konstruktor der Klasse SenderThread.
	 * @param name Name des Threads
	 * @param _sendMessageQueue Queue in der zu versendene Messages gespeichert sind
	 * @param _connectionManager Instanz der Klasse ConnectionManager
	 * @param _loopbackMessageQueue Referenz auf die Queue über die LoopbackMessages an ReceiverThread geschickt werden können
	 */
	public SenderThread(String name, Queue<Message> _sendMessageQueue, ConnectionManager _connectionManager, Queue<LoopbackMessage> _loopbackMessageQueue) {
		super(name);
		this.sendMessageQueue = _sendMessageQueue;
		this.loopbackMessageQueue = _loopbackMessageQueue;
		this.connectionManager = _connectionManager;
	}
	
	@Override
	public void run() {
		// The UDP sender is fetched once, and every message this thread handles goes out through
		// this one socket.
		UDPSender socket = connectionManager.getUDPSender();
		// The loop never exits, so this thread runs for the whole life of the program. removeFirst
		// supplies the next message on each pass.
		while (true) {
            // Übernehme nächste Message in der Send-Queue
			Message _message = sendMessageQueue.removeFirst();

			switch(_message.getType()){
				// Datei-Nachricht
				case FileMessage.type:
					// The cast requires every message of type 3 to be a FileMessage. Any other
					// class throws a ClassCastException and ends this thread.
					FileMessage _fileMessage = (FileMessage)_message;

					// Ein File-Transfer soll angestoßen werden
					if(_fileMessage.getAction() == FileMessage.actions.CTR) {
		
						// Sage dem Empfänger, auf welchem TCP-Port er lauschen soll
						_fileMessage.setTcpPortListening(connectionManager.getConnectionInformation().getTCPLocalPort());

						// Der TCPReceiverThread wird gestartet, bevor der Partner den Port erfährt.
						TCPReceiverThread tcpReceiver = new TCPReceiverThread(
								connectionManager.getConnectionInformation(), loopbackMessageQueue, _fileMessage);
						connectionManager.getTCPReceiverThreadQueue().addLast(tcpReceiver);
						tcpReceiver.start();

						// Verschicke CTS-Nachricht an den Empfänger
						_fileMessage.setAction(FileMessage.actions.CTS);
						socket.send(_fileMessage.toDatagramPacket());

					} else if(_fileMessage.getAction() == FileMessage.actions.CTS) {
						loopbackMessageQueue.addLast(new LoopbackMessage(LoopbackMessage.directions.TORECEIVER, _fileMessage));

						// The thread is added to the collection before it starts. An ABORD that
						// arrives later can then find it by file hash.
						TCPSenderThread tcpSenderThread = new TCPSenderThread(loopbackMessageQueue, _fileMessage);
						connectionManager.getTCPSenderThreadQueue().addLast(tcpSenderThread);
						tcpSenderThread.start();

					} else if(_fileMessage.getAction() == FileMessage.actions.RTR){
						socket.send(_fileMessage.toDatagramPacket());

					} else if (_fileMessage.getAction() == FileMessage.actions.ABORD){
						// Kill TCPSenderThread; removal goes through the iterator so the running iteration stays valid
						for(Iterator<TCPSenderThread> it = connectionManager.getTCPSenderThreadQueue().iterator(); it.hasNext();){
							TCPSenderThread thread = it.next();
							// Transfers are matched only by file hash. Every thread in the
							// collection with an equal hash is stopped.
							if (thread.getHashOfFile()==_fileMessage.getHash()){
								// We stop the thread and clean it
								thread.killAndClean();
								// We remove the thread from TCPSenderThread Collection
								it.remove();
							}
						}
					}
					break;
				default:
					// Every type except 3 goes out unchanged as one datagram.
					socket.send(_message.toDatagramPacket());
					System.out.println(getName() + ": Packet sent (" + _message.getType() + ")");
			}
		}
		
	}

}
