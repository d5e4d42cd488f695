/*
 * Experience snapshot with the bounds of the current level; fraction is progress from start toward
 * next, clamped to 0..1, so xp 150, start 100 and next 200 give 0.5.
 */
package biz.selvitia.app.features.gameprogress

data class ExperienceProgress(
    val xp: Long,
    val level: Int,
    val start: Long,
    val next: Long,
) {
    val fraction: Float
        get() = when {
            // An empty or inverted range yields 0 and avoids dividing by zero.
            next <= start -> 0f
            else -> ((xp - start).toDouble() / (next - start).toDouble())
                .toFloat()
                .coerceIn(0f, 1f)
        }
}
