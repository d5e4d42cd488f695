/*
 * Pairs a track group with an immutable list of indices into it, validated on construction and
 * compared by value.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class TrackIndexSet {
    public static final String FIELD_TRACK_GROUP;
    public static final String FIELD_TRACK_INDICES;
    public final TrackGroupInfo trackGroup;
    public final ImmutableCollection2 trackIndices;

    static {
        int sdkLevel = PlatformUtil.sdkInt;
        // Keys are the field indices written in radix 36.
        FIELD_TRACK_GROUP = Integer.toString(0, 36);
        // With radix 36 this key is "1", and the group key above is "0".
        FIELD_TRACK_INDICES = Integer.toString(1, 36);
    }

    public TrackIndexSet(TrackGroupInfo trackGroup, List list) {
        // Testing only the smallest and largest index covers every element: with a group of length
        // 3, [0, 2] passes while [3] or [-1] throws. An empty list skips the test.
        if (!list.isEmpty() && (((Integer)Collections.min(list)).intValue() < 0 || ((Integer)Collections.max(list)).intValue() >= trackGroup.length)) {
            throw new IndexOutOfBoundsException();
        }
        this.trackGroup = trackGroup;
        this.trackIndices = ImmutableCollection2.copyOf(list);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || TrackIndexSet.class != object.getClass()) {
            return false;
        }
        object = (TrackIndexSet)object;
        if (this.trackGroup.equals(((TrackIndexSet)object).trackGroup) && this.trackIndices.equals(((TrackIndexSet)object).trackIndices)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines both fields, the same ones equals compares, so equal sets always hash alike.
        return this.trackGroup.hashCode() + this.trackIndices.hashCode() * 31;
    }
}
