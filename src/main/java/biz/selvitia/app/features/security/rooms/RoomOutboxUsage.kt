/*
 * Holds an outbox entry count together with a byte total.
 */
package biz.selvitia.app.features.security.rooms

data class RoomOutboxUsage(
    val entries: Int,
    val bytes: Long
)
