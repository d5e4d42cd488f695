/*
 * Drives a native data track manager: the constructor hands native code a delegate reference and
 * an optional DecryptionProvider, and the handle methods forward byte payloads into it. Each
 * method follows one pattern: take a slot on callCounter, clone the handle, make the native call,
 * check the returned status, then release the slot in finally. callCounter starts at 1 for the
 * owner, destroy drops that one, and whichever step brings it to zero triggers the cleaner. Calls
 * made after that throw IllegalStateException instead of reaching native code.
 */
package io.livekit.ffi;

import uniffi.livekit_datatrack.DecryptionProvider;

import uniffi.livekit_common.RustBuffer;
import uniffi.livekit_datatrack.UniffiRustCallStatus;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.ULong;
import kotlin.Unit;
import kotlin.text.Charsets;



public final class RemoteDataTrackManager implements Disposable, AutoCloseable, RemoteDataTrackManagerInterface {
    /**
     * Guards destroy so the owner's initial count is given up only once, however many times
     * destroy or close is called.
     */
    public final AtomicBoolean closed;

    /**
     * Starts at 1 for the owner; each in-flight call adds one, and zero means the native handle
     * has been or is being released.
     */
    public final AtomicLong callCounter;

    public final long handle;

    public final UniffiCleaner.Cleanable cleaner;

    public RemoteDataTrackManager(RemoteDataTrackManagerDelegate remoteDataTrackManagerDelegate, DecryptionProvider bytesSource) {
        // The null check runs before any native call, so a null delegate fails with nothing
        // allocated.
        remoteDataTrackManagerDelegate.getClass();
        UniffiRustCallStatus status = new UniffiRustCallStatus();
        UniffiLib uniffiLib = UniffiLib.INSTANCE;
        UniffiHandleMap handleMap = RemoteDataTrackManagerDelegateConverter.handleMap;
        // A delegate that is already an FfiObjectBase passes its own handle; any other delegate is
        // stored in the converter's handle map and native code receives the key returned by
        // insert.
        long newHandle = uniffiLib.uniffi_livekit_ffi_fn_constructor_remotedatatrackmanager_new(remoteDataTrackManagerDelegate instanceof FfiObjectBase
                ? ((FfiObjectBase) remoteDataTrackManagerDelegate).getHandle() : RemoteDataTrackManagerDelegateConverter.handleMap.insert(remoteDataTrackManagerDelegate), FfiCodec.lower(OptionalDataTrackConverter.INSTANCE, bytesSource), status);
        // Status is checked before any field is set, so a failed construction throws without
        // registering a cleaner for the new handle.
        UniffiCallHelpers.checkCallStatus(UnexpectedCallErrorHandler.INSTANCE, status);
        this.closed = new AtomicBoolean(false);
        this.callCounter = new AtomicLong(1L);
        this.handle = newHandle;
        this.cleaner = UniffiLib.CLEANER.getValue().register(this, new UniffiCleanAction(this.handle, 5));
    }

