package uniffi.livekit_net;

import unnamed.HandleMap;

public abstract class HandleMapHolder implements FfiHelper {
    /**
     * One process-wide handle map, shared through this static field.
     */
    public static final HandleMap HANDLE_MAP = new HandleMap(1);
}
