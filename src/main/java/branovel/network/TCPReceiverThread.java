/*
 * Receives one file over TCP for a transfer this side has accepted. SenderThread creates it while
 * handling a CTR, registers it in the connection manager's TCPReceiverThread queue and starts it
 * before sending the CTS. run accepts one connection on the shared server socket, writes each
 * received chunk to a local file, and after each read queues a FileTransferProgressMessage on the
 * loopback queue for the ReceiverThread. killAndClean sets a volatile flag that run checks between
 * steps; when the flag is seen, or a step fails, the socket and file are closed and an ABORD is
 * queued. The ABORD is made by changing the action of the same FileMessage object this thread was
 * built with.
 */
package branovel.network;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import branovel.configuration.ConnectionInformation;
import branovel.messages.FileMessage;
import branovel.messages.FileTransferProgressMessage;
import branovel.messages.LoopbackMessage;

public class TCPReceiverThread extends Thread{

	/**
	 * Referenz auf ConnectionInformation
	 */
	private ConnectionInformation connectionInformation;
	
	/**
	 * Referenz auf Queeue in der Nachrichten abgelegt 
	 * werden um sie an den ReceiverThread zu Versenden
	 */
	private Queue<LoopbackMessage> loopbackMessageQueue;
	
	/**
	 * Referenz auf die FileMessage mit der er erzeugt wurde
	 */
	private FileMessage fileMessage;
	
	/**
	 * Soll der Thread beendet werden
	 */
	private volatile boolean killAndClean = false;
	
	/**
	 * Only stores the references; nothing is opened until run is called on the started thread.
	 */
	public TCPReceiverThread(ConnectionInformation _connectionInformation, Queue<LoopbackMessage> _loopbackMessageQueue, FileMessage _fileMessage){
		this.connectionInformation = _connectionInformation;
		this.loopbackMessageQueue = _loopbackMessageQueue;
		this.fileMessage = _fileMessage;
	}
	
