/*
 * Keeps the games screen state as Compose state, so composables that read it recompose when it
 * changes. The policy gates it: disabling closes any open game and the picker, and open does
 * nothing while disabled.
 */
package biz.selvitia.app.features.games

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

object GamesFeature {
    var policy by mutableStateOf(GamesPolicy())
        private set

    var selected by mutableStateOf<PlatformGame?>(null)
        private set

    var picker by mutableStateOf(false)

    var display by mutableStateOf(GamesDisplay.FULL)

    fun apply(value: GamesPolicy) {
        policy = value
        if (!value.enabled) close()
    }

    fun open(game: PlatformGame) {
        if (policy.enabled) {
            selected = game
            picker = false
        }
    }

    fun close() {
        selected = null
        picker = false
    }

    /**
     * The default policy is disabled, so this also closes everything.
     */
    fun reset() {
        apply(GamesPolicy())
        display = GamesDisplay.FULL
    }
}
