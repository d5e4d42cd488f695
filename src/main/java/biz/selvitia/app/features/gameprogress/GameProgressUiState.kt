/*
 * Bundles a loading flag, a fetched profile or null, and a failure flag.
 */
package biz.selvitia.app.features.gameprogress

data class GameProgressUiState(
    val loading: Boolean = false,
    val profile: GameProgressProfile? = null,
    val failed: Boolean = false
)
