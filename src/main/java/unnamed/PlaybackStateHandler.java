/*
 * Batches playback-state pushes on a Looper. queueUpdate folds two readiness flags together and
 * keeps at most one message 1 queued; handleMessage refreshes the owner's positions, prepares a
 * state through the controller and sends it to each queued slot's remote session. The flags are
 * ANDed across calls, so one false request makes the whole batch false, and both return to true
 * after each dispatch.
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import java.util.List;

public final class PlaybackStateHandler extends Handler {
    public final LayoutReceiver owner;
    public boolean commandsReady;

    public boolean stateReady;

    public PlaybackStateHandler(LayoutReceiver owner, Looper looper) {
        super(looper);
        this.commandsReady = true;
        this.stateReady = true;
        this.owner = owner;
    }

    /**
     * Example: queueUpdate(true, false) then queueUpdate(false, true) before the message runs
     * leave both flags false, and the hasMessages check keeps a single message queued.
     */
    public final void queueUpdate(boolean commands, boolean state) {
        this.commandsReady = this.commandsReady && commands;
        this.stateReady = this.stateReady && state;
        if (!hasMessages(1)) {
            sendEmptyMessage(1);
        }
    }

    @Override  // android.os.Handler
    public final void handleMessage(Message message) {
        LayoutReceiver owner = this.owner;
        SessionController controller = owner.controller;
        // Any other what goes to ArgumentChecks.checkState and no dispatch happens.
        if (message.what != 1) {
            ArgumentChecks.checkState(message.what, "Invalid message what=");
            return;
        }
        // Position and buffered position come fresh from the player; the state's own timestamp is
        // kept.
        owner.state = owner.state.withPosition(owner.player.getPosition(), owner.player.getBufferedPosition(), owner.state.timestamp);
        // Read once before the loop so every slot in this batch gets the same flag values.
        boolean commandsReady = this.commandsReady;
        boolean stateReady = this.stateReady;
        PlaybackState playbackState = controller.prepareState(owner.state);
        StateHolder2 session = controller.session;
        List slots = session.getQueueItems();
        for (int i = 0; i < slots.size(); i++) {
            SlotTable slot = (SlotTable) slots.get(i);
            try {
                ItemState itemState = session.getItemState(slot);
                int count;
                if (itemState != null) {
                    count = itemState.getCount();
                } else {
                    // Stops at the first slot that is neither tracked nor connected
                    if (!controller.session.containsSlot(slot) && !owner.helper.fallback.containsSlot(slot)) {
                        break;
                    }
                    // A slot with no item state that is still known to the session or the fallback
                    // is sent a count of 0.
                    count = 0;
                }
                AvailableCommands commands = ComposableRow.toCommands(session.getCommands(slot), owner.player.getAvailableCommands());
                RemoteSession remote = slot.remote;
                Assertions.checkNotNull(remote);
                int slotId = slot.id;
                remote.dispatch(count, playbackState, commands, commandsReady, stateReady, slotId);
            } catch (DeadObjectException e) {
                // A dead remote is dropped from the session rather than retried.
                controller.session.removeSlot(slot);
            } catch (RemoteException e2) {
                // Other remote failures are only logged, and the slot stays registered.
                AppLog.warn("MediaSessionImpl", "Exception in " + slot.toString(), e2);
            }
        }
        // Reset only after the loop so the next queueUpdate starts a fresh AND from true.
        this.commandsReady = true;
        this.stateReady = true;
    }
}
