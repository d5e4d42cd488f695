/*
 * Parcelable state that writes nothing to the parcel; its CREATOR is a FrameParcelableCreator
 * constructed with 23.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableStateHolder extends ParcelableState {
    public static final Parcelable.Creator<ParcelableStateHolder> CREATOR = new FrameParcelableCreator(23);

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
    }
}
