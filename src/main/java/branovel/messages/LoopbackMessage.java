package branovel.messages;

// This class is used to combine a message with the direction
// in which the message was meant to travel.
public class LoopbackMessage {
	public static enum directions {
		TOSENDER,
		TORECEIVER
	}
	
	public directions direction;
	private Message message;
	
	public LoopbackMessage(directions _direction, Message _message) {
		direction = _direction;
		message = _message;
	}
	
	public directions getDirection() {
		return direction;
	}
	public Message getMessage() {
		return message;
	}
}
