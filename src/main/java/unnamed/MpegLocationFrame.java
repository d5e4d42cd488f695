/*
 * Holds an ID3 MLLT frame's reference spacing in MPEG frames, bytes and milliseconds, plus two
 * deviation tables, and carries it across Android Parcels. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them. equals and hashCode cover every field and compare
 * the arrays by content.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class MpegLocationFrame extends Id3Frame {
    public static final Parcelable.Creator<MpegLocationFrame> CREATOR =
            new FrameParcelableCreator(0);

    public final int bytesBetweenReference;
    public final int bytesDeviations[];
    public final int millisecondsBetweenReference;
    public final int millisecondsDeviations[];
    public final int mpegFramesBetweenReference;

    /**
     * The read order must match writeToParcel: frames, bytes, milliseconds, then the byte
     * deviations and the millisecond deviations. Swapping any of the three ints mixes up the
     * values without raising an error.
     */
    public MpegLocationFrame(Parcel in) {
        super("MLLT");
        this.mpegFramesBetweenReference = in.readInt();
        this.bytesBetweenReference = in.readInt();
        this.millisecondsBetweenReference = in.readInt();
        this.bytesDeviations = in.createIntArray();
        int i = AudioUtil.value;
        this.millisecondsDeviations = in.createIntArray();
    }

    /**
     * The deviation arrays are stored as given, not copied, so later changes by the caller show
     * through this frame. The second argument is bytesDeviations, not the byte spacing.
     */
    public MpegLocationFrame(
            int mpegFramesBetweenReference,
            int[] bytesDeviations,
            int bytesBetweenReference,
            int millisecondsBetweenReference,
            int[] millisecondsDeviations) {
        super("MLLT");
        this.mpegFramesBetweenReference = mpegFramesBetweenReference;
        this.bytesBetweenReference = bytesBetweenReference;
        this.millisecondsBetweenReference = millisecondsBetweenReference;
        this.bytesDeviations = bytesDeviations;
        this.millisecondsDeviations = millisecondsDeviations;
    }

    public final int describeContents() {
        return 0;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Only an object of exactly this class can be equal. Arrays.equals also treats two null
        // arrays as equal.
        if (obj == null || MpegLocationFrame.class != obj.getClass()) {
            return false;
        }
        MpegLocationFrame mpegLocationFrame = (MpegLocationFrame) obj;
        return this.mpegFramesBetweenReference == mpegLocationFrame.mpegFramesBetweenReference
                && this.bytesBetweenReference == mpegLocationFrame.bytesBetweenReference
                && this.millisecondsBetweenReference == mpegLocationFrame.millisecondsBetweenReference
                && Arrays.equals(this.bytesDeviations, mpegLocationFrame.bytesDeviations)
                && Arrays.equals(this.millisecondsDeviations, mpegLocationFrame.millisecondsDeviations);
    }

    public final int hashCode() {
        // The hash starts from 527 (17 times 31) and multiplies by 31 at each step, wrapping on
        // int overflow. For example, all ints zero and both arrays empty (each array hashes to 1)
        // gives (527*29791+1)*31+1 = 486695599.
        return Arrays.hashCode(this.millisecondsDeviations) + ((Arrays.hashCode(this.bytesDeviations) + ((((((527 + this.mpegFramesBetweenReference) * 31) + this.bytesBetweenReference) * 31) + this.millisecondsBetweenReference) * 31)) * 31);
    }

    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.mpegFramesBetweenReference);
        parcel.writeInt(this.bytesBetweenReference);
        parcel.writeInt(this.millisecondsBetweenReference);
        parcel.writeIntArray(this.bytesDeviations);
        parcel.writeIntArray(this.millisecondsDeviations);
    }
}
