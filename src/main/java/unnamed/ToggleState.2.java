/*
 * Protocol enum of three toggle states plus UNRECOGNIZED. For UNRECOGNIZED, getNumber reports a
 * failure through ErrorReporter and returns 0 if that call returns.
 */
package unnamed;

public enum ToggleState implements ProtoEnum {
    UNSET(0),
    DISABLED(1),
    ENABLED(2),
    UNRECOGNIZED(-1);

    public final int value;

    ToggleState(int i) {
        this.value = i;
    }

    @Override
    public final int getNumber() {
        if (this != UNRECOGNIZED) {
            return this.value;
        }
        ErrorReporter.fail("Can't get the number of an unknown enum value.");
        return 0;
    }
}
