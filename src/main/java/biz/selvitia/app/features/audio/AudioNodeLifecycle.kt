/*
 * Lifecycle states of an audio node, each paired with its wire string.
 */
package biz.selvitia.app.features.audio

enum class AudioNodeLifecycle(val wire: String) {
    Active("active"),
    Draining("draining"),
    Disabled("disabled"),
}
