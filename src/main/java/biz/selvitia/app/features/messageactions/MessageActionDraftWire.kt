/*
 * Builds and reads the selvitia:actions:1 XMPP extension that carries action buttons on a message.
 * extension turns a button list into one actions element with a button child per entry, and xml
 * serialises that element to a string. persisted takes an own sent message, runs the cheap text
 * check in hasActions on its stored XML, then parses it with MessageActions.parse, filters the
 * result and rebuilds the element through extension. escapeXml is used only for the message
 * wrapper that persisted builds.
 */
package biz.selvitia.app.features.messageactions

import biz.selvitia.app.features.chat.model.ChatMessage

import org.jivesoftware.smack.packet.StandardExtensionElement
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jxmpp.jid.impl.JidCreate

object MessageActionDraftWire {
    /**
     * The ampersand is replaced first so the entities added by the later replacements are not
     * escaped again; for example a"b becomes a&quot;b.
     */
    private fun escapeXml(value: String): String = value.replace("&", "&amp;")
        .replace("\"", "&quot;")
        .replace("<", "&lt;")
        .replace(">", "&gt;")

    /** Builds the `<actions>` extension element for the given buttons. */
    fun extension(
        buttons: List<MessageAction>,
        host: String,
        id: String
    ): StandardExtensionElement {
        // The id must be 1 to 96 letters, digits, underscores or hyphens, and there must be at
        // least one button; otherwise IllegalArgumentException is thrown, which persisted turns
        // into null.
        require(id.matches(Regex("[A-Za-z0-9_-]{1,96}")) && buttons.isNotEmpty())
        // Run the buttons through the JSON encoder first; its result is discarded.
        AnnouncementButtons.json(buttons, host)
        val actions = StandardExtensionElement.builder("actions", "selvitia:actions:1")
            .addAttribute("version", "1")
            .addAttribute("message-id", id)
            .addAttribute("expires-at", "0")
        for (button in buttons) {
            val (kind, target) = when (val action = button.target) {
                is ActionTarget.Web -> "url" to action.url
                is ActionTarget.Room -> "room" to action.jid
                is ActionTarget.Page -> "page" to action.page.wire
                is ActionTarget.Catalog -> "catalog" to "${action.kind.wire}:${action.code}"
                is ActionTarget.Callback -> error("callback_authoring_forbidden")
            }
            actions.addElement(
                StandardExtensionElement.builder("button", "selvitia:actions:1")
                    .addAttribute("id", button.id)
                    .addAttribute("kind", kind)
                    .addAttribute("target", target)
                    .addAttribute("label-ar", button.arabic)
                    .addAttribute("label-en", button.english)
                    .addAttribute("style", button.style.name.lowercase())
                    .apply {
                        // Layout and shape are written only when they differ from GRID and
                        // ROUNDED, so a missing attribute stands for that default.
                        if (button.layout != ActionLayout.GRID) addAttribute("layout", button.layout.name.lowercase())
                        if (button.shape != ActionShape.ROUNDED) addAttribute("shape", button.shape.name.lowercase())
                    }
                    .build()
            )
        }
        return actions.build()
    }

    /**
     * This is true only if the text contains the namespace and an actions tag followed by
     * whitespace or a closing bracket, so actionsX does not match; null gives false.
     */
    fun hasActions(raw: String?): Boolean = raw != null && raw.contains("selvitia:actions:1") &&
        Regex("<actions(?:\\s|>)").containsMatchIn(raw)

    /** Rebuilds the actions element of an own sent message from its stored XML; null when it has none or it is invalid. */
    fun persisted(pending: ChatMessage): StandardExtensionElement? {
        return try {
            if (pending.isEncrypted || !pending.isSentByMe || pending.isRetracted) return null
            val id = pending.stanzaId ?: return null
            val raw = pending.rawXml ?: return null
            if (!hasActions(raw)) return null
            // The owner is reduced to its bare JID, so any resource is dropped; an invalid JID
            // throws and the catch below returns null.
            val owner = JidCreate.entityBareFrom(pending.ownerJid).toString()
            val wrapped = if (raw.trim().startsWith("<message")) pending else pending.copy(
                ownerJid = owner,
                isEncrypted = false,
                // Rows that keep only the inner XML get a minimal message wrapper.
                rawXml = "<message from=\"${escapeXml(owner)}\" id=\"${escapeXml(id)}\">$raw</message>"
            )
            val parsed = MessageActions.parse(wrapped, true) ?: return null
            val buttons = parsed.buttons
            if (buttons.any { it.target is ActionTarget.Callback }) return null
            if (parsed.expiresAt != 0L) return null
            // The host is the part after the first @ of the bare owner, so user@host gives host.
            extension(parsed.buttons, owner.substringAfter('@'), id)
        } catch (e: Throwable) {
            null
        }
    }

    fun xml(buttons: List<MessageAction>, host: String, id: String): String =
        extension(buttons, host, id).toXML(XmlEnvironment.EMPTY).toString()
}
