/*
 * Lets several callers share one prepared media source. It records every caller that has prepared
 * it and the subset that is enabled, calling onEnabled when the enabled set goes from empty to
 * non-empty and onDisabled on the reverse. prepareSource binds the source to the calling thread's
 * looper and runs prepareSourceInternal on first use only; a later caller receives the cached
 * timeline at once when one exists. refreshSourceInfo caches each new timeline and passes it to
 * every prepared caller. When releaseSource removes the last caller, it clears looper, timeline,
 * playerId and the enabled set before releaseSourceInternal, so the next prepareSource starts
 * afresh.
 */
package unnamed;

import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseMediaSource2 implements MediaSource {

    public SourceListener playerId;
    public WindowPeriodList timeline;
    public Looper looper;
    public final ArrayList mediaSourceListeners = new ArrayList(1);
    /**
     * A set, so enabling one caller twice counts once; its empty and non-empty transitions drive
     * onEnabled and onDisabled.
     */
    public final HashSet enabledMediaSourceListeners = new HashSet(1);
    public final EventDispatcher eventDispatcher = new EventDispatcher(new CopyOnWriteArrayList(), 0, null);
    public final PeriodId drmEventDispatcher = new PeriodId(new CopyOnWriteArrayList(), 0, null);

    @Override
    public boolean canUpdateMediaItem(ContentLambda3 mediaItem) {
        return false;
    }

    @Override
    public boolean isSingleWindow() {
        return true;
    }

    @Override
    public WindowPeriodList getInitialTimeline() {
        return null;
    }

    @Override
    public void updateMediaItem(ContentLambda3 mediaItem) {
    }

    /**
     * isEmpty is read before the removal so onDisabled fires only on the move from non-empty to
     * empty; removing an absent caller changes nothing.
     */
    public final void disableListener(MediaSourceCaller caller) {
        HashSet hashSet = this.enabledMediaSourceListeners;
        boolean isEmpty = hashSet.isEmpty();
        hashSet.remove(caller);
        if (!isEmpty && hashSet.isEmpty()) {
            onDisabled();
        }
    }

    public void onDisabled() {
    }

    public final void enableListener(MediaSourceCaller caller) {
        Looper looper2 = this.looper;
        // Throws NullPointerException when looper is null, so a caller can only be enabled after
        // prepareSource has bound the source.
        looper2.getClass();
        HashSet hashSet = this.enabledMediaSourceListeners;
        boolean isEmpty = hashSet.isEmpty();
        hashSet.add(caller);
        if (isEmpty) {
            onEnabled();
        }
    }

    public void onEnabled() {
    }

    public abstract void prepareSourceInternal(State2 mediaTransferListener);

    public final void prepareSource(MediaSourceCaller caller, State2 mediaTransferListener, SourceListener playerId) {
        Looper myLooper = Looper.myLooper();
        Looper looper2 = this.looper;
        // Every prepare must come from the looper of the first one; while looper is null (never
        // prepared, or fully released) any thread passes.
        Assertions.checkArgument(looper2 == null || looper2 == myLooper);
        this.playerId = playerId;
        WindowPeriodList snapshotTimeline = this.timeline;
        ArrayList arrayList = this.mediaSourceListeners;
        arrayList.add(caller);
        // First caller: bind the looper, put the caller in the enabled set directly without
        // onEnabled, and start the real preparation; its timeline arrives later through
        // refreshSourceInfo.
        if (this.looper == null) {
            this.looper = myLooper;
            this.enabledMediaSourceListeners.add(caller);
            prepareSourceInternal(mediaTransferListener);
        } else if (snapshotTimeline != null) {
            enableListener(caller);
            caller.onSourceInfoRefreshed(this, snapshotTimeline);
        }
    }

    /**
     * Notifies callers in preparation order; size is read once, so only callers present when the
     * loop starts are visited.
     */
    public final void refreshSourceInfo(WindowPeriodList timeline) {
        this.timeline = timeline;
        ArrayList arrayList = this.mediaSourceListeners;
        int size = arrayList.size();
        int i = 0;
        while (i < size) {
            Object caller = arrayList.get(i);
            i++;
            ((MediaSourceCaller) caller).onSourceInfoRefreshed(this, timeline);
        }
    }

    public abstract void releaseSourceInternal();

    public final void releaseSource(MediaSourceCaller caller) {
        ArrayList arrayList = this.mediaSourceListeners;
        arrayList.remove(caller);
        // With no callers left, all binding state is reset so the next prepareSource acts as a
        // first prepare; otherwise only this caller is disabled.
        if (arrayList.isEmpty()) {
            this.looper = null;
            this.timeline = null;
            this.playerId = null;
            this.enabledMediaSourceListeners.clear();
            releaseSourceInternal();
            return;
        }
        disableListener(caller);
    }

    public final void removeEventListener(TransferListener eventListener) {
        CopyOnWriteArrayList copyOnWriteArrayList = this.drmEventDispatcher.listeners;
        // Matches by identity and removes every holder of this listener; the copy-on-write list
        // lets remove run during iteration because its iterator walks a snapshot.
        Iterator<EventListenerHolder> it = copyOnWriteArrayList.iterator();
        while (it.hasNext()) {
            EventListenerHolder next = it.next();
            if (next.listener == eventListener) {
                copyOnWriteArrayList.remove(next);
            }
        }
    }

    public final void removeDrmEventListener(DrmEventListener eventListener) {
        CopyOnWriteArrayList copyOnWriteArrayList = (CopyOnWriteArrayList) this.eventDispatcher.listeners;
        // Same identity-based removal, applied to the holders in eventDispatcher's list.
        Iterator<HandlerHolder> it = copyOnWriteArrayList.iterator();
        while (it.hasNext()) {
            HandlerHolder next = it.next();
            if (next.listener == eventListener) {
                copyOnWriteArrayList.remove(next);
            }
        }
    }
}
