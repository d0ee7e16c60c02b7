/*
 * A single-method contract that receives one key event as raw integers, together with the message
 * queue it belongs to.
 */
package app.dispatch;

import com.quamevio.agent.MessageQueue;

public interface KeyHandler
{
    public static final int HANDLED_FLAG = 32;
    
    boolean dispatch(final MessageQueue queue, final int eventType, final int keyCode, final int keyChar, final int location, final int modifiers);
}
