package branovel.configuration;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * Local ports and thread counts of one program's network layer. A message's sender is answered on
 * its sending port + 1, so the receiving port is the sending port + 1.
 */
public class ConnectionInformation {

    private int udpSenderPort;
    private int udpReceiverPort;
    private int tcpPort;
    private ServerSocket tcpServerSocket;

    /**
     * For the client: file transfers are accepted on the port after the receiving port.
     */
    public ConnectionInformation(int udpSenderPort, int udpReceiverPort) {
        this(udpSenderPort, udpReceiverPort, udpReceiverPort + 1);
    }

    public ConnectionInformation(int udpSenderPort, int udpReceiverPort, int tcpPort) {
        this.udpSenderPort = udpSenderPort;
        this.udpReceiverPort = udpReceiverPort;
        this.tcpPort = tcpPort;
        // Bound now, so a sender that connects before its TCPReceiverThread accepts waits in the
        // backlog instead of being refused.
        try {
            tcpServerSocket = new ServerSocket(tcpPort);
        } catch (IOException e) {
            System.err.println("Cannot listen on TCP port " + tcpPort);
            e.printStackTrace();
        }
    }

    public int getUDPSenderLocalPort() {
        return udpSenderPort;
    }

    public int getUDPReceiverLocalPort() {
        return udpReceiverPort;
    }

    public int getTCPLocalPort() {
        return tcpPort;
    }

    public ServerSocket getTCPServerSocket() {
        return tcpServerSocket;
    }

    public int getNumSenderThreads() {
        return 1;
    }

    public int getNumReceiverThreads() {
        return 1;
    }

    public int getNumLoopbackThreads() {
        return 1;
    }
}
