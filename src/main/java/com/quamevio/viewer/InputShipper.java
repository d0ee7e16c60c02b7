/*
 * Encodes input events as short big-endian records and hands them to a background thread that
 * writes them, oldest first, to a ByteSink. handle and ShipperThread share one list, guarded by
 * the list's own monitor. handle appends and notifies, while the thread waits, takes the head and
 * writes it outside the lock. setSink must run before handle can queue anything, and both setSink
 * and stop interrupt any running thread.
 */
package com.quamevio.viewer;

import com.seltaren.log.Log2;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The InputShipper is responsible for queueing input events received via
 * handle() and writing them to the supplied ByteSink in the wire format
 * using a separate thread.
 */
public class InputShipper extends com.quamevio.viewer.InputHandler { 

  static String TAG = "ECInputShipper:";
  private List<ByteArrayOutputStream> queue;
  ByteSink sink;
  private ShipperThread shipper;
   
  void setSink(ByteSink byteSink) {
  	this.sink = byteSink;
  	if ( shipper != null ) {
  		shipper.interrupt();
  		shipper = null;
  	}
  	// A null sink leaves no queue and no thread, so handle then returns false without encoding.
  	queue = null;
  	if ( this.sink != null ) {
  		queue = new ArrayList<ByteArrayOutputStream>();
  		shipper = new ShipperThread(this.sink, queue);
  		shipper.start();
  	}
  }
  
  /**
   * Encode the event in the wire format and queue it for the ByteSink.
   */
  @Override
  public boolean handle(InputEvent event) {
    boolean result = false;

    if ( sink != null ) {
      try {
        ByteArrayOutputStream baos;
        switch(event.type) {
          case 0:
          case 1:
          case 2:
          case 4:
          case 5:
            // Types 0-2 (buttons) and 4-5 (keys) write type, a 16-bit sequence and buttons (a key's
            // code), 4 bytes in big-endian order.
            baos = new ByteArrayOutputStream(1+2+1);
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeByte(event.type);
            dos.writeShort(event.sequence);
            dos.writeByte(event.buttons);
            break;
  
          case 3:
            // Types 3 and 7 share one 8-byte layout: type, x, y, modifiers, delta. writeShort
            // keeps only the low 16 bits, so x = 70000 goes out as 4464.
            baos = new ByteArrayOutputStream(1+2+2+1+2);
            dos = new DataOutputStream(baos);
            dos.writeByte(event.type);
  
            dos.writeShort(event.x);
            dos.writeShort(event.y);
  
            dos.writeByte(event.modifiers);
  
            dos.writeShort(event.delta);
            break;
  
          case 7:
            baos = new ByteArrayOutputStream(1+2+2+1+2);
            dos = new DataOutputStream(baos);
            dos.writeByte(event.type);
            dos.writeShort(event.x);
            dos.writeShort(event.y);
            dos.writeByte(event.modifiers);
            dos.writeShort(event.delta);
            break;
  
          case 6:
        	  // Type 6 is sent as the type byte alone.
        	  baos = new ByteArrayOutputStream(1);
        	  dos = new DataOutputStream(baos);
        	  dos.writeByte(event.type);
              break;
  
        default:
          // Unknown types are neither queued nor passed to the next handler.
          return result;
        }
        
        synchronized ( queue ) {
        	queue.add(baos);
        	queue.notify();
        }
      }
      catch ( Exception ex ) {
        // An encoding failure also stops the event before it reaches the next handler.
        return result;
      }
      result = next == null ? true : next.handle(event);
    }
    return result;
  }
  
  public void stop() {
	  if ( shipper != null ) {
		  shipper.interrupt();
		  shipper = null;
	  }
	  queue = null;
	  sink = null;
  }
  
  private static class ShipperThread extends Thread {
 	 /**
 	  * The thread keeps its own references, so replacing the fields in setSink does not redirect
 	  * it.
 	  */
 	 private List<ByteArrayOutputStream> queue;
 	 private ByteSink sink;
 		 
 	 public ShipperThread(ByteSink sink, List<ByteArrayOutputStream> queue) {
 		 this.queue = queue;
 		 this.sink = sink;
 	 }
 	 
 	 @Override
 	 public void run() {
 		 try {
 	   	while (true) {
 	   		ByteArrayOutputStream baos; 
 	   		synchronized ( queue ) {
 	   			// The loop re-checks after each wake-up, so a notify while the list is empty just
 	   			// waits again.
 	   			while ( queue.size() == 0 ) {
 	   				queue.wait();
 	   			}
 	   			
 	   			baos = queue.get(0);
 	   			queue.remove(0);
 	   		}
 	   		// Writing outside the lock keeps handle from blocking on a slow sink; an exception
 	   		// from write ends the thread.
 	   		sink.write(baos.toByteArray());
 	    }
 	   }
 		 catch ( InterruptedException ex ) {
 		 	Log2.debug(TAG + "ShipperThread: interrupted");
 		 } catch ( Exception ex ) {
 		 	Log2.debug(TAG + "ShipperThread: Exception");
 		 }
 	 }
  }  
}
