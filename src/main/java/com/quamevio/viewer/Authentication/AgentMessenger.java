/*
 * Exchanges queued commands with one peer agent through shared variables in a VariableStore, with
 * one command in flight at a time. configure2 picks the peer name and the four keys this side
 * writes and reads, and the two roles use mirrored keys. sendMessage2 only queues a command.
 * checkUpdate2 is polled repeatedly: it sends the next command once the peer has echoed the
 * previous id, and it passes any new peer command to the AuthHandler before echoing it back. Sends
 * and receipts end with a flush of the channel.
 */
package com.quamevio.viewer.Authentication;

import com.quamevio.agent.Agent;
import com.quamevio.agent.VariableStore;
import com.quamevio.support.TraceLog;

import java.util.Vector;

public class AgentMessenger {
   /**
    * Guards pendingQueue, busy and messageId; the receiving half of checkUpdate2 runs outside it.
    */
   protected Object lock = new Object();
   /**
    * Id of the last command sent; it is pre-incremented for each send, so the first command goes
    * out as 1001.
    */
   protected int messageId = 1000;
   /**
    * True from sending a command until the peer echoes its id; set false when the queue is found
    * empty.
    */
   protected boolean busy = false;
   protected Agent channel = null;
   protected VariableStore store = null;
   protected String peerId = "master";
   protected AuthHandler handler = null;
   protected boolean master = false;
   /**
    * Newest command sits at index 0 and oldest at the end, so taking lastElement gives first-in,
    * first-out order.
    */
   protected Vector pendingQueue = new Vector();
   /**
    * Set by configure2; this side's send keys are the peer's receive keys, and the reverse.
    */
   protected String sendCmdKey;
   protected String sendDataKey;
   protected String recvCmdKey;
   protected String recvDataKey;

   protected String readSendCmd() {
      return this.master?this.store.getMasterVar(this.sendCmdKey):this.store.getLocalVar(this.sendCmdKey);
   }

   /**
    * The peer echoes a received command into its own copy of our send key, so this value is the
    * acknowledgment.
    */
   protected String readSendCmdForPeer() {
      return this.store.getVar(this.peerId, this.sendCmdKey);
   }

   protected String readRecvCmd() {
      return this.master?this.store.getMasterVar(this.recvCmdKey):this.store.getLocalVar(this.recvCmdKey);
   }

   /**
    * Peer's copy of our receive key, which is the peer's send key: its latest outgoing command.
    */
   protected String readRecvCmdForPeer() {
      return this.store.getVar(this.peerId, this.recvCmdKey);
   }

   protected String readRecvDataForPeer() {
      return this.store.getVar(this.peerId, this.recvDataKey);
   }

   /**
    * Data is stored before the command, matching the reader in checkUpdate2, which reacts to a
    * changed command and only then fetches the data.
    */
   protected void setSendVars(String command, String data) {
      TraceLog.debug("ECAgentMessenger::setSendVars_([" + command + "] [" + data + "])");
      this.writeValue(this.sendDataKey, data);
      this.writeValue(this.sendCmdKey, command);
      this.channel.flush();
   }

   protected void queueCommand(String command, String data) {
      synchronized(this.lock) {
         TraceLog.debug("queueing command:[" + command + "][" + data + "]");
         // Queueing A then B gives [B, A], so A is sent first.
         this.pendingQueue.insertElementAt(new QueuedCommand(command, data), 0);
      }
   }

   protected void writeValue(String key, String value) {
      if(this.master) {
         this.store.setMasterVar(key, value);
      } else {
         this.store.setVar(key, value);
      }

   }

