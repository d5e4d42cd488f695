package biz.selvitia.app.core.util.media

import coil3.network.HttpException

import java.io.FileNotFoundException
import java.io.IOException

/**
 * Failures treated as temporary for media-image display retries.
 * HTTP 408/429 and 5xx responses are transient; other HTTP codes and
 * missing local files remain permanent failures.
 */
internal object MediaImageRetryPolicy {
    /**
     * Caps the cause walk so long or cyclic chains end. An error still unresolved after eight
     * levels counts as permanent.
     */
    private const val MAX_WRAPPED_CAUSE_DEPTH = 8

    fun transient(error: Throwable): Boolean {
        var current: Throwable? = error
        repeat(MAX_WRAPPED_CAUSE_DEPTH) {
            when (val throwable = current) {
                null -> return false
                is HttpException -> {
                    val code = throwable.response.code
                    return code in setOf(408, 429) || code in 500..599
                }
                is FileNotFoundException,
                is IllegalArgumentException,
                is UnsupportedOperationException,
                is OutOfMemoryError,
                -> return false
                else -> {
                    // The innermost cause decides: an IOException with no further cause is
                    // transient.
                    val cause = throwable.cause ?: return throwable is IOException
                    // A throwable that is its own cause would loop, so it counts as permanent.
                    if (cause === throwable) return false
                    current = cause
                }
            }
        }
        return false
    }
}
