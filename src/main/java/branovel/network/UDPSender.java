package branovel.network;

import java.io.IOException;
import java.net.DatagramPacket;

/**
 * Socket um UDP-Pakete zu senden. 
 *
 */
public class UDPSender extends UDPSocket {
	
	/**
	 * Konstruktor.
	 * @param _local_port UDP-Port auf dem versendet werden soll.
	 */
	public UDPSender(int _local_port) {
		this.local_port = _local_port;
		createUDPSocket();
	}
	
	/**
	 * Sendet ein UDP-Paket
	 * @param _packet UDP-Paket das versendet werden soll
	 */
	public void send(DatagramPacket _packet) {
		try {
			// An IOException is only printed. To the caller, a failed send looks the same as a
			// successful one.
			socket.send(_packet);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
