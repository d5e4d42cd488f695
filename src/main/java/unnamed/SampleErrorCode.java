/*
 * Error codes in which each constant carries its wire number, while UNRECOGNIZED stands for
 * numbers not listed.
 */
package unnamed;

public enum SampleErrorCode implements NumberedEnum {
    SE_UNKNOWN(0),
    SE_CODEC_UNSUPPORTED(1),
    SE_TRACK_NOTFOUND(2),
    UNRECOGNIZED(-1);

    public final int number;

    SampleErrorCode(int number) {
        this.number = number;
    }

    @Override // unnamed.NumberedEnum
    public final int getNumber() {
        // UNRECOGNIZED has no real number, so asking for it fails rather than returning -1.
        if (this == UNRECOGNIZED) {
            ThrowHelper.throwIllegalArgumentMessage("Can't get the number of an unknown enum value.");
            return 0;
        }
        return this.number;
    }
}
