/*
 * Lists the catalog kinds, each paired with a fixed lowercase string held in wire.
 */
package biz.selvitia.app.features.catalog

enum class ServiceCatalogKind(val wire: String) {
    MEMBERSHIP("member"), ROOM("room"), ROOM_GAME("room-game"), GIFT("gift"),
    ENTRANCE("entrance"), BADGE("badge"), FRAME("frame"), FONT("font"), STYLE("style"),
    PHRASE("phrase"), INVITATION("invitation"), AUDIO_STAGE("audio-stage")
}
