/*
 * Enum of stream sources, each carrying a number; UNRECOGNIZED uses -1 for values outside the
 * known set.
 */
package unnamed;

public enum StreamSource implements unnamed.NumberedEnum {
    CLOUD_AGENT(0),
    FORWARDED(1),
    CONNECTOR_WHATSAPP(2),
    CONNECTOR_TWILIO(3),
    BRIDGE_RTSP(4),
    SIMULATION(5),
    UNRECOGNIZED(-1);

    public final int number;

    StreamSource(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        // UNRECOGNIZED has no real number, so asking for it goes to the throw helper; return 0 is
        // reached only if that helper returns.
        if (this == UNRECOGNIZED) {
            unnamed.ThrowHelper.throwIllegalArgumentMessage("Can't get the number of an unknown enum value.");
            return 0;
        }
        return this.number;
    }
}
