/*
 * Holds one count for each month, actor, action and kind; roomCreated defaults to empty.
 */
package biz.selvitia.app.core.util.xmpp

data class AnnouncementMonthlySummary(
    val month: String,
    val actor: String,
    val action: String,
    val kind: String,
    val count: Long,
    val roomCreated: String = "",
)
