/*
 * Names the six kinds an announcement can have.
 */
package biz.selvitia.app.data.xmpp.model

enum class AnnouncementType {
    VIP,
    SILVER,
    GOLD,
    BANNER,
    NORMAL,
    EVENT
}
