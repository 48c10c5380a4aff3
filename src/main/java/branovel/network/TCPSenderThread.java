/*
 * Sends one file over TCP after the peer has answered with a CTS. SenderThread starts it on that
 * CTS and keeps it in the connection manager's TCPSenderThread queue. An ABORD with the same hash
 * makes SenderThread call killAndClean and remove it from that queue. run connects to the CTS
 * sender's address at the port carried in the message, streams the file from getFilePath in reads
 * of up to 64 bytes, and queues a cumulative progress message after each read. A volatile flag is
 * checked between steps, and a failure or cancellation closes what is open and queues an ABORD on
 * the same FileMessage object.
 */
package branovel.network;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import branovel.messages.FileMessage;
import branovel.messages.FileTransferProgressMessage;
import branovel.messages.LoopbackMessage;
import branovel.userinfo.ConnectionInfo;
import branovel.userinfo.User;

public class TCPSenderThread extends Thread {
	
	/** Referenz auf die Queue in der LoopbackMessages für den ReceiverThread abgelegt werden */
	private Queue<LoopbackMessage> loopbackMessageQueue;
	
	/** Referenz auf FileMessage */
	private FileMessage fileMessage;
	
	private volatile boolean killAndClean = false;
	
	public TCPSenderThread(Queue<LoopbackMessage> _loopbackMessageQueue, FileMessage _fileMessage){
		this.loopbackMessageQueue = _loopbackMessageQueue;
		this.fileMessage = _fileMessage;
	}
	
