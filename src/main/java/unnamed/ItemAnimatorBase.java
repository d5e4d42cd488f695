/*
 * Base for RecyclerView item animators: subclasses schedule and run the animations and report each
 * finished holder through onAnimationFinished, which hands the view back to the RecyclerView.
 * notifyOwner passes a holder to its RecyclerView only when the holder is not removed, does not
 * carry flag bit 4, and has an owner. onAnimationFinished clears the holder's shadow links and
 * makes it recyclable. Unless flag bit 16 is set, it then asks the child helper to unhide the view
 * and recycles it, or removes it if it is still a temporarily detached child.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public abstract class ItemAnimatorBase {
    public RecyclerViewCallback listener;
    public ArrayList pendingAnimations;
    public long addDuration;
    public long removeDuration;
    public long moveDuration;
    public long changeDuration;

    public static void notifyOwner(ItemViewHolderBase viewHolder) {
        int i = viewHolder.flags;
        // A null owner means the holder is not attached to any RecyclerView, so nothing is
        // notified.
        if (!viewHolder.isRemoved() && (i & 4) == 0) {
            RecyclerView recyclerView = viewHolder.ownerRecyclerView;
            if (recyclerView != null) {
                recyclerView.D(viewHolder);
            }
        }
    }

    public final void onAnimationFinished(ItemViewHolderBase itemViewHolder) {
        // Without a listener the holder is left untouched, even its recyclable flag and shadow
        // links.
        RecyclerViewCallback callback = this.listener;
        if (callback != null) {
            RecyclerView recyclerView = callback.recyclerView;
            boolean isTmpDetached = true;
            itemViewHolder.setIsRecyclable(true);
            View view = itemViewHolder.itemView;
            if (itemViewHolder.shadowedHolder != null && itemViewHolder.shadowingHolder == null) {
                itemViewHolder.shadowedHolder = null;
            }
            itemViewHolder.shadowingHolder = null;
            // With bit 16 set the holder's view is left where it is after the shadow links are
            // cleared.
            if ((itemViewHolder.flags & 16) == 0) {
                ViewRecycler recycler = recyclerView.c;
                recyclerView.a0();
                VerifierHolder verifierHolder = recyclerView.f;
                ChildBucket bucket = (ChildBucket) verifierHolder.bucket;
                RecyclerViewCallback updateCallback = (RecyclerViewCallback) verifierHolder.callback;
                int indexOfChild = updateCallback.recyclerView.indexOfChild(view);
                // Three outcomes: a view that is not a child (-1) is only unhidden. A child whose
                // bucket bit is set was hidden, so its bit is cleared, and the view is unhidden
                // and removed at that index. Any other child stays attached, and isTmpDetached
                // turns false.
                if (indexOfChild == -1) {
                    verifierHolder.unhideView(view);
                } else if (bucket.isSet(indexOfChild)) {
                    bucket.clear(indexOfChild);
                    verifierHolder.unhideView(view);
                    updateCallback.removeViewAt(indexOfChild);
                } else {
                    isTmpDetached = false;
                }
                // Only the first two outcomes recycle, taking the holder out of scrap before
                // recycling it.
                if (isTmpDetached) {
                    ItemViewHolderBase holder = RecyclerView.G(view);
                    recycler.unscrapView(holder);
                    recycler.recycleViewHolder(holder);
                }
                recyclerView.b0(!isTmpDetached);
                // A child that stayed attached but is still marked temporarily detached is removed
                // as a detached view, with no animation.
                if (!isTmpDetached && itemViewHolder.isTmpDetached()) {
                    recyclerView.removeDetachedView(view, false);
                }
            }
        }
    }

    public abstract boolean animateChange(ItemViewHolderBase itemViewHolder, ItemViewHolderBase itemViewHolder2, ViewPosition itemHolderInfo, ViewPosition itemHolderInfo2);

    public abstract void endAnimation(ItemViewHolderBase itemViewHolder);

    public abstract boolean isRunning();

    public abstract void runPendingAnimations();
}
