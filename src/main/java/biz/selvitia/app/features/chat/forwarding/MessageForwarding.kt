package biz.selvitia.app.features.chat.forwarding

import biz.selvitia.app.core.util.PlatformConversation
import biz.selvitia.app.core.util.media.MessageMediaExtractor
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.model.MessageType
import biz.selvitia.app.features.messageactions.ActionTarget
import biz.selvitia.app.features.messageactions.AnnouncementButtons
import biz.selvitia.app.features.messageactions.MessageAction
import biz.selvitia.app.features.viewonce.ProtectedMessage

object MessageForwarding {
    const val NS = "urn:selvitia:forward:1"
    const val MARKER = "<forwarded-message xmlns='$NS'/>"
    const val MAX_TARGETS = 20
    const val MAX_MESSAGES = 100

    /** Eligible = a forwardable message that is not encrypted. */
    fun eligible(message: ChatMessage): Boolean =
        !message.isEncrypted && canRequestForward(message)

    /**
     * Whether a forward may be requested for [message]. Looser than [eligible]:
     * encrypted messages are not excluded here.
     *
     * Never forwarded: non-chat messages, retracted messages, opened view-once
     * messages, messages carrying the view-once namespace, captured protected
     * messages, platform notices, and messages with neither a body nor media.
     */
    fun canRequestForward(message: ChatMessage): Boolean {
        if (message.type != MessageType.CHAT) return false
        if (message.isRetracted) return false
        if (message.viewOnceOpened) return false
        // This is a plain substring test, so the view-once namespace anywhere in the XML blocks
        // forwarding.
        if (message.rawXml?.contains("selvitia:view-once:1") == true) return false
        // The privacy namespace alone does not block; only a message that ProtectedMessage.capture
        // accepts does. The substring test skips the capture call for other messages.
        if (message.rawXml?.contains("selvitia:privacy:1") == true &&
            ProtectedMessage.capture(message.rawXml)
        ) return false
        // Platform notices are not the user's own content and are never re-sent.
        if (PlatformConversation.isPlatformNotice(message.contactJid)) return false
        // Body OR attachment must be present; media is only extracted for a blank body.
        if (message.body.isBlank() &&
            MessageMediaExtractor.extractMedia(
                body = message.body,
                rawXml = message.rawXml,
                persistedSerialized = message.mediaUrlsSerialized
            ).isEmpty()
        ) return false
        return true
    }

    /** The attachments of [message] as MediaItems, without web links and YouTube links. */
    fun attachments(message: ChatMessage): List<MessageMediaExtractor.MediaItem> =
        MessageMediaExtractor.extractMedia(
            message.body,
            message.rawXml,
            message.mediaUrlsSerialized,
            15
        ).filter {
            it.type != MessageMediaExtractor.MediaType.WEB_LINK &&
                    it.type != MessageMediaExtractor.MediaType.YOUTUBE
        }

    /**
     * The body to re-send when forwarding [message]: its own text, or, when the
     * text is blank, the attachment URLs joined by newlines. [message] must be
     * [eligible].
     */
    fun body(message: ChatMessage): String {
        // Throws IllegalArgumentException for encrypted messages too, even though
        // canRequestForward allows them.
        require(eligible(message))
        if (message.body.isNotBlank()) return message.body
        // With a blank body, attachment URLs go one per line, so two images give the first URL, a
        // newline, then the second. The result is empty when every attachment is a web or YouTube
        // link.
        return attachments(message).joinToString("\n") { it.url }
    }

    /** True when [rawXml] carries the forward marker. */
    fun isForwarded(rawXml: String?): Boolean = rawXml?.let(ForwardAttribution::marker) != null

    /**
     * The [buttons] that are not callbacks and that [AnnouncementButtons] can
     * serialize for [ownHost].
     */
    fun navigationForForward(buttons: List<MessageAction>, ownHost: String): List<MessageAction> {
        // Each action is serialized on its own, so one that throws is dropped without losing the
        // rest.
        val navigationOnly = buttons.filter { action ->
            action.target !is ActionTarget.Callback &&
                runCatching { AnnouncementButtons.json(listOf(action), ownHost) }.isSuccess
        }
        return navigationOnly
    }
}
