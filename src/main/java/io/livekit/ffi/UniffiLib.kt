/*
 * Binds the livekit_ffi native library through JNA and frees its objects. Loading UniffiLib
 * registers the library, gives Rust the callback tables of five delegate interfaces and forces
 * livekit_common and livekit_datatrack to load, so the external functions can be called
 * afterwards. Wrappers such as TextStreamReader register a UniffiCleanAction with CLEANER, passing
 * their handle and a kind number; the action later calls the matching free function. Calls that
 * take a UniffiRustCallStatus get it filled by Rust, and callers then check it with
 * UniffiCallHelpers.checkCallStatus.
 */
package io.livekit.ffi

import com.sun.jna.Native
import uniffi.livekit_common.RustBuffer
import uniffi.livekit_datatrack.UniffiRustCallStatus

/**
 * The livekit_ffi native functions. The init block registers them and hands Rust the callback
 * tables, before any of them can be called.
 */
internal object UniffiLib {
    /**
     * Reading this field from Java, as the TextStreamReader constructor does, first initializes
     * UniffiLib and so runs the init block. The cleaner itself is built only on the first
     * getValue().
     */
    @JvmField internal val CLEANER = lazy { UniffiCleaner.create() }

    init {
        // Without the system property, JNA looks the library up as livekit_ffi; setting the
        // property points it at another library name or path.
        val libraryName = System.getProperty("uniffi.component.livekit_ffi.libraryOverride") ?: "livekit_ffi"
        // Binds each external fun below to the native symbol of the same name. This must come
        // before the vtable calls, which are native calls themselves.
        Native.register(UniffiLib::class.java, libraryName)
        // Each call gives Rust a table of Kotlin callbacks for one delegate interface, so Rust can
        // call the Kotlin implementations. The calls run once, when UniffiLib is first
        // initialized.
        uniffi_livekit_ffi_fn_init_callback_vtable_incomingdatastreammanagerdelegate(IncomingDataStreamManagerVTable.VTABLE)
        uniffi_livekit_ffi_fn_init_callback_vtable_localdatatrackmanagerdelegate(LocalDataTrackManagerVTable.VTABLE)
        uniffi_livekit_ffi_fn_init_callback_vtable_outgoingdatastreammanagerdelegate(OutgoingDataStreamVTables.vtable)
        uniffi_livekit_ffi_fn_init_callback_vtable_remotedatatrackmanagerdelegate(RemoteDataTrackManagerVTable.VTABLE)
        uniffi_livekit_ffi_fn_init_callback_vtable_remoteparticipantregistrydelegate(uniffiCallbackInterfaceRemoteParticipantRegistryDelegate.vtable)
        // Make sure the libraries this one depends on are loaded too
        val common = uniffi.livekit_common.IntegrityCheckingUniffiLib
        val datatrack = uniffi.livekit_datatrack.UniffiLib
    }

