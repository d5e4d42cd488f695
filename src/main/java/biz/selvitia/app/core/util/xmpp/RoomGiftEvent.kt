/*
 * Carries one parsed room gift; gifts without media keep an empty scene code and revision zero.
 */
package biz.selvitia.app.core.util.xmpp

data class RoomGiftEvent(
    val id: String,
    val code: String,
    val nickname: String,
    val price: Long,
    val artwork: String = code,
    val titleAr: String = "",
    val titleEn: String = "",
    val sceneCode: String = "",
    val sceneRevision: Long = 0
)
