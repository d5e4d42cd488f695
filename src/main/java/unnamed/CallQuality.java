/*
 * Maps call quality levels to fixed numbers; getNumber gives each constant's number but sends
 * UNRECOGNIZED to ThrowHelper rather than return its -1.
 */
package unnamed;

public enum CallQuality implements NumberedEnum {
    POOR(0),
    GOOD(1),
    EXCELLENT(2),
    LOST(3),
    UNRECOGNIZED(-1);

    public final int number;

    CallQuality(int number) {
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
