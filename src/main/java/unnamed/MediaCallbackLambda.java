package unnamed;

import android.os.RemoteException;

import java.util.HashMap;
import java.util.List;

/**
 * One object serves five callback interfaces. target is cast to a different type in each method,
 * so an instance works only for the interface its constructor's target matches. number and time
 * also change meaning per method: flags and sample time, a media index and a seek position, or
 * increments added to running totals.
 */
public final class MediaCallbackLambda implements ValueConsumer, PlayerTask, EventCallback, KeyedContentFactory, RemoteCall {
    public final int number;
    public final long time;
    public final Object target;

    public MediaCallbackLambda(int number, long time, Object target) {
        this.target = target;
        this.number = number;
        this.time = time;
    }

    @Override // unnamed.ValueConsumer
    public final void accept(Object obj) {
        TrackWriter writer = (TrackWriter) this.target;
        TimedEntry entry = (TimedEntry) obj;
        Assertions.checkNotNull(writer.request);
        byte[] encoded = ProviderFactory2.encode(entry.content, entry.duration);
        ParsableByteArray parsableByteArray = writer.buffer;
        parsableByteArray.reset(encoded.length, encoded);
        writer.sink.writeData(encoded.length, parsableByteArray);
        long start = entry.startTime;
        long sampleTime = this.time;
        MediaRequest mediaRequest = writer.request;
        // The start sentinel is Long.MIN_VALUE + 1; with it, the request offset must still be
        // Long.MAX_VALUE and the sample keeps this.time.
        if (start == -9223372036854775807L) {
            Assertions.checkState(mediaRequest.timeOffset == Long.MAX_VALUE);
        } else {
            long offset = mediaRequest.timeOffset;
            // With start 1000 and time 50, an offset of Long.MAX_VALUE gives 1050, while an offset
            // of 20 gives 1020 and ignores time.
            sampleTime = offset == Long.MAX_VALUE ? start + sampleTime : start + offset;
        }
        // The size written is the encoded length, which matches the data written to the sink just
        // before.
        writer.sink.writeMetadata(sampleTime, this.number, encoded.length, 0, null);
    }

    @Override // unnamed.RemoteCall
    public final void call(RemoteController controller, int sequence) throws RemoteException {
        RemoteSessionImpl remoteSessionImpl = (RemoteSessionImpl) this.target;
        long time = this.time;
        controller.seekTo(remoteSessionImpl.client, sequence, this.number, time);
    }

    @Override // unnamed.PlayerTask
    public final void run(PlayerHandle player, SlotTable slotTable) {
        SessionHost host = (SessionHost) this.target;
        long time = this.time;
        // The session host maps number to a media index against the slot table before seeking to
        // time.
        player.seekTo(host.resolveIndex(slotTable, player, this.number), time);
    }

    @Override // unnamed.EventCallback
    public final void invoke(Object obj) {
        Owner2 owner = (Owner2) this.target;
        Holder holder = (Holder) obj;
        HashMap countTotals = holder.countTotals;
        HashMap timeTotals = holder.timeTotals;
        MediaPeriodId mediaPeriodId = owner.periodId;
        // Without a period id nothing is counted.
        if (mediaPeriodId != null) {
            String key = holder.sessionTracker.sessionIdFor(owner.timeline, mediaPeriodId);
            Long totalTime = (Long) timeTotals.get(key);
            Long totalCount = (Long) countTotals.get(key);
            // Missing keys start from 0, so totals of 100 and time 40 become 140, and a new key
            // becomes 40.
            timeTotals.put(key, Long.valueOf((totalTime == null ? 0L : totalTime.longValue()) + this.time));
            countTotals.put(key, Long.valueOf((totalCount != null ? totalCount.longValue() : 0L) + this.number));
        }
    }

    @Override // unnamed.KeyedContentFactory
    public final Object create(LayoutReceiver layoutReceiver, SlotTable slotTable, int i) {
        List list = (List) this.target;
        int number = this.number;
        // number -1 means keep the player's current item index and position; any other number
        // seeks to that index and to time.
        return layoutReceiver.setMediaItems(slotTable, list, number == -1 ? layoutReceiver.player.getCurrentMediaItemIndex() : number, number == -1 ? layoutReceiver.player.getCurrentPosition() : this.time);
    }

    public MediaCallbackLambda(TrackWriter writer, long time, int number) {
        this.target = writer;
        this.time = time;
        this.number = number;
    }

    /**
     * Only owner, number and time are stored; the fourth argument sets no field.
     */
    public MediaCallbackLambda(Owner2 owner, int number, long time, long unused) {
        this.target = owner;
        this.number = number;
        this.time = time;
    }
}
