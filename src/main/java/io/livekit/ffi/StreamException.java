package io.livekit.ffi;

/**
 * Abstract, so it is only used through subclasses; the message goes straight to Exception.
 * The data-stream errors that StreamExceptionConverter reads and writes; StreamExceptionErrorHandler lifts them from a failed call.
 */
public abstract class StreamException extends Exception {
    public StreamException() {
    }

    public StreamException(String msg) {
        super(msg);
    }
}
