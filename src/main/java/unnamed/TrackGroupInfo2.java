/*
 * Holds one track group with per-track support codes and selection flags, copied from the caller,
 * and compares and hashes by value. The constructor requires both arrays to match the group's
 * length, and adaptive is true only for groups of more than one track.
 */
package unnamed;

import java.util.Arrays;

public final class TrackGroupInfo2 {
    /**
     * These evaluate to the base-36 strings "0", "1", "3" and "4".
     */
    public static final String FIELD_INDEX_0 = Integer.toString(0, 36);
    public static final String FIELD_INDEX_1 = Integer.toString(1, 36);
    public static final String FIELD_INDEX_3 = Integer.toString(3, 36);
    public static final String FIELD_INDEX_4 = Integer.toString(4, 36);
    public final boolean adaptive;
    public final int length;
    public final TrackGroupInfo group;
    public final int[] trackSupport;
    public final boolean[] trackSelected;

    static {
        int sdkInt = PlatformUtil.sdkInt;
    }

    /**
     * Both arrays must have exactly group.length entries or checkArgument rejects them. They are
     * cloned so that later changes by the caller do not alter this object.
     */
    public TrackGroupInfo2(TrackGroupInfo group, boolean adaptiveSupported, int[] support, boolean[] selected) {
        int length = group.length;
        this.length = length;
        boolean sizesMatch = false;
        if (length == support.length && length == selected.length) {
            sizesMatch = true;
        }
        Checks.checkArgument(sizesMatch);
        this.group = group;
        // A single-track group is never adaptive: length 1 gives false even when adaptiveSupported
        // is true.
        this.adaptive = adaptiveSupported && length > 1;
        this.trackSupport = (int[]) support.clone();
        this.trackSelected = (boolean[]) selected.clone();
    }

    public final boolean isTrackSupported(int index) {
        // Only a support code of exactly 4 counts; an index outside the array throws.
        return this.trackSupport[index] == 4;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || TrackGroupInfo2.class != obj.getClass()) {
            return false;
        }
        TrackGroupInfo2 other = (TrackGroupInfo2) obj;
        if (this.adaptive != other.adaptive || !this.group.equals(other.group) || !Arrays.equals(this.trackSupport, other.trackSupport) || !Arrays.equals(this.trackSelected, other.trackSelected)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses the same four fields as equals with multiplier 31; length is left out because it
        // follows from group.
        return Arrays.hashCode(this.trackSelected) + ((Arrays.hashCode(this.trackSupport) + (((this.group.hashCode() * 31) + (this.adaptive ? 1 : 0)) * 31)) * 31);
    }
}
