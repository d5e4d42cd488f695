/*
 * Binds the native library's exported functions as JNA direct-mapped external functions and, when
 * the object is first used, registers the Kotlin callback vtables with the library. Every external
 * call takes a UniffiRustCallStatus as its last out-argument, except the two vtable initializers,
 * which take only the vtable.
 */
package uniffi.livekit_datatrack

import uniffi.livekit_common.RustBuffer

import com.sun.jna.Native

/**
 * @suppress
 */
internal object UniffiLib {
    /**
     * Lazy, so the cleaner is created only when it is first read.
     */
    @JvmField internal val CLEANER = lazy { UniffiCleaner.create() }

    init {
        // This must run first, because the vtable calls below are external functions that only
        // work once Native.register has bound them.
        Native.register(UniffiLib::class.java, RustCallUtils.libraryName())

        // Gives the native side the callback tables it uses to reach Kotlin decryption and
        // encryption providers.
        uniffi_livekit_datatrack_fn_init_callback_vtable_decryptionprovider(uniffiCallbackInterfaceDecryptionProvider.vtable)
        uniffi_livekit_datatrack_fn_init_callback_vtable_encryptionprovider(uniffiCallbackInterfaceEncryptionProvider.vtable)
        // Make sure the libraries this one depends on are loaded too
        val checksum = uniffi.livekit_common.IntegrityCheckingUniffiLib
        val common = uniffi.livekit_common.IntegrityCheckingUniffiLib
    }

    external fun ffi_livekit_datatrack_rustbuffer_alloc(`size`: Long,uniffi_out_err: UniffiRustCallStatus, 
    ): RustBuffer.ByValue

    external fun ffi_livekit_datatrack_rustbuffer_free(`buf`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus, 
    ): Unit
    external fun uniffi_livekit_datatrack_fn_clone_decryptionprovider(`handle`: Long,uniffi_out_err: UniffiRustCallStatus, 
    ): Long
    external fun uniffi_livekit_datatrack_fn_free_decryptionprovider(`handle`: Long,uniffi_out_err: UniffiRustCallStatus, 
    ): Unit
        external fun uniffi_livekit_datatrack_fn_init_callback_vtable_decryptionprovider(`vtable`: UniffiVTableCallbackInterfaceDecryptionProvider,
    ): Unit
        external fun uniffi_livekit_datatrack_fn_init_callback_vtable_encryptionprovider(`vtable`: UniffiVTableCallbackInterfaceEncryptionProvider,
    ): Unit
    external fun uniffi_livekit_datatrack_fn_method_decryptionprovider_decrypt(`ptr`: Long,`payload`: RustBuffer.ByValue,`senderIdentity`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus, 
    ): uniffi.livekit_common.RustBuffer.ByValue
    
}