	public void run(){
		
		// Grab the already created ServerSocket from connectionInformation
		ServerSocket serverSocket = connectionInformation.getTCPServerSocket();
		
		// Create a socket, we accept the connection on serverSocket
		Socket clientSocket = null;
		
		DataInputStream dis = null;
	    DataOutputStream dos = null;

	    FileOutputStream fos = null;

	    // Kept as a long so that totals for files larger than an int can hold are not cut short.
	    long receivedBytesTotal = 0;
	    int receivedBytes = 0;
	    byte[] buffer = new byte[64];
	    
	    // This first check comes before the blocking accept, so a transfer cancelled before the
	    // thread got this far never waits for a connection.
	    if (this.killAndClean)
        	return;
	    
		try {
			// Blocks until the peer connects. The flag is not looked at while waiting here, so a
			// cancellation takes effect only once accept returns.
			clientSocket = serverSocket.accept();
		} catch (IOException e) {
			System.err.println("TCP RECEIVER (SERVER) THREAD: Could not accept connection on port " + this.connectionInformation.getTCPLocalPort());
			
			// Build and send abord message
			fileMessage.setAction(FileMessage.actions.ABORD);
            // Failures send ABORD with direction TOSENDER; those after accept then end through the
            // cancellation below, which sends it with direction TORECEIVER.
            LoopbackMessage loopbackMessage = new LoopbackMessage(LoopbackMessage.directions.TOSENDER, fileMessage);
            loopbackMessageQueue.addLast(loopbackMessage);
            
            System.err.println("TCP RECEIVER (SERVER) THREAD: Abord message has been sent to client.");
            
			e.printStackTrace();
			// No socket exists after a failed accept, so this path returns directly instead of
			// going through a close.
			return;
		}
		
		if (this.killAndClean){
			try {
				clientSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Build and send abord message
			fileMessage.setAction(FileMessage.actions.ABORD);
            LoopbackMessage loopbackMessage = new LoopbackMessage(LoopbackMessage.directions.TORECEIVER, fileMessage);
            loopbackMessageQueue.addLast(loopbackMessage);
			
			return;
		}
			
	    
	    // Get input from the client
	    try {
			dis = new DataInputStream(clientSocket.getInputStream());
		} catch (IOException e) {
			System.err.println("TCP RECEIVER (SERVER) THREAD: Could not open DataInputStream of socket");
			
			// Build and send abord message
			fileMessage.setAction(FileMessage.actions.ABORD);
            LoopbackMessage loopbackMessage = new LoopbackMessage(LoopbackMessage.directions.TOSENDER, fileMessage);
            loopbackMessageQueue.addLast(loopbackMessage);
            
            System.err.println("TCP RECEIVER (SERVER) THREAD: Abord message has been sent to client.");
            
			e.printStackTrace();
			this.killAndClean = true;
		}
	    
	    if (this.killAndClean){
	    	try {
				clientSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}	    	
	    	// Build and send abord message
			fileMessage.setAction(FileMessage.actions.ABORD);
            LoopbackMessage loopbackMessage = new LoopbackMessage(LoopbackMessage.directions.TORECEIVER, fileMessage);
            loopbackMessageQueue.addLast(loopbackMessage);
	    	
	    	return;
	    }
	    
		// Write buffer to file
		try {
			// getName keeps only the last path element, so a name such as "docs/report.txt" is
			// written as "report.txt" in the working directory. An existing file of that name is
			// truncated.
			fos = new FileOutputStream(new File(fileMessage.getFileName()).getName());
		} catch (FileNotFoundException e) {
			System.err.println("TCP RECEIVER (SERVER) THREAD: Could not write to file " + fileMessage.getFileName());
			
			// Build and send abord message
			fileMessage.setAction(FileMessage.actions.ABORD);
	        LoopbackMessage lMsg = new LoopbackMessage(LoopbackMessage.directions.TOSENDER, fileMessage);
	        this.loopbackMessageQueue.addLast(lMsg);
	        
	        System.err.println("TCP RECEIVER (SERVER) THREAD: Abord message has been sent to client.");
			
			e.printStackTrace();
			this.killAndClean = true;
		}
		
		if (this.killAndClean){
			try {
				clientSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Build and send abord message
			fileMessage.setAction(FileMessage.actions.ABORD);
            LoopbackMessage lMsg = new LoopbackMessage(LoopbackMessage.directions.TORECEIVER, fileMessage);
            this.loopbackMessageQueue.addLast(lMsg);
			return;
		}
		
	    dos = new DataOutputStream(fos);

		// Another thread may set the flag at any moment, so it is checked again even though no
		// step in between can set it here.
		if (this.killAndClean){
			try {
				clientSocket.close();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Build and send abord message
			fileMessage.setAction(FileMessage.actions.ABORD);
            LoopbackMessage lMsg = new LoopbackMessage(LoopbackMessage.directions.TORECEIVER, fileMessage);
            this.loopbackMessageQueue.addLast(lMsg);
			return;
		}
	    
	    do {
	    	try {
				// Blocks until data arrives. It returns -1 once the sending side closes its
				// socket, and that is what ends the loop.
				receivedBytes = dis.read(buffer);
			} catch (IOException e) {
				e.printStackTrace();
				this.killAndClean = true;
			}
	    	
			if (this.killAndClean){
				try {
					clientSocket.close();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Build and send abord message
				fileMessage.setAction(FileMessage.actions.ABORD);
				LoopbackMessage lMsg = new LoopbackMessage(LoopbackMessage.directions.TORECEIVER, fileMessage);
				this.loopbackMessageQueue.addLast(lMsg);
				return;
			}
			
			// Skips the -1 returned at end of stream, so the total only counts bytes actually
			// received.
			if (receivedBytes > 0)
				receivedBytesTotal += receivedBytes;
			
			try {
				// Only the bytes actually read belong to the file
				if (receivedBytes > 0)
					fos.write(buffer, 0, receivedBytes);
			} catch (IOException e) {
				e.printStackTrace();
				this.killAndClean = true;
			}
			
			if (this.killAndClean){
				try {
					clientSocket.close();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Build and send abord message
				fileMessage.setAction(FileMessage.actions.ABORD);
				LoopbackMessage lMsg = new LoopbackMessage(LoopbackMessage.directions.TORECEIVER, fileMessage);
				this.loopbackMessageQueue.addLast(lMsg);
				return;
			}
			
			// Also sent on the final pass where read returned -1, which repeats the last total.
			// For example, reads of 64, 64 and 22 bytes followed by -1 report 64, 128, 150 and
			// 150.
			FileTransferProgressMessage ftpm = new FileTransferProgressMessage(this.fileMessage, receivedBytesTotal);
						
			LoopbackMessage lMsg = new LoopbackMessage(LoopbackMessage.directions.TORECEIVER,ftpm);
			this.loopbackMessageQueue.addLast(lMsg);
			
	    } while (receivedBytes > 0);
	    
	    
	    // This is the normal end after the peer closed the connection. No ABORD is queued, and the
	    // last progress message is the only sign of completion.
	    try {
	    	clientSocket.close();
	    	fos.close();
	    } catch (IOException e) {
			e.printStackTrace();
	    }
	    
	}
	
	/**
	 * Gives the hash of the FileMessage this thread was created with, so the transfer it serves
	 * can be identified.
	 */
	public int getHashOfFile(){
    	return this.fileMessage.getHash();
    }
    
    /**
     * Only sets the flag. The thread stops at its next check, which can come late if it is blocked
     * in accept or read.
     */
    public void killAndClean(){
    	this.killAndClean = true;
    }
	
}
