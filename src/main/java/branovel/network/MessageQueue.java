/*
 * Blocking FIFO of Messages guarded by one lock. addLast appends and wakes one waiter, and
 * removeFirst waits until an element is present.
 */
package branovel.network;

import java.util.LinkedList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import branovel.messages.Message;

public class MessageQueue {
	private final Lock mutex = new ReentrantLock();
	private final Condition notEmpty = mutex.newCondition();
	private LinkedList<Message> messageQueue = new LinkedList<Message>();
	
	public void addLast(Message _message){
		mutex.lock();
		try {
			messageQueue.add(_message);
			notEmpty.signal();
		
		} finally {
			mutex.unlock();
		}
	}
	public Message removeFirst(){
		mutex.lock();
		Message _message;
		try {
			// The loop rechecks emptiness after each wakeup, because another taker may have
			// emptied the list first or the wait may end spuriously.
			while(messageQueue.size() == 0){
				notEmpty.await();
			}
			_message = messageQueue.removeFirst();		
		} catch(InterruptedException e) {
			// On interruption the method returns null instead of throwing.
			_message = null;
			e.printStackTrace();
		} finally {
			mutex.unlock();
		}
		return _message;
	}
}
