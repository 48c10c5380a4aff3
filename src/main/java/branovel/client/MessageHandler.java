package branovel.client;

import java.util.HashMap;
import java.util.Map;

import branovel.client.handlers.Handler;
import branovel.messages.Message;
import branovel.network.ConnectionHandler;

/**
 * Waits for incoming messages and passes them to the handler
 *
 *
 *
 */
public class MessageHandler extends Thread {

    private Message message;
    private ConnectionHandler network;
    private Map<Byte, Handler> handlers;

    /**
     * This Class waits for incoming messages and passes them to the handlers
     *
     * @param network
     */
    public MessageHandler(ConnectionHandler network) {
        this.network = network;
        this.handlers = new HashMap<Byte, Handler>();
    }

    public void addHandler(byte type, Handler handler) {
        this.handlers.put(type, handler);
    }

    @Override
    public void run() {
        // Loops forever on this thread; handlers run here too, so a slow handler delays every
        // later message.
        while (true) {
            message = network.receive();
            Handler handler = handlers.get(message.getType());
            if (handler != null) {
                handler.handle(message);
            }
        }
    }

}
