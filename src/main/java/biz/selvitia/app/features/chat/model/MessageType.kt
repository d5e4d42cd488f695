/*
 * Lists the seven kinds of message entry: CHAT plus six event kinds.
 */
package biz.selvitia.app.features.chat.model

enum class MessageType {
    CHAT,
    NOTIFICATION,
    JOIN,
    LEAVE,
    PRESENCE_UPDATE,
    SUBJECT_CHANGE,
    CALL_EVENT
}
