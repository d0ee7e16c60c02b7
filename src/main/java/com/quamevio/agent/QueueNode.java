/*
 * One string value plus a link to the following node.
 */
package com.quamevio.agent;

class QueueNode {
	QueueNode next;
	String value;
	
	QueueNode(QueueNode next, String value) {
		this.next = next;
		this.value = value;
	}
}
