/*
 * StreamException whose getMessage always returns an empty string.
 */
package io.livekit.ffi;

public final class EmptyMessageException4 extends StreamException {

    @Override
    public final String getMessage() {
        return "";
    }
}
