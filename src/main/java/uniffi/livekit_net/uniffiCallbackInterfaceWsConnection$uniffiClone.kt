/*
 * Answers the native clone request by cloning the shared handle-map entry and returning the new
 * handle.
 */
package uniffi.livekit_net

object `uniffiCallbackInterfaceWsConnection$uniffiClone` : UniffiCallbackInterfaceClone {
  override fun callback(handle: Long): Long {
    val uniffiHandleMap = ConnectionHandleHolder.HANDLE_MAP
    val newHandle = ConnectionHandleHolder.HANDLE_MAP.clone(handle)
    return newHandle
  }
}
