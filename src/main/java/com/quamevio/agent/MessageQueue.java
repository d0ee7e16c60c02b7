package com.quamevio.agent;

/**
 * Blocking FIFO kept as a circular list held by its tail. tail.next is the head, and a null tail
 * means empty.
 */
public class MessageQueue {
	private QueueNode tail = null;
	
	MessageQueue() {
	}
	
	public synchronized void enqueue(String value) {
		if (tail == null) {
			// Queue is empty
			tail = new QueueNode(null, value);
			tail.next = tail;
		} else {
			// Queue is not empty
			tail.next = new QueueNode(tail.next, value);
			tail = tail.next;
		}
		
		// If someone's doing a dequeue(), wake them up, they've got something
		this.notify();
	}
	
	public synchronized String dequeue() {
		String value;

		// If the queue is empty, wait until we can dequeue something.
		while (tail == null) {
			try {
				// Interrupts are ignored, so dequeue returns only once a value is available.
				wait();
			} catch (InterruptedException ie) {}
		}
		
		value = tail.next.value;
		if (tail.next == tail) {
			tail = null; // Queue is now empty
		} else {
			tail.next = tail.next.next; // Remove 1st element from the queue
		}

		return value;
	}
}
