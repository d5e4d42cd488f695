/*
 * Enumerates message states: PENDING, FAILED, SENT, DELIVERED, READ and UNREAD.
 */
package biz.selvitia.app.features.chat.model

enum class MessageStatus {
    PENDING,
    FAILED,
    SENT,
    DELIVERED,
    READ,
    UNREAD
}
