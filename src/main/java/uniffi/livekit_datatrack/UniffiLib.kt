package uniffi.livekit_datatrack

import com.sun.jna.Native
import unnamed.ProviderFactory

/**
 * @suppress
 */
internal object UniffiLib {
    internal val lazyValue = lazy(ProviderFactory.defaultProvider)

    init {
        // Binds the external functions below to the library, so it must run before any of them,
        // including the vtable calls next.
        Native.register(UniffiLib::class.java, findLibraryName())

        // Vtables are handed to the native side once, when this object first initializes.
        uniffi_livekit_datatrack_fn_init_callback_vtable_decryptionprovider(DecryptionProviderVTable.instance)
        uniffi_livekit_datatrack_fn_init_callback_vtable_encryptionprovider(EncryptionProviderVTable.instance)
        // Make sure the libraries this one depends on are loaded too
        val checksum = uniffi.livekit_common.IntegrityCheckingUniffiLib.checksum
        // Touching the object runs its initializer; the value itself is never used.
        val common = uniffi.livekit_common.UniffiLib
    }

    /**
     * Each call takes a status struct that the native side fills in, to be checked afterwards.
     */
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
    /**
     * The result buffer type comes from livekit_common, not this package.
     */
    external fun uniffi_livekit_datatrack_fn_method_decryptionprovider_decrypt(`ptr`: Long,`payload`: RustBuffer.ByValue,`senderIdentity`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus, 
    ): uniffi.livekit_common.RustBuffer.ByValue
    
}
