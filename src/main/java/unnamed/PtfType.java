/*
 * Maps three named values to the fixed wire numbers 0, 1 and 2, with UNRECOGNIZED (-1) standing
 * for any other number.
 */
package unnamed;

public enum PtfType implements EnumNumbered {
  /**
   * <code>PTF_USER_TIMESTAMP = 0;</code>
   */
  PTF_USER_TIMESTAMP(0),
  /**
   * <code>PTF_FRAME_ID = 1;</code>
   */
  PTF_FRAME_ID(1),
  /**
   * <code>PTF_USER_DATA = 2;</code>
   */
  PTF_USER_DATA(2),
  UNRECOGNIZED(-1),

  ;

  public final int number;

  PtfType(int number) {
    this.number = number;
  }

  @Override
  public final int
  getNumber() {
    // UNRECOGNIZED has no wire number, so an error is reported and 0 is returned instead of -1; 0
    // is also PTF_USER_TIMESTAMP's number.
    if (this == UNRECOGNIZED) {
      ErrorReporter.report("Can't get the number of an unknown enum value.");
      return 0;
    }
    return number;
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   */
  public static PtfType fromNumber(int value) {
    // Any other number, -1 included, yields null rather than UNRECOGNIZED, so callers must check
    // for null.
    switch (value) {
      case 0: return PTF_USER_TIMESTAMP;
      case 1: return PTF_FRAME_ID;
      case 2: return PTF_USER_DATA;
      default: return null;
    }
  }
}