   /**
    * Sends the oldest queued command with a fresh id and marks busy. With an empty queue it clears
    * busy and, when sendNone is set, publishes "none" with empty data, which the reading side of
    * checkUpdate2 skips.
    */
   protected void sendNextCommand(boolean sendNone) {
      synchronized(this.lock) {
         if(this.pendingQueue.size() > 0) {
            this.busy = true;
            QueuedCommand next = (QueuedCommand)this.pendingQueue.lastElement();
            this.pendingQueue.removeElement(next);
            // commands are sent as "<id>&<command>"
            String prefix = Integer.toString(++this.messageId) + "&";
            // With messageId at 1000 and queued command X, this writes "1001&X" together with the
            // queued data.
            this.setSendVars(prefix + next.key, next.value);
         } else {
            this.busy = false;
            if(sendNone) {
               this.setSendVars("none", "");
            }
         }

      }
   }

   /**
    * Only queues; the command goes out from a later checkUpdate2 poll or from configure2.
    */
   public void sendMessage2(String command, String data) {
      TraceLog.debug("ECAgentMessenger::sendMessage([" + command + "] [" + data + "])");
      this.queueCommand(command, data);
   }

   /**
    * Counts waiting commands; a sent but unacknowledged command is no longer in the queue.
    */
   public int pendingCount() {
      synchronized(this.lock) {
         return this.pendingQueue.size();
      }
   }

   public void setHandler(AuthHandler handler) {
      this.handler = handler;
   }

   /**
    * Poll step: first advances the send side, then processes one incoming command if the peer's
    * value changed since the last echo.
    */
   public void checkUpdate2() {
      synchronized(this.lock) {
         String sentCmd = this.readSendCmdForPeer();
         if(!this.busy) {
            // Passing false keeps idle polls from rewriting "none" each time.
            this.sendNextCommand(false);
         } else if(sentCmd.startsWith(Integer.toString(this.messageId))) {
            // the peer has acknowledged the last sent command
            this.sendNextCommand(true);
         }
      }

      // What this side last echoed; if it equals the peer's command, that command was already
      // handled.
      String lastCmd = this.readRecvCmd();
      String peerCmd = this.readRecvCmdForPeer();
      if(!StringUtil.isEqual(lastCmd, peerCmd)) {
         if(!StringUtil.isEqual(peerCmd, "none")) {
            int separator = peerCmd.indexOf("&", 0);
            // A value without & is logged and left unechoed and unflushed, so the same value is
            // seen again on the next poll.
            if(separator == -1) {
               TraceLog.warn("ECAgentMessenger::checkUpdate() ### bad message format ### [" + peerCmd + "]" + peerCmd);
               return;
            }

            // For "1001&X", id is "1001" and command is "X"; only the first & splits.
            String id = peerCmd.substring(0, separator);
            String command = peerCmd.substring(separator + 1);
            TraceLog.debug("ECAgentMessenger *** Received[" + id + "|" + command + "] idx[" + separator + "] ***");
            if(this.handler != null) {
               // The returned AuthState is not used here; with no handler the command is still
               // echoed.
               this.handler.authenticate(command, this.readRecvDataForPeer());
            }

            // Echoing the full value marks it handled and tells the peer that its id arrived.
            this.writeValue(this.recvCmdKey, peerCmd);
         }

         this.channel.flush();
      }

   }

   /**
    * Must run before polling, since store, channel and the keys start null.
    */
   public void configure2(Agent channel, VariableStore store, long remoteAgentId, boolean master) {
      TraceLog.debug("ECAgentMessenger::configure() remoteAgentID:" + String.valueOf(remoteAgentId) + " bMaster=" + String.valueOf(master));
      this.channel = channel;
      this.store = store;
      // -1 selects "master"; id 7 gives "agent7".
      this.peerId = remoteAgentId == -1L?"master":"agent" + String.valueOf(remoteAgentId);
      this.master = master;
      if(master) {
         this.sendCmdKey = "pushCmdR";
         this.sendDataKey = "pushData";
         this.recvCmdKey = "pushCmd";
         this.recvDataKey = "pushDataR";
      } else {
         this.sendCmdKey = "pushCmd";
         this.sendDataKey = "pushDataR";
         this.recvCmdKey = "pushCmdR";
         this.recvDataKey = "pushData";
      }

      // Publishes "none" when nothing is queued yet; otherwise sends the first queued command.
      this.sendNextCommand(true);
   }
}
