/*
 * Entry point: constructing a Server starts its endless receive loop.
 */
package branovel.server;

public class ServerStarter {
    public static void main(String[] args){
        new Server();
    }
}
