/*
 * Listener with six callbacks, two of which carry a long value.
 */
package unnamed;

public interface PlaybackCallbacks {

    void onValueChanged(long value);

    void onStart();

    void onStop();

    void onComplete();

    void onValueCommitted(long value);

    void onCancel();
}
