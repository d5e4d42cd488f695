package uniffi.livekit_datatrack;

import unnamed.HandleMap;

public abstract class HandleMapConverter implements FfiConverter {
    /**
     * A single map, shared by every user of this converter.
     */
    public static final HandleMap handleMap = new HandleMap(0);
}
