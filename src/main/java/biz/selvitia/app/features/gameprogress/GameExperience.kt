/*
 * Pairs a service identifier with the experience progress recorded for it.
 */
package biz.selvitia.app.features.gameprogress

data class GameExperience(
    val service: String,
    val progress: ExperienceProgress,
)
