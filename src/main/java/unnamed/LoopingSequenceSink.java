/*
 * Sits in front of a downstream packet listener and forwards every packet to it, doing looping
 * bookkeeping first when the player has looping enabled. Bookkeeping applies only when index is 2
 * and the current sequence entry holds more than one entry: the packet time is added to the
 * sequence's running total. Then, under the player's state lock, a last packet lowers the pending
 * item count, and the player's maximum duration is raised to the running total when the total
 * exceeds it or nothing remains pending.
 */
package unnamed;

import java.util.ArrayList;

public final class LoopingSequenceSink implements PacketListener {
    public final PlaylistSequence sequence;
    public final int index;
    public final DownstreamListener next;

    public LoopingSequenceSink(PlaylistSequence sequence, int index, DownstreamListener next) {
        this.sequence = sequence;
        this.index = index;
        this.next = next;
    }

    @Override
    public final void onPacket(PacketBuffer packetBuffer, long timeUs, MediaRequest request, boolean isLast) {
        PlaylistSequence sequence = this.sequence;
        int index = this.index;
        PacketListener next = this.next;
        PlayerImpl player = sequence.player;
        if (!player.loopingEnabled) {
            next.onPacket(packetBuffer, timeUs, request, isLast);
            return;
        }
        Object lock = player.lock;
        boolean skipLooping;
        synchronized (lock) {
            SequenceList sequences = sequence.player.sequences;
            // For example, index 2 with three entries gives false and continues, while index 2
            // with one entry, or index 1 with any count, skips straight to forwarding.
            skipLooping = !(((SequenceEntry) ((ArrayList) sequences.items).get(sequence.sequenceIndex)).entries.size() <= 1 || index != 2);
        }
        if (skipLooping) {
            next.onPacket(packetBuffer, timeUs, request, isLast);
            return;
        }
        ((SequenceItem) sequence.source.items.get(sequence.sequenceIndex)).getClass();
        // -9223372036854775807L marks an unknown duration
        vq6.j("MediaItem duration required for sequence looping could not be extracted.", timeUs != -9223372036854775807L);
        // The running total lives on the shared sequence, so it grows across every packet that
        // reaches this point.
        sequence.totalDurationUs += timeUs;
        synchronized (sequence.player.stateLock) {
            if (isLast) {
                sequence.player.pendingItemCount--;
            }
            PlayerImpl owner = sequence.player;
            boolean noPendingItems = owner.pendingItemCount == 0;
            long maxTimeOffsetUs = sequence.totalDurationUs;
            long maxDurationUs = owner.maxDurationUs;
            // For example, a total of 5s against a maximum of 3s sets 5s; a total of 2s with no
            // pending items keeps 3s through Math.max but still walks the listeners.
            if (maxTimeOffsetUs > maxDurationUs || noPendingItems) {
                owner.maxDurationUs = Math.max(maxTimeOffsetUs, maxDurationUs);
                int i = 0;
                while (i < sequence.player.listeners.size()) {
                    ((PlaybackStartable) sequence.player.listeners.get(i)).getClass();
                    i++;
                }
            }
        }
        next.onPacket(packetBuffer, timeUs, request, isLast);
    }
}
