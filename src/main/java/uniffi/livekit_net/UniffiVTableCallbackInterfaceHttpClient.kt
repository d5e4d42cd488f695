/*
 * Lays out the function table that native code uses to free, clone and call request on a
 * Kotlin-side object, in FieldOrder sequence. Every slot is null until it is filled.
 */
package uniffi.livekit_net

import com.sun.jna.Structure

@Structure.FieldOrder("uniffiFree", "uniffiClone", "request")
open class UniffiVTableCallbackInterfaceHttpClient(
    @JvmField var uniffiFree: UniffiCallbackInterfaceFree? = null,
    @JvmField var uniffiClone: UniffiCallbackInterfaceClone? = null,
    @JvmField var request: UniffiCallbackInterfaceHttpClientMethod0? = null,
) : Structure() {
    class UniffiByValue(
        uniffiFree: UniffiCallbackInterfaceFree? = null,
        uniffiClone: UniffiCallbackInterfaceClone? = null,
        request: UniffiCallbackInterfaceHttpClientMethod0? = null,
    ): UniffiVTableCallbackInterfaceHttpClient(uniffiFree,uniffiClone,request,), Structure.ByValue

   /**
    * Assigns all three slots from another table, so afterwards both tables point at the same
    * callback objects.
    */
   internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceHttpClient) {
        uniffiFree = other.uniffiFree
        uniffiClone = other.uniffiClone
        request = other.request
    }

}
