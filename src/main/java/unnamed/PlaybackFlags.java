/*
 * Immutable pair of booleans, written to a Bundle under short keys, with value equality over both
 * flags.
 */
package unnamed;

import android.os.Bundle;

import java.util.Arrays;

public final class PlaybackFlags extends BundleableBase {
    /**
     * The keys are the base-36 strings of 1 and 2, which are "1" and "2".
     */
    public static final String FIELD_FIRST;
    public static final String FIELD_SECOND;
    public final boolean firstFlag;
    public final boolean secondFlag;

    static {
        int sdkInt = Platform.sdkInt;
        FIELD_FIRST = Integer.toString(1, 36);
        FIELD_SECOND = Integer.toString(2, 36);
    }

    public PlaybackFlags() {
        firstFlag = false;
        secondFlag = false;
    }

    /**
     * firstFlag is forced true here, so only the no-argument form yields a false firstFlag, and
     * there secondFlag is false too.
     */
    public PlaybackFlags(boolean secondFlag) {
        this.secondFlag = secondFlag;
        firstFlag = true;
    }

    @Override
    public final boolean getFirstFlag() {
        return firstFlag;
    }

    @Override
    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        // Type 0 is written under the inherited FIELD_TYPE key ahead of the two flags.
        bundle.putInt(FIELD_TYPE, 0);
        bundle.putBoolean(FIELD_FIRST, firstFlag);
        bundle.putBoolean(FIELD_SECOND, secondFlag);
        return bundle;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof PlaybackFlags) {
            PlaybackFlags other = (PlaybackFlags) o;
            if (secondFlag == other.secondFlag && firstFlag == other.firstFlag) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{firstFlag, secondFlag});
    }
}
