package uniffi.livekit_common

import com.sun.jna.Native
import unnamed.InternalErrors

internal class IntegrityCheckingUniffiLib {
    external fun ffi_livekit_common_uniffi_contract_version(): Int

    companion object {
        init {
            val lib = IntegrityCheckingUniffiLib()
            // Registration must come before the call below, because the external function has no
            // native binding until then.
            Native.register(IntegrityCheckingUniffiLib::class.java, b.a())
            // The native scaffolding and these bindings must agree on the UniFFI contract version
            val scaffoldingContractVersion = lib.ffi_livekit_common_uniffi_contract_version()
            val bindingsContractVersion = 30
            if (bindingsContractVersion != scaffoldingContractVersion) {
                InternalErrors.fail("UniFFI contract version mismatch: try cleaning and rebuilding your project")
            }
        }
    }
}
