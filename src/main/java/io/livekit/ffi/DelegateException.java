package io.livekit.ffi;

/**
 * Error a delegate call reports; its one variant carries a message (read and written by DelegateExceptionConverter).
 */
public final class DelegateException extends Exception {
    public final String message;

    public DelegateException(String message) {
        super(message);
        this.message = message;
    }
}
