/*
 * Immutable value holding a payload number, codec name and optional rate and encoding.
 */
package unnamed

data class SdpRtp(val payload: Long, val codec: String, val rate: Long?, val encoding: String?)
