/*
 * Removes a decryption provider's handle from the shared handle map when the native side frees it.
 */
package uniffi.livekit_datatrack

internal object UniffiCallbackInterfaceDecryptionProviderFree: UniffiCallbackInterfaceFree {
    override fun callback(`handle`: Long) {
        val handleMap = DecryptionProviderConverter.handleMap
        handleMap.remove(handle)
    }
}
