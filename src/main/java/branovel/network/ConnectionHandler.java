/*
 * Sets up the messaging pipeline: three shared blocking queues, one ConnectionManager, and pools
 * of sender, receiver and loopback threads sized by the ConnectionInformation. Callers queue
 * outgoing messages with send and take incoming ones with receive. Receiver threads fill the
 * receive queue and can post to the loopback queue. Loopback threads move each loopback message
 * into either the send or the receive queue.
 */
package branovel.network;

import branovel.configuration.ConnectionInformation;
import branovel.messages.LoopbackMessage;
import branovel.messages.Message;

public class ConnectionHandler {

	private Queue<Message> sendMessageBuffer, receiveMessageBuffer;
	private Queue<LoopbackMessage> loopbackMessageBuffer;
	private SenderThread[] _senderThreads;
	private SenderThread _senderThread = null;
	private ReceiverThread[] _receiverThreads;
	private ReceiverThread _receiverThread = null;
	private LoopbackThread[] _loopbackThreads;
	private LoopbackThread _loopbackThread = null;
	private ConnectionManager connectionManager = null;
	private ConnectionInformation connectionInformation = null;

	public ConnectionHandler(ConnectionInformation _connectionInformation) {
		connectionInformation = _connectionInformation;
		// The queues and the manager must exist before any thread is created, because each thread
		// receives them in its constructor and starts running at once.
		sendMessageBuffer = new Queue<Message>();
		receiveMessageBuffer = new Queue<Message>();
		loopbackMessageBuffer = new Queue<LoopbackMessage>();
		connectionManager = new ConnectionManager(_connectionInformation);
		// A configured count of zero gives an empty array, and the matching start loop below then
		// does nothing.
		_senderThreads = new SenderThread[connectionInformation
				.getNumSenderThreads()];
		_receiverThreads = new ReceiverThread[connectionInformation
				.getNumReceiverThreads()];
		_loopbackThreads = new LoopbackThread[connectionInformation
				.getNumLoopbackThreads()];
		// start Sender Threads
		int i;
		for (i = 0; i < connectionInformation.getNumSenderThreads(); i++) {
			_senderThreads[i] = new SenderThread("SenderThrad #" + (i + 1),
					sendMessageBuffer, connectionManager, loopbackMessageBuffer);
			_senderThreads[i].start();
		}
		// start Receive Threads
		for (int j = 0; j < connectionInformation.getNumReceiverThreads(); j++) {
			_receiverThreads[j] = new ReceiverThread("ReceiverThread #" + (j
					+ 1), receiveMessageBuffer, connectionManager,
					loopbackMessageBuffer);

			_receiverThreads[j].start();
		}
		for (int k = 0; k < connectionInformation.getNumLoopbackThreads(); k++) {
			_loopbackThreads[k] = new LoopbackThread("LoopbackThread #" + (k + 1),
					sendMessageBuffer, receiveMessageBuffer, loopbackMessageBuffer);
			_loopbackThreads[k].start();
		}
	}

	/**Funktion die eine Nachricht dem Sender Thread übergibt
	 * @param _message
	 * Nachricht die weggeschickt werden soll 
	 */
	public void send(Message _message) {
		// Returns at once, and a sender thread takes the message later in FIFO order.
		sendMessageBuffer.addLast(_message);
	}

	/**Holt die nächste empfangene Nachricht, blockiert bis eine vorhanden ist
	 */
	public Message receive() {
		// Blocks while nothing has been received. If the waiting thread is interrupted, the queue
		// returns null, so callers can get null.
		return receiveMessageBuffer.removeFirst();
	}
}
