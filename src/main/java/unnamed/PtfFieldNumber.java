/*
 * Enum of numbered fields plus an UNRECOGNIZED sentinel with number -1.
 */
package unnamed;

public enum PtfFieldNumber implements NumberedEnum {
    PTF_USER_TIMESTAMP(0),
    PTF_FRAME_ID(1),
    PTF_USER_DATA(2),
    UNRECOGNIZED(-1);

    public final int number;

    PtfFieldNumber(int number) {
        this.number = number;
    }

    /**
     * Maps 0, 1 and 2 to their constants. Any other value, including -1, gives null, not
     * UNRECOGNIZED.
     */
    public static PtfFieldNumber fromNumber(int i) {
        if (i == 0) {
            return PTF_USER_TIMESTAMP;
        }
        if (i == 1) {
            return PTF_FRAME_ID;
        }
        if (i != 2) {
            return null;
        }
        return PTF_USER_DATA;
    }

    @Override // unnamed.NumberedEnum
    public final int getNumber() {
        // UNRECOGNIZED has no usable number, so asking for it fails. The return 0 runs only if the
        // helper returns.
        if (this == UNRECOGNIZED) {
            ThrowHelper.throwIllegalArgumentMessage("Can't get the number of an unknown enum value.");
            return 0;
        }
        return this.number;
    }
}
