/*
 * Saves credentials and then enables auto-login, returning true only when both succeed. Any other
 * failure triggers best-effort cleanup and returns false, while cancellation always propagates.
 */
package biz.selvitia.app.core.security

import java.util.concurrent.CancellationException

suspend fun persistAutoLoginCredentials(
    save: suspend () -> Unit,
    clear: suspend () -> Unit,
    setEnabled: suspend (Boolean) -> Unit
): Boolean {
    return try {
        save()
        // Enabling runs only after save returns, so a failed save never turns the flag on.
        setEnabled(true)
        true
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Roll back on failure; cleanup errors other than cancellation are ignored
        try {
            clear()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
        }
        try {
            setEnabled(false)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
        }
        false
    }
}
