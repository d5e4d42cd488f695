/*
 * Enum of network quality levels carrying wire numbers 0 to 3.
 */
package unnamed;

public enum NetworkQuality implements ProtoEnum {
    POOR(0),
    GOOD(1),
    EXCELLENT(2),
    LOST(3),
    UNRECOGNIZED(-1);

    public final int number;

    NetworkQuality(int i) {
        this.number = i;
    }

    @Override // unnamed.ProtoEnum
    public final int getNumber() {
        // UNRECOGNIZED reports a failure instead of exposing -1, and returns 0 if the report
        // returns.
        if (this == UNRECOGNIZED) {
            ErrorReporter.fail("Can't get the number of an unknown enum value.");
            return 0;
        }
        return this.number;
    }
}
