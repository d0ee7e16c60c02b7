/*
 * Declares onFinish and onTick, the same pair of callbacks that RepeatingTimer declares abstract.
 */
package formula;

public interface TimerCallback {
    void onFinish();

    void onTick();
}
