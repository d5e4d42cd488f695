/*
 * Runs a registration attempt under a time limit, then checks with a verify step when the outcome
 * is unclear after submission. Perform must call its marker callback once the request is sent, and
 * that flag decides whether a failure is rethrown or verified.
 */
package biz.selvitia.app.features.login

import java.util.concurrent.CancellationException
import kotlinx.coroutines.withTimeoutOrNull

class RegistrationOperation(
        private val attemptMillis: Long = 120_000,
        private val verifyMillis: Long = 60_000
) {
    class TimedOut : Exception()
    class OutcomeUnknown : Exception()

    suspend fun run(
            perform: suspend (() -> Unit) -> Boolean,
            uncertain: (Exception) -> Boolean,
            verify: suspend () -> Boolean
    ): Boolean {
        var submitted = false
        try {
            val result =
                    withTimeoutOrNull(attemptMillis) { perform { submitted = true } }
            if (result != null) return result
            // A timeout after submission falls through to verification.
            if (!submitted) throw TimedOut()
        } catch (cancelled: CancellationException) {
            // Rethrown first so that coroutine cancellation is never treated as an uncertain
            // error.
            throw cancelled
        } catch (error: Exception) {
            // Only ambiguity AFTER submission can contain a server outcome.
            if (!submitted || !uncertain(error)) throw error
        }

        val confirmed =
                try {
                    withTimeoutOrNull(verifyMillis) { verify() }
                } catch (cancelled: CancellationException) {
                    throw cancelled
                } catch (_: Exception) {
                    // A verify that throws counts the same as one that times out: the outcome is
                    // unknown.
                    null
                }
        if (confirmed == true) return true
        /**
         * Both null and false from verify end up here.
         */
        throw OutcomeUnknown()
    }
}