    public final long cloneHandle() {
        try {
            long currentHandle = this.handle;
            // Zero is the no-handle marker; cloning it is an internal error rather than a native
            // call.
            if (currentHandle == 0L) {
                throw new InternalException("uniffiCloneHandle() called on NoHandle object");
            }
            UniffiRustCallStatus status = new UniffiRustCallStatus();
            long clonedHandle = UniffiLib.INSTANCE.uniffi_livekit_ffi_fn_clone_remotedatatrackmanager(currentHandle, status);
            UniffiCallHelpers.checkCallStatus(UnexpectedCallErrorHandler.INSTANCE, status);
            return clonedHandle;
        } catch (Throwable throwable) {
            // Rethrows the caught throwable unchanged, so InternalException and status errors
            // reach the caller as they are without a throws clause.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Passes the bytes, lowered through ByteArrayConverter, to the native packet handler, with
     * status errors mapped by UnexpectedCallErrorHandler.
     */
    public final void handlePacketReceived(byte[] data) {
        UniffiCleaner.Cleanable cleanable = this.cleaner;
        while (true) {
            AtomicLong atomicLong = this.callCounter;
            long count = atomicLong.get();
            // Zero means destroy has already released the handle; breaking out leads to the
            // already-destroyed exception below.
            if (count == 0L) {
                break;
            }
            // Stops before incrementing past Long.MAX_VALUE so the counter cannot wrap.
            if (count == Long.MAX_VALUE) {
                throw new IllegalStateException(RemoteDataTrackManager.class.getSimpleName().concat(" call counter would overflow"));
            }
            // A failed compareAndSet means another thread moved the count; the loop rereads and
            // tries again.
            if (atomicLong.compareAndSet(count, 1L + count)) {
                try {
                    // The native call receives a clone of the handle rather than the stored one.
                    long clonedHandle = cloneHandle();
                    UnexpectedCallErrorHandler unexpectedErrorHandler = UnexpectedCallErrorHandler.INSTANCE;
                    UniffiRustCallStatus status = new UniffiRustCallStatus();
                    UniffiLib.INSTANCE.uniffi_livekit_ffi_fn_method_remotedatatrackmanager_handle_packet_received(clonedHandle,
                            FfiCodec.lower(ByteArrayConverter.INSTANCE, data), status);
                    Unit unit = Unit.INSTANCE;
                    UniffiCallHelpers.checkCallStatus(unexpectedErrorHandler, status);
                } finally {
                    // Releasing the slot in finally keeps the count balanced when the call throws;
                    // if destroy ran during the call, this decrement reaches zero and performs the
                    // cleanup.
                    if (atomicLong.decrementAndGet() == 0L && cleanable != null) {
                        cleanable.clean();
                    }
                }
                return;
            }
        }
        throw new IllegalStateException(RemoteDataTrackManager.class.getSimpleName().concat(" object has already been destroyed"));
    }

    /**
     * Same guarded call as handlePacketReceived, but status errors are mapped by
     * TaggedExceptionBase.INSTANCE rather than by the unexpected-error handler.
     */
    public final void handleSfuJoinResponse(byte[] response) {
        UniffiCleaner.Cleanable cleanable = this.cleaner;
        while (true) {
            AtomicLong atomicLong = this.callCounter;
            long count = atomicLong.get();
            if (count == 0L) {
                break;
            }
            if (count == Long.MAX_VALUE) {
                throw new IllegalStateException(RemoteDataTrackManager.class.getSimpleName().concat(" call counter would overflow"));
            }
            if (atomicLong.compareAndSet(count, 1L + count)) {
                try {
                    long clonedHandle = cloneHandle();
                    UniffiRustCallStatusErrorHandler errorHandler = TaggedExceptionBase.INSTANCE;
                    UniffiRustCallStatus status = new UniffiRustCallStatus();
                    UniffiLib.INSTANCE.uniffi_livekit_ffi_fn_method_remotedatatrackmanager_handle_sfu_join_response(clonedHandle,
                            FfiCodec.lower(ByteArrayConverter.INSTANCE, response), status);
                    Unit unit = Unit.INSTANCE;
                    UniffiCallHelpers.checkCallStatus(errorHandler, status);
                } finally {
                    if (atomicLong.decrementAndGet() == 0L && cleanable != null) {
                        cleanable.clean();
                    }
                }
                return;
            }
        }
        throw new IllegalStateException(RemoteDataTrackManager.class.getSimpleName().concat(" object has already been destroyed"));
    }

    /**
     * Unlike the other methods, the whole body sits in a try that rethrows through sneakyThrow,
     * because UTF-8 encoding of identity can throw a checked CharacterCodingException.
     */
    public final void handleSfuParticipantUpdate(String identity, byte[] update) {
        try {
            UniffiCleaner.Cleanable cleanable = this.cleaner;
            // A null identity fails here, before a call slot is taken.
            identity.getClass();
            while (true) {
                AtomicLong atomicLong = this.callCounter;
                long count = atomicLong.get();
                if (count == 0L) {
                    break;
                }
                if (count == Long.MAX_VALUE) {
                    throw new IllegalStateException(RemoteDataTrackManager.class.getSimpleName().concat(" call counter would overflow"));
                }
                if (atomicLong.compareAndSet(count, 1L + count)) {
                    try {
                        long clonedHandle = cloneHandle();
                        UniffiRustCallStatusErrorHandler errorHandler = TaggedExceptionBase.INSTANCE;
                        UniffiRustCallStatus status = new UniffiRustCallStatus();
                        UniffiLib uniffiLib = UniffiLib.INSTANCE;
                        RustBuffer.ByValue updateBuffer = FfiCodec.lower(ByteArrayConverter.INSTANCE, update);
                        CharsetEncoder charsetEncoder = Charsets.UTF_8.newEncoder();
                        // With REPORT, a string holding an unpaired surrogate fails to encode
                        // instead of being silently replaced.
                        charsetEncoder.onMalformedInput(CodingErrorAction.REPORT);
                        ByteBuffer encodedIdentity = charsetEncoder.encode(CharBuffer.wrap(identity));
                        encodedIdentity.getClass();
                        RustBuffer.Companion rustBufferUtil = RustBuffer.Companion;
                        // The native buffer is sized from the encoded byte count, not the
                        // character count; for example "é" is 1 char but 2 bytes.
                        long identitySize = (encodedIdentity.limit());
                        rustBufferUtil.getClass();
                        RustBuffer.ByValue identityBuffer = RustBufferUtil.alloc(identitySize);
                        ByteBuffer identityByteBuffer = identityBuffer.asByteBuffer();
                        identityByteBuffer.getClass();
                        // The identity buffer holds the raw UTF-8 bytes only, with no length
                        // prefix of its own.
                        identityByteBuffer.put(encodedIdentity);
                        uniffiLib.uniffi_livekit_ffi_fn_method_remotedatatrackmanager_handle_sfu_participant_update(clonedHandle, updateBuffer,
                                identityBuffer, status);
                        Unit unit = Unit.INSTANCE;
                        // Status errors here are mapped by TaggedExceptionBase.INSTANCE.
                        UniffiCallHelpers.checkCallStatus(errorHandler, status);
                    } finally {
                        if (atomicLong.decrementAndGet() == 0L && cleanable != null) {
                            cleanable.clean();
                        }
                    }
                    return;
                }
            }
            throw new IllegalStateException(RemoteDataTrackManager.class.getSimpleName().concat(" object has already been destroyed"));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Forwards the byte payload with the same guarded pattern, mapping status errors through
     * TaggedExceptionBase.INSTANCE.
     */
    public final void handleSubscriberHandles(byte[] subscriberHandles) {
        UniffiCleaner.Cleanable cleanable = this.cleaner;
        while (true) {
            AtomicLong atomicLong = this.callCounter;
            long count = atomicLong.get();
            if (count == 0L) {
                break;
            }
            if (count == Long.MAX_VALUE) {
                throw new IllegalStateException(RemoteDataTrackManager.class.getSimpleName().concat(" call counter would overflow"));
            }
            if (atomicLong.compareAndSet(count, 1L + count)) {
                try {
                    long clonedHandle = cloneHandle();
                    UniffiRustCallStatusErrorHandler errorHandler = TaggedExceptionBase.INSTANCE;
                    UniffiRustCallStatus status = new UniffiRustCallStatus();
                    UniffiLib.INSTANCE.uniffi_livekit_ffi_fn_method_remotedatatrackmanager_handle_subscriber_handles(clonedHandle,
                            FfiCodec.lower(ByteArrayConverter.INSTANCE, subscriberHandles), status);
                    Unit unit = Unit.INSTANCE;
                    UniffiCallHelpers.checkCallStatus(errorHandler, status);
                } finally {
                    if (atomicLong.decrementAndGet() == 0L && cleanable != null) {
                        cleanable.clean();
                    }
                }
                return;
            }
        }
        throw new IllegalStateException(RemoteDataTrackManager.class.getSimpleName().concat(" object has already been destroyed"));
    }

    @Override // io.livekit.ffi.Disposable
    public final void destroy() {
        // From the initial count of 1 with no calls running, this decrement reaches zero and
        // cleans up at once; with two calls running the count goes from 3 to 2, and the last call
        // to finish cleans up.
        if (this.closed.compareAndSet(false, true) && this.callCounter.decrementAndGet() == 0L) {
            UniffiCleaner.Cleanable cleanable = this.cleaner;
            if (cleanable != null) {
                cleanable.clean();
            }
        }
    }

    @Override // java.lang.AutoCloseable
    public final synchronized void close() {
        destroy();
    }

    /**
     * Takes no payload; otherwise follows the same guarded pattern, with status errors mapped by
     * UnexpectedCallErrorHandler.
     */
    public final void resendSubscriptionUpdates() {
        UniffiCleaner.Cleanable cleanable = this.cleaner;
        while (true) {
            AtomicLong atomicLong = this.callCounter;
            long count = atomicLong.get();
            if (count == 0L) {
                break;
            }
            if (count == Long.MAX_VALUE) {
                throw new IllegalStateException(RemoteDataTrackManager.class.getSimpleName().concat(" call counter would overflow"));
            }
            if (atomicLong.compareAndSet(count, 1L + count)) {
                try {
                    long clonedHandle = cloneHandle();
                    UnexpectedCallErrorHandler unexpectedErrorHandler = UnexpectedCallErrorHandler.INSTANCE;
                    UniffiRustCallStatus status = new UniffiRustCallStatus();
                    UniffiLib.INSTANCE.uniffi_livekit_ffi_fn_method_remotedatatrackmanager_resend_subscription_updates(clonedHandle,
                            status);
                    Unit unit = Unit.INSTANCE;
                    UniffiCallHelpers.checkCallStatus(unexpectedErrorHandler, status);
                } finally {
                    if (atomicLong.decrementAndGet() == 0L && cleanable != null) {
                        cleanable.clean();
                    }
                }
                return;
            }
        }
        // Reached only after destroy has released the handle.
        throw new IllegalStateException(RemoteDataTrackManager.class.getSimpleName().concat(" object has already been destroyed"));
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
