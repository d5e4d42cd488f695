/*
 * Parcelable snapshot of a navigation back stack entry: its id, its destination id, its saved
 * view-model state and its saved-state registry output. It is written and read in field order.
 * restore rebuilds an entry from it against a given context, destination and host.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.JvmField;

public final class SavedState2 implements Parcelable {
   public final String tag;
   public final int kind;
   public final Bundle viewModelState;
   public final Bundle extras;
   @JvmField
   public static final Parcelable.Creator<SavedState2> CREATOR = new CreatorFactory(5);

   @Override
   public final int describeContents() {
      return 0;
   }

   /**
    * Runs the entry's registry save into a fresh bundle, so extras holds what the registered
    * providers saved at this moment.
    */
   public SavedState2(NavBackStackEntry navBackStackEntry) {
      this.tag = navBackStackEntry.id;
      this.kind = navBackStackEntry.destination.id;
      this.viewModelState = navBackStackEntry.getSavedState();
      this.extras = new Bundle();
      navBackStackEntry.savedStateRegistry.performSave(this.extras);
   }

   @Override
   public final void writeToParcel(Parcel dest, int flags) {
      // The write order must match the Parcel constructor's read order: tag, kind, then the two
      // bundles.
      dest.writeString(this.tag);
      dest.writeInt(this.kind);
      dest.writeBundle(this.viewModelState);
      dest.writeBundle(this.extras);
   }
    public final NavBackStackEntry restore(Context context, CachedPage destination, LifecycleState hostLifecycleState, LocalViewModel hostViewModel) {
        if (this.viewModelState != null) {
            // Sets the app class loader before the bundle is passed on, so custom parcelable
            // values inside it can be read.
            this.viewModelState.setClassLoader(context.getClassLoader());
        }
        // kind is not used here; the caller supplies the destination.
        return new NavBackStackEntry(context, destination, this.viewModelState, hostLifecycleState, hostViewModel, this.tag, this.extras);
    }
    public SavedState2(Parcel parcel) {
        this.tag = parcel.readString();
        this.kind = parcel.readInt();
        this.viewModelState = parcel.readBundle(SavedState2.class.getClassLoader());
        this.extras = parcel.readBundle(SavedState2.class.getClassLoader());
    }
}
