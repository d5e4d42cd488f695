/*
 * Bounds a block by timeoutMillis and reports its own timeout as an IOException that carries the
 * original cause.
 */
package biz.selvitia.app.features.security.control

import java.io.IOException

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withTimeout

internal suspend fun <T> encryptionRequestWithDeadline(
    timeoutMillis: Long,
    block: suspend CoroutineScope.() -> T,
): T = try {
    withTimeout(timeoutMillis, block)
} catch (cancelled: TimeoutCancellationException) {
    // Rethrows cancellation when the caller itself was cancelled rather than timed out.
    coroutineContext.ensureActive()
    throw IOException("encryption_request_timeout", cancelled)
}
