/*
 * Holds a command (key) and its data (value) while it waits in AgentMessenger's queue.
 */
package com.quamevio.viewer.Authentication;

public class QueuedCommand {
   String key;
   String value;

   QueuedCommand(String key, String value) {
      this.key = key;
      this.value = value;
   }
}
