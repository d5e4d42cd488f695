/*
 * Checked exception for a failed audio track write, carrying the error code, the request format
 * and a recoverable flag.
 */
package unnamed;

public final class AudioTrackWriteException extends Exception {
    public final boolean isRecoverable;
    public final int errorCode;
    public final MediaRequest format;

    public AudioTrackWriteException(int i, MediaRequest mediaRequest, boolean z) {
        super(ComposeHelpers.appendInt(i, "AudioTrack write failed: "));
        this.isRecoverable = z;
        this.errorCode = i;
        this.format = mediaRequest;
    }
}
