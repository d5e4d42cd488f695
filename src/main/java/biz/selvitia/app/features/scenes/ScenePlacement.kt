/*
 * Scene placements, each paired with the string sent on the wire.
 */
package biz.selvitia.app.features.scenes

enum class ScenePlacement(val wireValue: String) {
    ENTRANCE("entrance"),
    NICKNAME_COMPANION("nickname-companion");
}
