package uniffi.livekit_net;

import unnamed.FfiObjectInterface;

/**
 * Empty abstract base; subclasses must implement close() from AutoCloseable.
 */
public abstract class FfiObject implements AutoCloseable, FfiObjectInterface {
}
