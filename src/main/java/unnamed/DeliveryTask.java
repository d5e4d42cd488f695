/*
 * A task that, when run, turns a captured id and entry into a delivery request. It then enqueues
 * that request on its owner's queue with the time given at construction.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class DeliveryTask implements Task {
    public final DeliveryOwner owner;
    public final int id;
    public final EntryData entry;
    public final long time;

    public DeliveryTask(DeliveryOwner deliveryOwner, int i, EntryData entryData, long j) {
        this.owner = deliveryOwner;
        this.id = i;
        this.entry = entryData;
        this.time = j;
    }

    @Override
    public final void run() {
        DeliveryOwner deliveryOwner = this.owner;
        int i = this.id;
        EntryData entryData = this.entry;
        long j = this.time;
        // The request's second argument is always -1 here. The id and both entry parts are the
        // values captured when the task was built.
        DeliveryRequest deliveryRequest = new DeliveryRequest(i, -1, entryData.first, entryData.second);
        DeliveryQueue deliveryQueue = deliveryOwner.queue;
        // Uses the time captured at construction, not the moment run is called.
        deliveryQueue.enqueue(deliveryRequest, j);
        LinkedHashMap linkedHashMap = MessageCache.entries;
        synchronized (MessageCache.class) {
        }
    }
}
