/*
 * Metadata entry holding slow-motion segments, checked at construction to be in order and free of
 * overlap. It carries no wrapped format or bytes and adds nothing to a metadata builder. Equality,
 * hashing and parceling all work on the segment list alone.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class SlowMotionData implements MetadataEntry {
    public static final Parcelable.Creator<SlowMotionData> CREATOR = new MetadataCreator(19);
    public final ArrayList segments;

    public SlowMotionData(ArrayList segments) {
        this.segments = segments;
        // Each segment must start no earlier than the previous one ends
        boolean overlapping = false;
        if (!segments.isEmpty()) {
            // For example, [0,100] then [100,200] passes because 100 is not below 100, while
            // [0,100] then [50,150] fails; a segment starting before an earlier one also fails, so
            // the list must already be sorted.
            long previousEnd = ((SlowMotionSegment) segments.get(0)).end;
            int i = 1;
            while (true) {
                if (i < segments.size()) {
                    if (((SlowMotionSegment) segments.get(i)).start < previousEnd) {
                        overlapping = true;
                        break;
                    }
                    previousEnd = ((SlowMotionSegment) segments.get(i)).end;
                    i++;
                } else {
                    break;
                }
            }
        }
        // An empty list or a list with one segment always passes this check.
        Assertions.checkArgument(!overlapping);
    }

    @Override // unnamed.MetadataEntry
    public final FormatInfo getWrappedFormat() {
        return null;
    }

    @Override // unnamed.MetadataEntry
    public final void populate(MetadataBuilder metadataBuilder) {
    }

    @Override // unnamed.MetadataEntry
    public final byte[] getWrappedBytes() {
        return null;
    }

    @Override // unnamed.MetadataEntry
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null) {
            Class<?> cls = obj.getClass();
            Class<?> cls2 = getClass();
            // Requires the exact same runtime class, then compares the lists in order, so the same
            // segments in a different order are not equal.
            if (cls2 == cls) {
                return this.segments.equals(((SlowMotionData) obj).segments);
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.segments.hashCode();
    }

    @Override
    public final String toString() {
        return "SlowMotion: segments=" + this.segments;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        // Only the segment list is written; the flags argument is ignored.
        parcel.writeList(this.segments);
    }
}
