/*
 * Each aspect stores a float ratio: WIDE 16/9 ≈ 1.78, PORTRAIT 0.8.
 */
package biz.selvitia.app.features.messageactions.post

enum class PostAspect(
    val ratio: Float,
) {
    WIDE(16f / 9f),
    SQUARE(1f),
    PORTRAIT(4f / 5f),
}
