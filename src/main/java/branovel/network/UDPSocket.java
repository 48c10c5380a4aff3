package branovel.network;

import java.net.DatagramSocket;
import java.net.SocketException;

/**
 * Basis-Klasse für die UDP-Sockets. 
 *
 */
public class UDPSocket {
	
	/**
	 * Lokaler Port auf dem der Socket erstellt werden soll
	 */
	protected int local_port;
	
	/**
	 * Referenz des DatagramSockets
	 */
	protected DatagramSocket socket = null;
	
	/**
	 * Erstellt den UDP-Socket
	 */
	protected void createUDPSocket() {
		try {
			// local_port must be set before this call. If binding fails, the socket cannot be used,
			// so the failure is passed on to the caller.
			socket = new DatagramSocket(local_port);
		} catch (SocketException e) {
			System.out.println("Fehler beim erstellen des sockets.");
			throw new IllegalStateException("Fehler beim erstellen des sockets.", e);
		}
	}
}
