/*
 * JNA structure holding three callback pointers, ordered free, clone and decrypt, that the native
 * library calls to release, duplicate and use a Kotlin decryption provider. UniffiLib hands an
 * instance to the library during its initialization.
 */
package uniffi.livekit_datatrack

import com.sun.jna.Structure

/**
 * @suppress
 */
@Structure.FieldOrder("uniffiFree", "uniffiClone", "decrypt")
@Suppress("NO_ACTUAL_FOR_EXPECT")
open class UniffiVTableCallbackInterfaceDecryptionProvider constructor(
    @JvmField internal var uniffiFree: UniffiCallbackInterfaceFree? = null,
    @JvmField internal var uniffiClone: UniffiCallbackInterfaceClone? = null,
    @JvmField internal var decrypt: UniffiCallbackInterfaceDecryptionProviderMethod0? = null,
) : Structure() {
    /**
     * Copies all three callbacks from another table into this one.
     */
    internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceDecryptionProvider) {
        uniffiFree = other.uniffiFree
        uniffiClone = other.uniffiClone
        decrypt = other.decrypt
    }

    /**
     * By-value form of the table, so native signatures can take it directly instead of through a
     * pointer.
     */
    class UniffiByValue(
        uniffiFree: UniffiCallbackInterfaceFree? = null,
        uniffiClone: UniffiCallbackInterfaceClone? = null,
        decrypt: UniffiCallbackInterfaceDecryptionProviderMethod0? = null,
    ) : UniffiVTableCallbackInterfaceDecryptionProvider(uniffiFree, uniffiClone, decrypt), Structure.ByValue
}
