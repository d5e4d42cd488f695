/*
 * Four lifecycle states, each paired with the lowercase string held in wire.
 */
package biz.selvitia.app.features.audio

enum class AudioAdminLifecycle(val wire: String) {
    Draft("draft"),
    Published("published"),
    Suspended("suspended"),
    Retired("retired"),
}