	public void run(){
		// Try to connect to TCP port of the receiving client, the sender of the CTS
		Socket socket = new Socket();
		
		DataOutputStream dos = null;
		FileInputStream fis = null;
		DataInputStream dis = null;
		
		long sentBytesTotal = 0;
		int readBytes = 0;
		byte[] buffer = new byte[64];

		// The CTS comes from the receiving client, so its sender is the peer to connect to.
		User receiver = fileMessage.getSender();
		ConnectionInfo connectionInfo = receiver.getConnectionInfo();
		InetAddress address = connectionInfo.getAdress();
		String hostname = address.getHostAddress();
		
		System.out.println("hostname: " + hostname);

		
		// This is the port the peer put into its CTS, taken from its own TCP local port by its
		// SenderThread.
		int port = fileMessage.getTcpPortListening();
		
        if (this.killAndClean){
			// Build and send abord message
			fileMessage.setAction(FileMessage.actions.ABORD);
            LoopbackMessage lMsg = new LoopbackMessage(LoopbackMessage.directions.TORECEIVER, fileMessage);
            this.loopbackMessageQueue.addLast(lMsg);
			return;
		}

		
		try {
			// Uses no timeout, so it blocks until the connection succeeds or the system reports an
			// error. The flag is not seen while blocked here.
			socket.connect(new InetSocketAddress(hostname, port));
		} catch (IOException e) {
			System.err.println("TCP SENDER (CLIENT) THREAD: Could not connect to " + hostname + ":" + port);
			
			// Build and send abord message
			fileMessage.setAction(FileMessage.actions.ABORD);
            // Failures send ABORD with direction TOSENDER, then end through the cancellation
            // below, which sends it with direction TORECEIVER.
            LoopbackMessage loopbackMessage = new LoopbackMessage(LoopbackMessage.directions.TOSENDER, fileMessage);
            loopbackMessageQueue.addLast(loopbackMessage);
            System.err.println("TCP SENDER THREAD: Abord message has been sent to server.");
            
			e.printStackTrace();
			this.killAndClean = true;
		}
		 
		if (this.killAndClean){
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Build and send abord message
			fileMessage.setAction(FileMessage.actions.ABORD);
            LoopbackMessage lMsg = new LoopbackMessage(LoopbackMessage.directions.TORECEIVER, fileMessage);
            this.loopbackMessageQueue.addLast(lMsg);
			return;
		}
		
		try {
			dos = new DataOutputStream(socket.getOutputStream());
		} catch (IOException e) {
			System.err.println("TCP SENDER (CLIENT) THREAD: Could not open OutputStream of socket!");
			
			// Build and send abord message
			fileMessage.setAction(FileMessage.actions.ABORD);
            LoopbackMessage loopbackMessage = new LoopbackMessage(LoopbackMessage.directions.TOSENDER, fileMessage);
            loopbackMessageQueue.addLast(loopbackMessage);
            System.err.println("TCP SENDER (CLIENT) THREAD: Abord message has been sent to server.");
            
			e.printStackTrace();
			this.killAndClean = true;
		}

		if (this.killAndClean){
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Build and send abord message
			fileMessage.setAction(FileMessage.actions.ABORD);
            LoopbackMessage lMsg = new LoopbackMessage(LoopbackMessage.directions.TORECEIVER, fileMessage);
            this.loopbackMessageQueue.addLast(lMsg);
			return;
		}
		
		try {
			// Reads from the full local path, while the receiving side only uses the bare file
			// name to choose where to write.
			fis = new FileInputStream(fileMessage.getFilePath());
		} catch (FileNotFoundException e) {
			System.err.println("TCP SENDER (CLIENT) THREAD: Could not open File (" + fileMessage.getFilePath() + ")");
			
			// Build and send abord message
			fileMessage.setAction(FileMessage.actions.ABORD);
            LoopbackMessage loopbackMessage = new LoopbackMessage(LoopbackMessage.directions.TOSENDER, fileMessage);
            loopbackMessageQueue.addLast(loopbackMessage);
            System.err.println("TCP SENDER (CLIENT) THREAD: Abord message sent to server.");
			
			e.printStackTrace();
			this.killAndClean = true;
		}
		
		if (this.killAndClean){
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Build and send abord message
			fileMessage.setAction(FileMessage.actions.ABORD);
            LoopbackMessage lMsg = new LoopbackMessage(LoopbackMessage.directions.TORECEIVER, fileMessage);
            this.loopbackMessageQueue.addLast(lMsg);
			return;
		}
		
		dis = new DataInputStream(fis);
		
		do {
			try {
				// Returns -1 at end of file. That value passes through the write and total steps
				// untouched and ends the loop.
				readBytes = dis.read(buffer);
			} catch (IOException e) {
				e.printStackTrace();
				this.killAndClean = true;
			}
			
			if (this.killAndClean){
				try {
					socket.close();
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Build and send abord message
				fileMessage.setAction(FileMessage.actions.ABORD);
				LoopbackMessage lMsg = new LoopbackMessage(LoopbackMessage.directions.TORECEIVER, fileMessage);
				this.loopbackMessageQueue.addLast(lMsg);
				return;
			}
			
			try {
				// Only send the bytes actually read from the file
				if (readBytes > 0)
					dos.write(buffer, 0, readBytes);
			} catch (IOException e) {
				e.printStackTrace();
				this.killAndClean = true;
			}
			if (readBytes > 0)
				sentBytesTotal += readBytes;
			
			if (this.killAndClean){
				try {
					socket.close();
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Build and send abord message
				fileMessage.setAction(FileMessage.actions.ABORD);
				LoopbackMessage lMsg = new LoopbackMessage(LoopbackMessage.directions.TORECEIVER, fileMessage);
				this.loopbackMessageQueue.addLast(lMsg);
				return;
			}
			
            // Send information on the progress to application
			FileTransferProgressMessage ftpm = new FileTransferProgressMessage(this.fileMessage, sentBytesTotal);
			LoopbackMessage lMsg = new LoopbackMessage(LoopbackMessage.directions.TORECEIVER,ftpm);
			this.loopbackMessageQueue.addLast(lMsg);
			
			// Catches a cancellation that arrived during the write or the progress step before the
			// next read begins.
			if (this.killAndClean){
				try {
					socket.close();
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Build and send abord message
				fileMessage.setAction(FileMessage.actions.ABORD);
				LoopbackMessage lM = new LoopbackMessage(LoopbackMessage.directions.TORECEIVER, fileMessage);
				this.loopbackMessageQueue.addLast(lM);
				return;
			}
			
		} while(readBytes > 0);

		// Closing the socket also closes its output stream, which makes the receiver's read return
		// -1 and end its own loop normally.
		try {
			socket.close();
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
    /**
     * SenderThread compares this value with == against the hash in an ABORD to find the thread to
     * stop.
     */
    public int getHashOfFile(){
    	return this.fileMessage.getHash();
    }

    /**
     * Only sets the flag. A thread blocked in connect or write keeps going until that call
     * returns.
     */
    public void killAndClean(){
    	this.killAndClean = true;
    }

}
