/*
 * Lists the output devices that stage audio can be routed to.
 */
package biz.selvitia.app.features.audio

enum class StageAudioRoute {
    Earpiece,
    Speaker,
    Wired,
    Bluetooth,
}
