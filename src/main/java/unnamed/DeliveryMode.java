/*
 * Protocol enum with wire numbers 0 and 1; UNRECOGNIZED has no number, and asking for one reports
 * a failure through ErrorReporter.
 */
package unnamed;

public enum DeliveryMode
    implements ProtoEnum
{
  RELIABLE(0),

  LOSSY(1),

  UNRECOGNIZED(-1);


  public final int number;

  private DeliveryMode(int number) {
    this.number = number;
  }

  @Override
  public final int getNumber() {
    if (this != UNRECOGNIZED) {
      return number;
    }
    ErrorReporter.fail(
        "Can't get the number of an unknown enum value.");
    return 0;
  }


}
