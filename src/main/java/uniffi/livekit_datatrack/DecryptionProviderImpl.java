/*
 * Wraps a Rust decryption provider handle so Java code can call decrypt on it and later release
 * it. A reference count starts at 1 for the object's own reference and rises by one for each call
 * in progress. close drops the own reference, and whichever side brings the count to 0 runs the
 * cleaner, whose action frees the Rust handle. Each decrypt lowers the payload and the string into
 * Rust buffers. It then calls Rust with a cloned handle, checks the status through
 * DecryptionErrorHandler and lifts the returned length-prefixed bytes.
 */
package uniffi.livekit_datatrack;

import uniffi.livekit_common.RustBuffer;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.ULong;
import kotlin.text.Charsets;

import uniffi.livekit_datatrack.UniffiCleaner.Cleanable;

public final class DecryptionProviderImpl implements AutoCloseable, DecryptionProvider {
    /**
     * Makes close drop the initial reference at most once, however often close is called.
     */
    public final AtomicBoolean closed = new AtomicBoolean(false);
    /**
     * 0 means destroyed: no new call may start, and the cleaner has been triggered.
     */
    public final AtomicLong refCount = new AtomicLong(1L);
    public final long handle;
    public final Cleanable cleaner;

    public DecryptionProviderImpl(long handle) {
        this.handle = handle;
        // The clean action captures only the long handle, not this, so registering it does not
        // keep the object reachable.
        this.cleaner = ((UniffiCleaner) UniffiLib.CLEANER.getValue()).register(this, new UniffiCleanAction(handle));
    }

