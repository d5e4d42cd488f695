/*
 * Maps call types to fixed numbers that skip 5 and 6, so a number is not the ordinal: CONNECTOR
 * has ordinal 5 but number 7.
 */
package unnamed;

public enum CallType implements NumberedEnum {
    STANDARD(0),
    INGRESS(1),
    EGRESS(2),
    SIP(3),
    AGENT(4),
    CONNECTOR(7),
    BRIDGE(8),
    UNRECOGNIZED(-1);

    public final int number;

    CallType(int number) {
        this.number = number;
    }

    @Override // unnamed.NumberedEnum
    public final int getNumber() {
        if (this != UNRECOGNIZED) {
            return this.number;
        }
        ThrowHelper.throwIllegalArgumentMessage("Can't get the number of an unknown enum value.");
        return 0;
    }
}
