/*
 * Holds the network resources the threads share: one UDP sender and one UDP receiver bound to the
 * local ports from the ConnectionInformation, plus two queues that record TCP sender and receiver
 * threads. It only creates these once and hands out the same instances. ReceiverThread, for one,
 * adds and removes TCP receiver threads through the shared queue.
 */
package branovel.network;

import branovel.configuration.ConnectionInformation;

public class ConnectionManager {
	private UDPSender udpSender;
	private UDPReceiver udpReceiver;
	private ConnectionInformation connectionInformation;
	private Queue<TCPSenderThread> tcpSenderThreadQueue;
	private Queue<TCPReceiverThread> tcpReceiverThreadQueue;

	public ConnectionManager(ConnectionInformation _connectionInformation) {
		connectionInformation = _connectionInformation;
		udpSender = new UDPSender(
				connectionInformation.getUDPSenderLocalPort());
		udpReceiver = new UDPReceiver(connectionInformation.getUDPReceiverLocalPort());
		tcpSenderThreadQueue = new Queue<TCPSenderThread>();
		tcpReceiverThreadQueue = new Queue<TCPReceiverThread>();
	}

	public UDPSender getUDPSender(){
		return udpSender;
	}
	
	public UDPReceiver getUDPReceiver(){
		return udpReceiver;
	}
	
	public ConnectionInformation getConnectionInformation(){
		return connectionInformation;
	}
	
	/**
	 * Each call returns the same queue, so threads that register or unregister TCP threads all see
	 * one list.
	 */
	public Queue<TCPSenderThread> getTCPSenderThreadQueue(){
		return tcpSenderThreadQueue;
	}
	
	public Queue<TCPReceiverThread> getTCPReceiverThreadQueue(){
		return tcpReceiverThreadQueue;
	}
}
