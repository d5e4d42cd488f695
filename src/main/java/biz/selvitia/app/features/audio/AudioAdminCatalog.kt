/*
 * Three catalog settings, each paired with the snake_case string held in wire.
 */
package biz.selvitia.app.features.audio

enum class AudioAdminCatalog(val wire: String) {
    Hidden("hidden"),
    EligibleOnly("eligible_only"),
    Public("public"),
}
