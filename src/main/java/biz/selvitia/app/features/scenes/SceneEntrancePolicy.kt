/*
 * Checks the six entrance fields against fixed lists of accepted keys and returns true only when
 * every field matches.
 */
package biz.selvitia.app.features.scenes

object SceneEntrancePolicy {
    fun valid(
        style: String,
        phrase: String,
        badge: String,
        name: String,
        font: String,
        frame: String,
    ): Boolean {
        // The empty string is in every list, so all-empty input passes, and style alone also
        // accepts any value SceneManifest.isScene returns true for. For example, badge "lion" with
        // the rest empty is valid, but font "bold" makes the whole call false.
        return (style in setOf("", "spark", "comet", "petal", "orbit", "wave", "bloom") ||
            SceneManifest.isScene(style)) && phrase in setOf(
            "",
            "phrase",
            "ribbon",
            "aurora",
            "royal",
            "garden",
            "celestial",
            "prism",
            "lantern",
        ) && badge in setOf(
            "",
            "star",
            "crown",
            "flower",
            "butterfly",
            "heart",
            "moon",
            "rocket",
            "gem",
            "orbit",
            "leaf",
            "royal-seal",
            "medal",
            "guardian",
            "radiance",
            "lion",
            "rabbit",
            "falcon",
            "duck",
            "piano",
            "guitar",
        ) && name in setOf(
            "",
            "fire",
            "aurora",
            "ocean",
            "gold",
            "pulse",
            "mint",
            "rose",
            "ice",
            "sunset",
            "violet",
        ) && font in setOf("", "serif", "wide", "light") &&
            frame in setOf("", "glow", "soft", "gold", "prism", "nebula", "ember")
    }
}
