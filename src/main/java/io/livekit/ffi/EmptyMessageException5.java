/*
 * A stream exception whose message is always the empty string.
 */
package io.livekit.ffi;

public final class EmptyMessageException5 extends StreamException {
    @Override
    public final String getMessage() {
        return "";
    }
}
