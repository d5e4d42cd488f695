package io.livekit.ffi;

/**
 * The StreamException variant that carries a message (tag 9 in StreamExceptionConverter).
 */
public final class StreamMessageException extends StreamException {
    public final String message;

    public StreamMessageException(String message) {
        this.message = message;
    }

    @Override
    public final String getMessage() {
        return "message=" + this.message;
    }
}
