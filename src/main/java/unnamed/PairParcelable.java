/*
 * Parcelable pair of two strings whose storage and parcel handling live in ar6; the required
 * CREATOR is a wj6 built with 1.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class PairParcelable extends ar6 {
    public static final Parcelable.Creator<PairParcelable> CREATOR = new wj6(1);

    public PairParcelable(Parcel parcel) {
        super(parcel);
    }

    public PairParcelable(String first, String second) {
        super(first, second);
    }
}
