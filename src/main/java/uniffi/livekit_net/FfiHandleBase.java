package uniffi.livekit_net;

import unnamed.FfiHandleInterface;

/**
 * Empty abstract base; subclasses must implement close() from AutoCloseable.
 */
public abstract class FfiHandleBase implements AutoCloseable, FfiHandleInterface {
}
