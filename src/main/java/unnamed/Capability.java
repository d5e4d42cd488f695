/*
 * Numbered capability enum that maps numbers to constants and back, with UNRECOGNIZED standing for
 * any number outside the known set.
 */
package unnamed;

public enum Capability implements NumberedEnum {
    CAP_UNUSED(0),
    CAP_PACKET_TRAILER(1),
    CAP_COMPRESSION_DEFLATE_RAW(2),
    UNRECOGNIZED(-1);
    public final int number;

    private Capability(int number)
    {
        this.number = number;
        return;
    }

    public static Capability forNumber(int value)
    {
        // Returns null, not UNRECOGNIZED, for any value other than 0, 1 or 2, so forNumber(5) is
        // null.
        Capability result = null;
        switch (value) {
            case 0:
                result = CAP_UNUSED;
                break;
            case 1:
                result = CAP_PACKET_TRAILER;
                break;
            case 2:
                result = CAP_COMPRESSION_DEFLATE_RAW;
                break;
        }
        return result;
    }

    @Override
    public final int getNumber()
    {
        // UNRECOGNIZED's stored -1 is never returned here; the call passes a message to
        // Failures.illegalArgument and then returns 0.
        if (this == UNRECOGNIZED) {
            Failures.illegalArgument("Can\'t get the number of an unknown enum value.");
            return 0;
        } else {
            return this.number;
        }
    }
}
