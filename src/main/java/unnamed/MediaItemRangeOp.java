/*
 * Applies one stored index range to a SessionTarget, either replacing or removing the items in it.
 * Both bounds go through the session's resolveIndex for the given slot and target each time the
 * operation runs, not when it is created.
 */
package unnamed;

import java.util.List;

public final class MediaItemRangeOp implements ReplaceItemsOp, RemoveItemsOp {
    public final SessionController session;
    public final int startIndex;
    public final int endIndex;

    public MediaItemRangeOp(SessionController session, int startIndex, int endIndex) {
        this.session = session;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    @Override
    public void replaceItems(SessionTarget mediaController, SlotTable slot, List list) {
        SessionController session = this.session;
        // Both ends are resolved before the call; the replacement list is passed through
        // unchanged.
        mediaController.replaceMediaItems(session.resolveIndex(slot, mediaController, startIndex), session.resolveIndex(slot, mediaController, endIndex), list);
    }

    @Override
    public void removeItems(SessionTarget mediaController, SlotTable slot) {
        SessionController session = this.session;
        mediaController.removeMediaItems(session.resolveIndex(slot, mediaController, startIndex), session.resolveIndex(slot, mediaController, endIndex));
    }
}