    external fun ffi_livekit_ffi_rustbuffer_alloc(size: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    external fun ffi_livekit_ffi_rustbuffer_free(buf: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    /**
     * The usual order on one future handle is to poll until the callback reports readiness, then
     * complete to take the RustBuffer result, then free the handle.
     */
    external fun ffi_livekit_ffi_rust_future_poll_rust_buffer(handle: Long, callback: UniffiRustFutureContinuationCallback, callbackData: Long): Unit
    external fun ffi_livekit_ffi_rust_future_complete_rust_buffer(handle: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    external fun ffi_livekit_ffi_rust_future_free_rust_buffer(handle: Long): Unit
    external fun uniffi_livekit_ffi_fn_init_callback_vtable_incomingdatastreammanagerdelegate(vtable: UniffiVTableCallbackInterfaceIncomingDataStreamManagerDelegate): Unit
    external fun uniffi_livekit_ffi_fn_init_callback_vtable_localdatatrackmanagerdelegate(vtable: UniffiVTableCallbackInterfaceLocalDataTrackManagerDelegate): Unit
    external fun uniffi_livekit_ffi_fn_init_callback_vtable_outgoingdatastreammanagerdelegate(vtable: UniffiVTableCallbackInterfaceOutgoingDataStreamManagerDelegate): Unit
    external fun uniffi_livekit_ffi_fn_init_callback_vtable_remotedatatrackmanagerdelegate(vtable: UniffiVTableCallbackInterfaceRemoteDataTrackManagerDelegate): Unit
    external fun uniffi_livekit_ffi_fn_init_callback_vtable_remoteparticipantregistrydelegate(vtable: UniffiVTableCallbackInterfaceRemoteParticipantRegistryDelegate): Unit
    /**
     * Each clone returns a new handle to the same native object, and each free releases one
     * handle. UniffiCleanAction calls the free functions.
     */
    external fun uniffi_livekit_ffi_fn_clone_bytestreamreader(handle: Long, uniffi_out_err: UniffiRustCallStatus): Long
    external fun uniffi_livekit_ffi_fn_free_bytestreamreader(handle: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    external fun uniffi_livekit_ffi_fn_clone_textstreamreader(handle: Long, uniffi_out_err: UniffiRustCallStatus): Long
    external fun uniffi_livekit_ffi_fn_free_textstreamreader(handle: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    external fun uniffi_livekit_ffi_fn_clone_textstreamwriter(handle: Long, uniffi_out_err: UniffiRustCallStatus): Long
    external fun uniffi_livekit_ffi_fn_free_textstreamwriter(handle: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    external fun uniffi_livekit_ffi_fn_clone_incomingdatastreammanager(handle: Long, uniffi_out_err: UniffiRustCallStatus): Long
    external fun uniffi_livekit_ffi_fn_free_incomingdatastreammanager(handle: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    /**
     * Returns the handle of the new native manager. maxSize arrives serialized in a RustBuffer
     * rather than as a plain number.
     */
    external fun uniffi_livekit_ffi_fn_constructor_incomingdatastreammanager_new(delegate: Long, maxSize: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Long
    external fun uniffi_livekit_ffi_fn_method_incomingdatastreammanager_abort_all_streams(ptr: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    external fun uniffi_livekit_ffi_fn_free_outgoingdatastreammanager(handle: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    external fun uniffi_livekit_ffi_fn_constructor_outgoingdatastreammanager_new(delegate: Long, participantRegistry: Long, uniffi_out_err: UniffiRustCallStatus): Long
    external fun uniffi_livekit_ffi_fn_clone_remotedatatrack(handle: Long, uniffi_out_err: UniffiRustCallStatus): Long
    external fun uniffi_livekit_ffi_fn_free_remotedatatrack(handle: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    /**
     * The info comes back serialized in a RustBuffer, which the caller has to lift and free.
     */
    external fun uniffi_livekit_ffi_fn_method_remotedatatrack_info(ptr: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    external fun uniffi_livekit_ffi_fn_clone_remotedatatrackmanager(handle: Long, uniffi_out_err: UniffiRustCallStatus): Long
    external fun uniffi_livekit_ffi_fn_free_remotedatatrackmanager(handle: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    external fun uniffi_livekit_ffi_fn_constructor_remotedatatrackmanager_new(delegate: Long, decryptionProvider: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Long
    /**
     * The packet, response, update, identity and handles arguments all travel serialized in
     * RustBuffers.
     */
    external fun uniffi_livekit_ffi_fn_method_remotedatatrackmanager_handle_packet_received(ptr: Long, packet: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    external fun uniffi_livekit_ffi_fn_method_remotedatatrackmanager_handle_sfu_join_response(ptr: Long, response: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    external fun uniffi_livekit_ffi_fn_method_remotedatatrackmanager_handle_sfu_participant_update(ptr: Long, update: RustBuffer.ByValue, identity: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    external fun uniffi_livekit_ffi_fn_method_remotedatatrackmanager_handle_subscriber_handles(ptr: Long, handles: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    external fun uniffi_livekit_ffi_fn_method_remotedatatrackmanager_resend_subscription_updates(ptr: Long, uniffi_out_err: UniffiRustCallStatus): Unit
}

/**
 * Frees one native object once its Kotlin owner is closed or unreachable; kind says which.
 */
internal class UniffiCleanAction(private val handle: Long, private val kind: Int) : Runnable {
    /**
     * Runs from destroy through Cleanable.clean, or from the cleaner once the owner is
     * unreachable. For example, a TextStreamReader built with handle h registers kind 6, so run
     * calls uniffi_livekit_ffi_fn_free_textstreamreader(h).
     */
    override fun run() {
        // Handle 0 has no native side, so there is nothing to free.
        if (handle == 0L) return
        val status = UniffiRustCallStatus()
        when (kind) {
            0 -> UniffiLib.uniffi_livekit_ffi_fn_free_bytestreamreader(handle, status)
            2 -> UniffiLib.uniffi_livekit_ffi_fn_free_incomingdatastreammanager(handle, status)
            3 -> UniffiLib.uniffi_livekit_ffi_fn_free_outgoingdatastreammanager(handle, status)
            4 -> UniffiLib.uniffi_livekit_ffi_fn_free_remotedatatrack(handle, status)
            5 -> UniffiLib.uniffi_livekit_ffi_fn_free_remotedatatrackmanager(handle, status)
            // TextStreamWriter registers kind 7, which reaches the else branch.
            6 -> UniffiLib.uniffi_livekit_ffi_fn_free_textstreamreader(handle, status)
            else -> UniffiLib.uniffi_livekit_ffi_fn_free_textstreamwriter(handle, status)
        }
        // The status is checked after the free, so a failure that Rust reports is not dropped.
        // UnexpectedCallErrorHandler turns it into an InternalException.
        UniffiCallHelpers.checkCallStatus(UnexpectedCallErrorHandler.INSTANCE, status)
    }
}

internal object uniffiCallbackInterfaceRemoteParticipantRegistryDelegate {
    /**
     * The fields go in the order free, clone, then the three RemoteParticipantRegistryDelegate
     * methods, matching the native struct. Holding the table in an object keeps these JNA
     * callbacks reachable, so they are not garbage collected while Rust uses them.
     */
    internal val vtable = UniffiVTableCallbackInterfaceRemoteParticipantRegistryDelegate.UniffiByValue(
        `uniffiCallbackInterfaceRemoteParticipantRegistryDelegate$uniffiFree`,
        `uniffiCallbackInterfaceRemoteParticipantRegistryDelegate$uniffiClone`,
        `uniffiCallbackInterfaceRemoteParticipantRegistryDelegate$remoteClientProtocol`,
        `uniffiCallbackInterfaceRemoteParticipantRegistryDelegate$remoteCapabilities`,
        `uniffiCallbackInterfaceRemoteParticipantRegistryDelegate$remoteIdentities`,
    )
}
