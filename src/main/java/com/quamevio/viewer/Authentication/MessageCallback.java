/*
 * Abstract receiver for either a command with its data or an error message.
 */
package com.quamevio.viewer.Authentication;

public abstract class MessageCallback {
   public abstract void onMessage(String command, String data);

   public abstract void onError(String message);
}
