/*
 * Lists connection commands with their wire numbers. UNRECOGNIZED (-1) has no usable number, so
 * getNumber calls Checks.fail for it.
 */
package unnamed;

public enum ConnectionCommand implements NumberedEnum {
    DISCONNECT(0),
    RESUME(1),
    RECONNECT(2),
    UNRECOGNIZED(-1);

    public final int number;

    @Override
    public final int getNumber() {
        if (this != UNRECOGNIZED) {
            return this.number;
        }
        Checks.fail("Can't get the number of an unknown enum value.");
        return 0;
    }

    ConnectionCommand(int i) {
        this.number = i;
    }
}
