/*
 * A StreamException variant whose message is always an empty string.
 */
package io.livekit.ffi;

public final class BlankMessageException extends StreamException {
    @Override
    public final String getMessage() {
        return "";
    }
}
