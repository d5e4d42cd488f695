package biz.selvitia.app.features.scenes

import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

/** Sends an "assign" request for the selected product and marks the outcome in the screen state. */
internal class AssignSceneAction(
    private val service: SceneService,
    private val user: String,
    private val owner: String,
    private val code: MutableState<String>,
    private val months: MutableState<String>,
    private val saved: MutableState<Boolean>,
    private val error: MutableState<Boolean>,
    private val uncertain: MutableState<Boolean>,
    private val busy: MutableState<Boolean>
) {
    /** Assigns the current product code to the user for the chosen number of months. */
    suspend operator fun invoke(scope: CoroutineScope) {
        // Failures do not escape this method; they are reported only through the error and
        // uncertain flags.
        try {
            service.request(
                "assign",
                mapOf("account" to user, "confirm" to user, "product" to code.value, "months" to months.value),
                true,
                owner
            )
            // Set only after the request returns without throwing.
            saved.value = true
        } catch (cancelled: CancellationException) {
            // This clause must stay before the generic Exception catch, or cancellation would be
            // reported as a failure.
            throw cancelled
        } catch (failure: Exception) {
            error.value = true
            uncertain.value = true
        } finally {
            // Runs on every exit, including cancellation, so the screen never stays busy.
            busy.value = false
        }
    }
}