    @Override
    public final byte[] decrypt(EncryptedPayload identity, String str) {
        try {
            Cleanable cleanable = this.cleaner;
            identity.getClass();
            while (true) {
                AtomicLong atomicLong = this.refCount;
                // The count is read and raised by one with compareAndSet, retrying on contention.
                // A concurrent close therefore cannot destroy the object between the check and the
                // increment.
                long j = atomicLong.get();
                if (j == 0) {
                    break;
                }
                // Refuses the call rather than let the counter wrap past Long.MAX_VALUE.
                if (j == Long.MAX_VALUE) {
                    throw new IllegalStateException(DecryptionProviderImpl.class.getSimpleName() + " call counter would overflow");
                }
                if (atomicLong.compareAndSet(j, 1 + j)) {
                    uniffi.livekit_common.RustBuffer.ByValue byValueUniffi_livekit_datatrack_fn_method_decryptionprovider_decrypt;
                    try {
                        // Each call hands Rust a freshly cloned handle instead of this.handle.
                        long cloneHandle = cloneHandle();
                        DecryptionErrorHandler decryptionErrorHandler = DecryptionException.errorHandler;
                        UniffiRustCallStatus uniffiRustCallStatus = new UniffiRustCallStatus();
                        RustBuffer.ByValue byValueLower = FfiCodec.lower(EncryptedPayloadConverter.instance, identity);
                        CharsetEncoder charsetEncoderNewEncoder = Charsets.UTF_8.newEncoder();
                        // Malformed input, such as an unpaired surrogate, raises a checked
                        // CharacterCodingException rather than being replaced. It reaches the
                        // caller through sneakyThrow.
                        charsetEncoderNewEncoder.onMalformedInput(CodingErrorAction.REPORT);
                        ByteBuffer bufferEncode = charsetEncoderNewEncoder.encode(CharBuffer.wrap(str));
                        bufferEncode.getClass();
                        // Sized to exactly the encoded byte count, with no length prefix, unlike
                        // the lifted result below.
                        RustBuffer.ByValue byValue = RustBufferHelper.allocRustBuffer((bufferEncode.limit()));
                        ByteBuffer byteBufferAsByteBuffer = byValue.asByteBuffer();
                        byteBufferAsByteBuffer.getClass();
                        byteBufferAsByteBuffer.put(bufferEncode);
                        byValueUniffi_livekit_datatrack_fn_method_decryptionprovider_decrypt = UniffiLib.INSTANCE.uniffi_livekit_datatrack_fn_method_decryptionprovider_decrypt(cloneHandle, byValueLower, byValue, uniffiRustCallStatus);
                        RustCallUtils.checkCallStatus(decryptionErrorHandler, uniffiRustCallStatus);
                    } finally {
                        // If close ran during this call, this decrement is the one that reaches 0,
                        // so the handle is freed here after the call ends.
                        if (atomicLong.decrementAndGet() == 0 && cleanable != null) {
                            cleanable.clean();
                        }
                    }
                    byValueUniffi_livekit_datatrack_fn_method_decryptionprovider_decrypt.getClass();
                    ByteBuffer byteBufferAsByteBuffer2 = byValueUniffi_livekit_datatrack_fn_method_decryptionprovider_decrypt.asByteBuffer();
                    byteBufferAsByteBuffer2.getClass();
                    byte[] bArr;
                    try {
                        // The result is a 4-byte length followed by that many bytes. For example,
                        // a length of 3 followed by three bytes yields a 3-element array, and any
                        // extra byte is rejected.
                        int i = byteBufferAsByteBuffer2.getInt();
                        bArr = new byte[i];
                        byteBufferAsByteBuffer2.get(bArr);
                        if (byteBufferAsByteBuffer2.hasRemaining()) {
                            throw new RuntimeException("junk remaining in buffer after lifting, something is very wrong!!");
                        }
                    } finally {
                        // Freed on success and on failure; the returned array is a Java copy, so
                        // it stays valid.
                        uniffi.livekit_datatrack.RustBufferHelper.freeRustBuffer(byValueUniffi_livekit_datatrack_fn_method_decryptionprovider_decrypt);
                    }
                    return bArr;
                }
            }
            // Reached only when the count was already 0.
            throw new IllegalStateException(DecryptionProviderImpl.class.getSimpleName() + " object has already been destroyed");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final synchronized void close() {
        if (this.closed.compareAndSet(false, true)) {
            // Reaches 0 only when no decrypt is in progress; otherwise the last finishing call
            // runs the cleaner.
            if (this.refCount.decrementAndGet() == 0 && this.cleaner != null) {
                this.cleaner.clean();
            }
        }
    }

    public final long cloneHandle() {
        long j = this.handle;
        // 0 marks an object that holds no Rust handle, so there is nothing to clone.
        if (j == 0) {
            throw new InternalException("uniffiCloneHandle() called on NoHandle object");
        }
        UniffiRustCallStatus uniffiRustCallStatus = new UniffiRustCallStatus();
        long jUniffi_livekit_datatrack_fn_clone_decryptionprovider = UniffiLib.INSTANCE.uniffi_livekit_datatrack_fn_clone_decryptionprovider(j, uniffiRustCallStatus);
        RustCallUtils.checkCallStatus(UnexpectedCallErrorHandler.instance, uniffiRustCallStatus);
        return jUniffi_livekit_datatrack_fn_clone_decryptionprovider;
    }

    // Frees the Rust handle once the object is closed or unreachable.
    static final class UniffiCleanAction implements Runnable {
        private final long handle;

        UniffiCleanAction(long handle) {
            this.handle = handle;
        }

        @Override
        public void run() {
            // A zero handle has nothing to free.
            if (handle != 0L) {
                UniffiRustCallStatus status = new UniffiRustCallStatus();
                UniffiLib.INSTANCE.uniffi_livekit_datatrack_fn_free_decryptionprovider(handle, status);
                RustCallUtils.checkCallStatus(UnexpectedCallErrorHandler.instance, status);
            }
        }
    }

    // Rethrows checked exceptions (e.g. from the charset encoder) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is erased, so no check happens at run time. T is inferred as
        // RuntimeException at the call site, so the compiler accepts rethrowing checked
        // exceptions.
        throw (T) thrown;
    }
}
