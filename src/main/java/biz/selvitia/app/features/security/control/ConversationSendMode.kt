/*
 * Lists three send modes and decides whether a one-to-one conversation shows its encryption
 * status: only outside group, private group and notice chats, and only in PLAIN or ENCRYPTED mode.
 */
package biz.selvitia.app.features.security.control

enum class ConversationSendMode {
    PLAIN,
    ENCRYPTED,
    UNAVAILABLE
}

fun shouldShowConversationEncryptionStatus(
        isGroupChat: Boolean,
        isMucPrivateChat: Boolean,
        isPlatformNotice: Boolean,
        mode: ConversationSendMode,
): Boolean {
    return !isGroupChat &&
            !isMucPrivateChat &&
            !isPlatformNotice &&
            (mode == ConversationSendMode.PLAIN || mode == ConversationSendMode.ENCRYPTED)
}
