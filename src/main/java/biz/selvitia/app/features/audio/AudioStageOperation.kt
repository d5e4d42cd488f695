/*
 * Pairs each audio stage operation with its lowercase wireName string.
 */
package biz.selvitia.app.features.audio

enum class AudioStageOperation(val wireName: String) {
    Start("start"),
    Stop("stop"),
    Request("request"),
    Approve("approve"),
    Invite("invite"),
    Leave("leave"),
    Clear("clear")
}
