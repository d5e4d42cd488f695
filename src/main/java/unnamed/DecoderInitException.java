/*
 * Checked exception for a decoder that failed to initialise. It carries a diagnostic string,
 * whether a secure decoder was required, optional codec info and a diagnostic name.
 */
package unnamed;

public final class DecoderInitException extends Exception {
    public final String diagnosticInfo;
    public final String diagnosticName;
    public final boolean secureDecoderRequired;
    public final CodecInfo codecInfo;

    public DecoderInitException(String message, Throwable cause, String diagnosticInfo, boolean secureDecoderRequired, CodecInfo codecInfo, String diagnosticName) {
        super(message, cause);
        this.diagnosticInfo = diagnosticInfo;
        this.secureDecoderRequired = secureDecoderRequired;
        this.codecInfo = codecInfo;
        this.diagnosticName = diagnosticName;
    }

    public DecoderInitException(TrackFormat format, CodecInitCause cause, boolean secureDecoderRequired, int errorCode) {
        // Worked example: errorCode -5 gives a name ending "_neg_5" and 12 gives one ending "_12".
        // The format's MIME type becomes diagnosticInfo and codecInfo is null.
        this("Decoder init failed: [" + errorCode + "], " + format, cause, format.mimeType, secureDecoderRequired, null, "androidx.media3.exoplayer.mediacodec.MediaCodecRenderer_" + (errorCode < 0 ? "neg_" : "") + Math.abs(errorCode));
    }
}
