/*
 * Runs forever, taking each LoopbackMessage from the shared loopback queue. It puts the wrapped
 * message on the receive queue when the direction is TORECEIVER, or on the send queue when it is
 * TOSENDER.
 */
package branovel.network;

import branovel.messages.LoopbackMessage;
import branovel.messages.Message;

/**Nimmt die Loopback Message Queue und leitet die Nachrichten im richtigen richtung weiter
 */
public class LoopbackThread extends Thread {
	Queue<Message> senderMessageBuffer = null;
	Queue<Message> receiverMessageBuffer = null;
	Queue<LoopbackMessage> loopbackMessageBuffer = null;

	public LoopbackThread(String _name,Queue<Message> _senderMessageBuffer, Queue<Message> _receiverMessageBuffer,
			Queue<LoopbackMessage> _loopbackMessageBuffer) {
		super(_name);
		senderMessageBuffer = _senderMessageBuffer;
		receiverMessageBuffer = _receiverMessageBuffer;
		loopbackMessageBuffer = _loopbackMessageBuffer;
	}

	public void run() {
		 
		
		LoopbackMessage  loopbackMessage;
		while(true){
			// Blocks until another thread posts a loopback message.
			loopbackMessage = loopbackMessageBuffer.removeFirst();
			// A message whose direction is neither of the two values is taken and discarded.
			if(loopbackMessage.getDirection() == LoopbackMessage.directions.TORECEIVER){
				receiverMessageBuffer.addLast(loopbackMessage.getMessage());
			}
			if(loopbackMessage.getDirection() == LoopbackMessage.directions.TOSENDER){
				senderMessageBuffer.addLast(loopbackMessage.getMessage());
			}
		}
	}

}
