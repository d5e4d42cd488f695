/*
 * Single-method callback that receives a dh6 event through onEvent.
 */
package unnamed;

public interface ResultCallback2 {
  void onEvent(dh6 event);
}
