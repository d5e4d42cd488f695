/*
 * Maps connection modes to the numbers 0 and 1. Asking UNRECOGNIZED for its number reports an
 * error instead of exposing its -1, and returns 0 if the report returns.
 */
package unnamed;

public enum ConnectionMode implements EnumNumbered {
    Standard(0),
    Cloud(1),
    UNRECOGNIZED(-1);

    public final int number;

    ConnectionMode(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        if (this != UNRECOGNIZED) {
            return this.number;
        }
        ErrorReporter.report("Can't get the number of an unknown enum value.");
        return 0;
    }
}
