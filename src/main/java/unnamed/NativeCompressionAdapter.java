/*
 * Implements RemoteParticipantRegistryDelegate by calling function fields of a DataStreamClient.
 * Each lookup wraps the name in a StateHolder, invokes the matching client function and converts
 * the result into what the delegate returns. Native feature values become PeerFeature constants,
 * numbers become ints and StateHolder lists become plain values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class NativeCompressionAdapter implements RemoteParticipantRegistryDelegate {
    public final DataStreamClient client;

    public NativeCompressionAdapter(DataStreamClient dataStreamClient) {
        this.client = dataStreamClient;
    }

    @Override
    public final List compressionAlgorithms(String str) {
        // resultMapper must return an Iterable of NativePeerFeature; each element is mapped by
        // ordinal in iteration order.
        Iterable iterable = (Iterable) this.client.resultMapper.invoke(new StateHolder(str));
        ArrayList arrayList = new ArrayList(CollectionsKt.h(iterable));
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            int ordinal = ((NativePeerFeature) it.next()).ordinal();
            PeerFeature feature = PeerFeature.PACKET_TRAILER;
            // Ordinal 0 gives PACKET_TRAILER and 1 gives COMPRESSION_DEFLATE_RAW. Any other
            // ordinal goes to WhenErrors.noBranchMatched, and if that returns, the method returns
            // null instead of a partial list.
            if (ordinal != 0) {
                feature = PeerFeature.COMPRESSION_DEFLATE_RAW;
                if (ordinal != 1) {
                    WhenErrors.noBranchMatched();
                    return null;
                }
            }
            arrayList.add(feature);
        }
        return arrayList;
    }

    @Override
    public final int maxPayloadSize(String str) {
        // onError is invoked with the wrapped name and its result must be a Number, narrowed here
        // with intValue.
        return ((Number) this.client.onError.invoke(new StateHolder(str))).intValue();
    }

    @Override
    public final List listNames() {
        // handleFactory takes no argument; each returned StateHolder is unwrapped to its value,
        // keeping the order.
        Iterable<StateHolder> list = (Iterable) this.client.handleFactory.invoke();
        ArrayList arrayList = new ArrayList(CollectionsKt.h(list));
        for (StateHolder stateHolder : list) {
            arrayList.add(stateHolder.value);
        }
        return arrayList;
    }
}
