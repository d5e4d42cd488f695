/*
 * Maps DISCONNECT, RESUME and RECONNECT to the wire numbers 0, 1 and 2; UNRECOGNIZED has no number
 * of its own.
 */
package unnamed;

public enum ConnectionAction implements EnumNumbered {
  /**
   * <code>DISCONNECT = 0;</code>
   */
  DISCONNECT(0),
  /**
   * <code>RESUME = 1;</code>
   */
  RESUME(1),
  /**
   * <code>RECONNECT = 2;</code>
   */
  RECONNECT(2),
  UNRECOGNIZED(-1),

  ;

  public final int number;

  ConnectionAction(int number) {
    this.number = number;
  }

  @Override
  public final int
  getNumber() {
    // Reports an error and returns 0, the same number as DISCONNECT.
    if (this == UNRECOGNIZED) {
      ErrorReporter.report("Can't get the number of an unknown enum value.");
      return 0;
    }
    return number;
  }
}
