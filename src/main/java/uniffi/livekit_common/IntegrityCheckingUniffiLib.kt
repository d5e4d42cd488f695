package uniffi.livekit_common

import com.sun.jna.Native

internal class IntegrityCheckingUniffiLib {
    external fun ffi_livekit_common_uniffi_contract_version(): Int

    companion object {
        init {
            val lib = IntegrityCheckingUniffiLib()
            // Registration must come before the call below, because the external function has no
            // native binding until then.
            Native.register(IntegrityCheckingUniffiLib::class.java, findLibraryName())
            // The native scaffolding and these bindings must agree on the UniFFI contract version
            val scaffoldingContractVersion = lib.ffi_livekit_common_uniffi_contract_version()
            val bindingsContractVersion = 30
            if (bindingsContractVersion != scaffoldingContractVersion) {
                throw RuntimeException("UniFFI contract version mismatch: try cleaning and rebuilding your project")
            }
        }
    }
}

/**
 * The system property overrides the native library name; without it, livekit_ffi is loaded.
 */
internal fun findLibraryName(): String =
    System.getProperty("uniffi.component.livekit_common.libraryOverride") ?: "livekit_ffi"

/**
 * Called from native code when a foreign future is dropped.
 */
interface UniffiForeignFutureDroppedCallback : com.sun.jna.Callback {
    fun callback(handle: Long)
}
