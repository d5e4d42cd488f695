package uniffi.livekit_net;

import unnamed.HandleMap;

public abstract class ObjectHandleHolder implements FfiHelper {
    /**
     * A handle table separate from the other holders' maps; entries here are independent.
     */
    public static final HandleMap HANDLE_MAP = new HandleMap(1);
}
