/*
 * Creates a MessageHandler and, from the constructor, feeds it every received message in an
 * endless loop.
 */
package branovel.server;

import branovel.messages.Message;

public class Server {

    MessageHandler messageHandlerServer = new MessageHandler();

    public Server() {
        startServer();
    }

    private void startServer() {


        while (true) {

        Message message = messageHandlerServer.receiveMessage();
            if (message != null) {
                messageHandlerServer.handleIncomingMessage(message);
            }
            else {
                // Null means nothing arrived, and the loop continues.
                System.out.println("keine Message!");
    }
        }
    }
}
