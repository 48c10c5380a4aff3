package branovel.network;

import java.io.IOException;
import java.net.DatagramPacket;

/**
 * Socket zum Empfang von UDP-Paketen. 
 *
 */
public class UDPReceiver extends UDPSocket {
	
	/**
	 * Konstruktor.
	 * @param _local_port UDP-Port der offen gelegt wird
	 */
	public UDPReceiver(int _local_port) {
		this.local_port = _local_port;
		createUDPSocket();
	}
	
	/**
	 * Methode um Pakete zu empfangen
	 * @param _packet Referenz eines DatagramPacket in dem das empfangene Paket gespeichert werden soll
	 */
	public void receive(DatagramPacket _packet) {
		try {
			// Blocks until a datagram arrives. An IOException is only printed, so the caller gets
			// no sign that the receive failed.
			socket.receive(_packet);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
