/*
 * Wraps a single string, so that two instances are equal when their strings are equal.
 */
package unnamed

internal data class SdpMsid(val value: String)
