/*
 * Answers a native clone request by looking up the decryption provider for a handle, inserting it
 * into the handle map again and returning the handle that insert produces.
 */
package uniffi.livekit_datatrack


internal object UniffiCallbackInterfaceDecryptionProviderClone: UniffiCallbackInterfaceClone {
    override fun callback(`handle`: Long): Long {
        val handleMap = DecryptionProviderConverter.handleMap
        val uniffiObj = handleMap.map.get(handle)
            ?: throw InternalException("UniffiHandleMap.clone: Invalid handle")
        return handleMap.insert(uniffiObj)
    
    }
}
