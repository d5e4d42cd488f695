/*
 * Enum of connector kinds, each with a wire number; the numbers jump from 4 to 7.
 */
package unnamed;

public enum ConnectorType implements ProtoEnum {
    STANDARD(0),
    INGRESS(1),
    EGRESS(2),
    SIP(3),
    AGENT(4),
    CONNECTOR(7),
    BRIDGE(8),
    UNRECOGNIZED(-1);

    public final int number;

    ConnectorType(int i) {
        this.number = i;
    }

    @Override // unnamed.ProtoEnum
    public final int getNumber() {
        // UNRECOGNIZED has no wire number, so asking for one reports a failure and yields 0 if the
        // report returns.
        if (this == UNRECOGNIZED) {
            ErrorReporter.fail("Can't get the number of an unknown enum value.");
            return 0;
        }
        return this.number;
    }
}
