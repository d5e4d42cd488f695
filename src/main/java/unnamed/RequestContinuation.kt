/*
 * Calls request with four null arguments and a zero long, returning its result.
 */
package unnamed

internal suspend fun RequestClient.requestContinuation(): Any? = request(null, null, null, null, 0L)
