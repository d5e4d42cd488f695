/*
 * Suspends for one second, then sets the Boolean Compose state to false; if cancelled during the
 * delay, the state stays unchanged.
 */
package biz.selvitia.app.features.chat

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

internal suspend fun MutableState<Boolean>.stopRefreshAfterDelay() {
    delay(1000.milliseconds)
    value = false
}
