/*
 * Participant states numbered 0 to 3, plus UNRECOGNIZED holding -1.
 */
package unnamed;

public enum ParticipantState implements ProtoEnum {
    JOINING(0),
    JOINED(1),
    ACTIVE(2),
    DISCONNECTED(3),
    UNRECOGNIZED(-1);

    public final int value;

    ParticipantState(int number) {
        this.value = number;
    }

    @Override
    public final int getNumber() {
        // UNRECOGNIZED reports a failure; the 0 below is reached only if ErrorReporter.fail
        // returns.
        if (this != UNRECOGNIZED) {
            return this.value;
        }
        ErrorReporter.fail("Can't get the number of an unknown enum value.");
        return 0;
    }
}
