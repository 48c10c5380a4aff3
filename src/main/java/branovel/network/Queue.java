/*
 * Generic FIFO behind every shared buffer. addLast and removeFirst take one lock, and removeFirst
 * waits on a condition until an element arrives, returning null if interrupted. iterator and
 * remove work on the backing list directly, outside that lock.
 */
package branovel.network;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**Thread-sichere Warteschlange, removeFirst blockiert bis ein Element vorhanden ist
 * 
 * @param <E>
 */
public class Queue<E> implements Iterable<E> {
	private final Lock mutex = new ReentrantLock();
	private final Condition notEmpty = mutex.newCondition();
	private LinkedList<E> messageQueue = new LinkedList<E>();
	
	public void addLast(E _message){
		mutex.lock();
		try {
			messageQueue.add(_message);
			notEmpty.signal();
		
		} finally {
			mutex.unlock();
		}
	}
	
	public E removeFirst(){
		mutex.lock();
		E _message;
		try {
			// The loop rechecks after each wakeup, since another taker may have emptied the list
			// or the wait may end spuriously.
			while(messageQueue.size() == 0){
				notEmpty.await();
			}
			_message = messageQueue.removeFirst();		
		} catch(InterruptedException e) {
			_message = null;
			e.printStackTrace();
		} finally {
			mutex.unlock();
		}
		return _message;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Iterable#iterator()
	 */
	public Iterator<E> iterator(){
		// Returns the backing list's own iterator, so its remove deletes from this queue itself.
		return messageQueue.iterator();
	}
	
	public void remove(E e){
		messageQueue.remove(e);
	}
}
