/*
 * A WsClientException that carries a message string and reports it from getMessage with a fixed
 * "v1=" prefix.
 */
package uniffi.livekit_net;

public final class VersionMismatchException extends WsClientException {
    public final String message;

    public VersionMismatchException(String str) {
        this.message = str;
    }

    @Override // java.lang.Throwable
    public final String getMessage() {
        return "v1=" + this.message;
    }
}
