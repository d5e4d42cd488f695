/*
 * Saved state that adds a SparseArray of Parcelable entries to its parent's parcel data.
 * writeToParcel writes the entry count, then all keys as an int array, then all values as a
 * Parcelable array. The Parcel constructor reads them back in that same order after the parent's
 * data and rebuilds the array.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

public final class SparseParcelableState extends e0 {
    public static final Parcelable.Creator<SparseParcelableState> CREATOR = new SparseStateCreator(3);
    public SparseArray values;

    public SparseParcelableState(Parcelable superState) {
        super(superState);
    }

    public SparseParcelableState(Parcel parcel, ClassLoader loader) {
        super(parcel, loader);
        int i = 0;
        int size = parcel.readInt();
        int[] keys = new int[size];
        parcel.readIntArray(keys);
        Parcelable[] states = parcel.readParcelableArray(loader);
        this.values = new SparseArray(size);
        while (i < size) {
            // append takes the keys in the order they were written, which is keyAt's ascending
            // order, so each entry lands at the end.
            this.values.append(keys[i], states[i]);
            i++;
        }
        return;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags)
    {
        int size;
        super.writeToParcel(parcel, flags);
        // A null array is written as count 0 with empty arrays, so it reads back as an empty
        // SparseArray rather than null.
        if (this.values == null) {
            size = 0;
        } else {
            size = this.values.size();
        }
        parcel.writeInt(size);
        int[] keys = new int[size];
        Parcelable[] states = new Parcelable[size];
        int i = 0;
        while (i < size) {
            keys[i] = this.values.keyAt(i);
            states[i] = ((Parcelable) this.values.valueAt(i));
            i++;
        }
        parcel.writeIntArray(keys);
        parcel.writeParcelableArray(states, flags);
        return;
    }
}
