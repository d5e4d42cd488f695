/*
 * Holds a Parcelable record with an element id, start and end offsets, start and end times, and an
 * array of nested zg2 entries, and passes "CHAP" to its zg2 superclass. It can be built directly
 * or rebuilt from a Parcel. writeToParcel writes the fields in exactly the order the Parcel
 * constructor reads them, so the two must stay in step. Equality compares every field including
 * the nested array, while hashCode leaves that array out.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class jb0 extends zg2 {
    public static final Parcelable.Creator<jb0> CREATOR = new IndexedParcelCreator(4);
    public final String elementId;
    public final int endOffset;
    public final long endTimeMs;
    public final int startOffset;
    public final long startTimeMs;
    public final zg2[] subFrames;

    public jb0(Parcel parcel) {
        super("CHAP");
        String string = parcel.readString();
        int sdkVersion = AudioUtil.sdkInt;
        this.elementId = string;
        this.startOffset = parcel.readInt();
        this.endOffset = parcel.readInt();
        this.startTimeMs = parcel.readLong();
        this.endTimeMs = parcel.readLong();
        // The count written by writeToParcel sizes the array. Each entry is then read with zg2's
        // class loader, in the order it was written.
        int count = parcel.readInt();
        this.subFrames = new zg2[count];
        for (int index = 0; index < count; index++) {
            this.subFrames[index] = (zg2) parcel.readParcelable(zg2.class.getClassLoader());
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact same class, not just an instanceof match.
        if (obj == null || jb0.class != obj.getClass()) {
            return false;
        }
        jb0 other = (jb0) obj;
        return this.startOffset == other.startOffset && this.endOffset == other.endOffset && this.startTimeMs == other.startTimeMs && this.endTimeMs == other.endTimeMs && AudioUtil.areEqual(this.elementId, other.elementId) && Arrays.equals(this.subFrames, other.subFrames);
    }

    @Override
    public final int hashCode() {
        // Each time is narrowed to int by dropping its upper 32 bits, so a value of 2^32 + 5
        // contributes 5. Leaving subFrames out keeps equal objects hashing equal.
        int hash = (((((527 + this.startOffset) * 31) + this.endOffset) * 31) + ((int) this.startTimeMs));
        return (((hash * 31) + ((int) this.endTimeMs)) * 31) + (this.elementId != null ? this.elementId.hashCode() : 0);
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.elementId);
        parcel.writeInt(this.startOffset);
        parcel.writeInt(this.endOffset);
        parcel.writeLong(this.startTimeMs);
        parcel.writeLong(this.endTimeMs);
        zg2[] frames = this.subFrames;
        // The length is written first so the Parcel constructor knows how many entries follow.
        parcel.writeInt(frames.length);
        for (zg2 frame : frames) {
            // Each nested entry is written with flags 0, whatever flags value was passed in.
            parcel.writeParcelable(frame, 0);
        }
    }

    public jb0(String elementId, int startOffset, int endOffset, long startTimeMs, long endTimeMs, zg2[] subFrames) {
        super("CHAP");
        this.elementId = elementId;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.startTimeMs = startTimeMs;
        this.endTimeMs = endTimeMs;
        this.subFrames = subFrames;
    }
}
