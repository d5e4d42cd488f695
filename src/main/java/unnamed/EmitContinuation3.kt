/*
 * Suspends on emit with a null value and returns what emit returns.
 */
package unnamed

private suspend fun EmitOwner.emitContinuation(): Any? = emit(null)
