/*
 * Answers the native free request by removing that handle from the shared connection map.
 */
package uniffi.livekit_net

object `uniffiCallbackInterfaceWsConnection$uniffiFree` : UniffiCallbackInterfaceFree {
  override fun callback(handle: Long) {
    val uniffiHandleMap = ConnectionHandleHolder.HANDLE_MAP
    ConnectionHandleHolder.HANDLE_MAP.remove(handle)
  }
}
