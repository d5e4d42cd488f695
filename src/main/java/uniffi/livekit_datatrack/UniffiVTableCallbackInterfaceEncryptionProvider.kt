/*
 * JNA structure holding three callback pointers, ordered free, clone and encrypt, through which
 * the native library releases, duplicates and calls a Kotlin encryption provider. UniffiLib passes
 * an instance to the library during its initialization.
 */
package uniffi.livekit_datatrack

import com.sun.jna.Structure

/**
 * @suppress
 */
@Structure.FieldOrder("uniffiFree", "uniffiClone", "encrypt")
@Suppress("NO_ACTUAL_FOR_EXPECT")
open class UniffiVTableCallbackInterfaceEncryptionProvider constructor(
    @JvmField internal var uniffiFree: UniffiCallbackInterfaceFree? = null,
    @JvmField internal var uniffiClone: UniffiCallbackInterfaceClone? = null,
    @JvmField internal var encrypt: UniffiCallbackInterfaceEncryptionProviderMethod0? = null,
) : Structure() {
    /**
     * Replaces this table's three callbacks with those of another table.
     */
    internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceEncryptionProvider) {
        uniffiFree = other.uniffiFree
        uniffiClone = other.uniffiClone
        encrypt = other.encrypt
    }

    /**
     * Structure.ByValue subclass, for native calls that pass the whole table by value rather than
     * by reference.
     */
    class UniffiByValue(
        uniffiFree: UniffiCallbackInterfaceFree? = null,
        uniffiClone: UniffiCallbackInterfaceClone? = null,
        encrypt: UniffiCallbackInterfaceEncryptionProviderMethod0? = null,
    ) : UniffiVTableCallbackInterfaceEncryptionProvider(uniffiFree, uniffiClone, encrypt), Structure.ByValue
}
