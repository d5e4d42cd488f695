/*
 * Track item that keeps a track's mute state, its selected flag and its owner's selection records
 * in step. setSelected hands off to applySelected. applySelected does nothing when the state is
 * unchanged or the track is null.
 */
package unnamed;

import kotlin.reflect.KProperty;

public final class TrackSelectionItem extends TrackItem {
    public final PublishableTrack publishableTrack;

    public TrackSelectionItem(TrackParent parent, CancelableTask track, IteratorOwner listener, PublishableTrack callback) {
        // The getClass() calls make a null argument fail with NullPointerException before the
        // superclass is built.
        track.getClass();
        listener.getClass();
        callback.getClass();
        super(parent, track, listener);
        this.publishableTrack = callback;
    }

    @Override // unnamed.TrackItem
    public final void setSelected(boolean selected) {
        applySelected(selected);
    }

    public final void applySelected(final boolean selected) {
        // Returns early when the state is unchanged, so the owner never sees the same item added
        // or removed twice.
        if (selected != super.isSelected()) {
            final CancelableTask track = this.getTrack();
            if (track != null) {
                // Muting is the inverse of selection.
                track.setMuted(!selected);
                KProperty property = TrackItem.$$delegatedProperties[1];
                Boolean selectedValue = selected;
                selectedDelegate.setValue(selectedValue, property);
                Object owner = ownerRef.get();
                // If the owner is gone or is some other type, only the track and the flag change.
                IteratorOwner iterator = owner instanceof IteratorOwner ? (IteratorOwner) owner : null;
                if (iterator != null) {
                    // The owner's state map is updated before the item is added to or removed from
                    // its selection.
                    iterator.selectionStates.update(this.key, selected);
                    if (selected) {
                        iterator.addSelected(this);
                    } else {
                        iterator.removeSelected(this);
                    }
                }
            }
        }
    }
}
