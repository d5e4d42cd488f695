/*
 * Two scopes, account and room, each with a lowercase wire string.
 */
package biz.selvitia.app.features.audio

enum class AudioAdminTargetScope(val wire: String) {
    Account("account"),
    Room("room"),
}
