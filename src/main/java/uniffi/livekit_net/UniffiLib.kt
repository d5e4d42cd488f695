/*
 * Binds the Kotlin external declarations to the native library and installs the callback tables.
 * On first use of the object, init resolves the library name, registers the external functions
 * through JNA and then hands three callback vtables to native code. The method functions return a
 * Long handle, which is the argument type the rust_future poll, complete and free functions take.
 * Functions with a uniffi_out_err parameter report their outcome through that status structure.
 */
package uniffi.livekit_net

import com.sun.jna.Native

internal object UniffiLib {
    /**
     * The lazy delegate builds the cleaner only on first access, so loading this object does not
     * create one.
     */
    @JvmField internal val CLEANER = lazy { UniffiCleaner.create() }

    init {
        // The native library name may be overridden through a system property
        val libraryName = synchronized(UniffiLib::class.java) {
            // The property is read under a lock on the class, and the default name is used when
            // the property is unset.
            System.getProperty("uniffi.component.livekit_net.libraryOverride") ?: "livekit_ffi"
        }
        // This must run before the vtable calls below, because they are external functions that
        // are bound only once registration has run. Calling one while it is unbound throws an
        // UnsatisfiedLinkError.
        Native.register(UniffiLib::class.java, libraryName)
        // Each vtable gives native code the function slots it calls back into on the Kotlin side.
        uniffi_livekit_net_fn_init_callback_vtable_httpclient(uniffiCallbackInterfaceHttpClient.vtable)
        uniffi_livekit_net_fn_init_callback_vtable_wsclient(uniffiCallbackInterfaceWsClient.vtable)
        uniffi_livekit_net_fn_init_callback_vtable_wsconnection(uniffiCallbackInterfaceWsConnection.vtable)
    }

    // FFI functions
    external fun uniffi_livekit_net_fn_clone_httpclient(`handle`: Long,
        uniffi_out_err: UniffiRustCallStatus,
    ): Long
    external fun uniffi_livekit_net_fn_clone_wsclient(`handle`: Long,
        uniffi_out_err: UniffiRustCallStatus,
    ): Long
    external fun uniffi_livekit_net_fn_clone_wsconnection(`handle`: Long,
        uniffi_out_err: UniffiRustCallStatus,
    ): Long
    external fun uniffi_livekit_net_fn_free_wsconnection(`handle`: Long,
        uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_livekit_net_fn_method_httpclient_request(`ptr`: Long,
        `method`: RustBuffer.ByValue,`url`: RustBuffer.ByValue,`headers`: RustBuffer.ByValue,`body`: RustBuffer.ByValue,
    ): Long
    external fun uniffi_livekit_net_fn_method_wsclient_connect(`ptr`: Long,
        `url`: RustBuffer.ByValue,`headers`: RustBuffer.ByValue,`timeoutMs`: Long,
    ): Long
    external fun uniffi_livekit_net_fn_method_wsconnection_close(`ptr`: Long,
    ): Long
    external fun uniffi_livekit_net_fn_method_wsconnection_recv(`ptr`: Long,
    ): Long
    external fun uniffi_livekit_net_fn_method_wsconnection_send(`ptr`: Long,`frame`: RustBuffer.ByValue,
    ): Long
    external fun uniffi_livekit_net_fn_init_callback_vtable_httpclient(`vtable`: UniffiVTableCallbackInterfaceHttpClient,
    ): Unit
    external fun uniffi_livekit_net_fn_init_callback_vtable_wsclient(`vtable`: UniffiVTableCallbackInterfaceWsClient,
    ): Unit
    external fun uniffi_livekit_net_fn_init_callback_vtable_wsconnection(`vtable`: UniffiVTableCallbackInterfaceWsConnection,
    ): Unit
    external fun ffi_livekit_net_rustbuffer_alloc(`size`: Long,
        uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun ffi_livekit_net_rustbuffer_free(`buf`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    /**
     * For each future handle, poll registers a continuation callback together with callbackData,
     * and complete returns the result and fills the status. Free releases the handle, so it has to
     * be the last call made on it.
     */
    external fun ffi_livekit_net_rust_future_poll_rust_buffer(`handle`: Long,
        `callback`: UniffiRustFutureContinuationCallback,
        `callbackData`: Long,
    ): Unit
    external fun ffi_livekit_net_rust_future_free_rust_buffer(`handle`: Long,
    ): Unit
    external fun ffi_livekit_net_rust_future_complete_rust_buffer(`handle`: Long,
        uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun ffi_livekit_net_rust_future_poll_void(`handle`: Long,
        `callback`: UniffiRustFutureContinuationCallback,
        `callbackData`: Long,
    ): Unit
    external fun ffi_livekit_net_rust_future_free_void(`handle`: Long,
    ): Unit
    external fun ffi_livekit_net_rust_future_complete_void(`handle`: Long,
        uniffi_out_err: UniffiRustCallStatus,
    ): Unit
}
