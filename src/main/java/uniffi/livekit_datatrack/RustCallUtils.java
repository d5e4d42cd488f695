/*
 * Checks the status of each Rust call and turns a failure into a Java throwable; also names the
 * native library to load. A status is success, error, panic or an unknown code, each handled in
 * turn.
 */
package uniffi.livekit_datatrack;

import uniffi.livekit_common.RustBuffer;

import java.nio.ByteBuffer;

import kotlin.text.Charsets;


public abstract class RustCallUtils {

    public static final String libraryName() {
        String property;
        synchronized (RustCallUtils.class) {
            // A system property can replace the default library name "livekit_ffi".
            property = System.getProperty("uniffi.component.livekit_datatrack.libraryOverride");
            if (property == null) {
                property = "livekit_ffi";
            }
        }
        return property;
    }

    public static final void checkCallStatus(UniffiRustCallStatusErrorHandler callErrorHandler, UniffiRustCallStatus uniffiRustCallStatus) {
        if (uniffiRustCallStatus.isSuccess()) {
            return;
        }
        if (uniffiRustCallStatus.isError()) {
            // The handler decides the exception type and frees the error buffer; its result is
            // thrown as is.
            throw sneakyThrow((Throwable) callErrorHandler.lift(uniffiRustCallStatus.error_buf));
        }
        if (!uniffiRustCallStatus.isPanic()) {
            throw new InternalException("Unknown rust call status: " + uniffiRustCallStatus.code);
        }
        // A panic with an empty buffer carries no message, so a generic one is used.
        if (uniffiRustCallStatus.error_buf.len <= 0) {
            throw new InternalException("Rust panic");
        }
        RustBuffer.ByValue byValue = uniffiRustCallStatus.error_buf;
        byValue.getClass();
        try {
            // The panic buffer holds a plain UTF-8 message with no length prefix, so the whole len
            // is read. It is freed in finally even though the method always throws.
            byte[] bArr = new byte[(int) byValue.len];
            ByteBuffer byteBufferAsByteBuffer = byValue.asByteBuffer();
            byteBufferAsByteBuffer.getClass();
            byteBufferAsByteBuffer.get(bArr);
            throw new InternalException(new String(bArr, Charsets.UTF_8));
        } finally {
            RustBufferHelper.freeRustBuffer(byValue);
        }
    }

    // Throws the lifted error as is, even when it is a checked exception.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
