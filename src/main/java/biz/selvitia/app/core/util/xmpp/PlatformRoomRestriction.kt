/*
 * Turns a forbidden XMPP stanza error into a room restriction that carries a display reason, an
 * optional safety code and a minimum build. from reads the error's extensions and prefers a
 * recognised safety-denied element over the generic room-restricted one. fromException walks an
 * exception's cause chain and hands each XMPP error exception to from until one yields a result.
 */
package biz.selvitia.app.core.util.xmpp

import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.packet.StandardExtensionElement
import org.jivesoftware.smack.packet.StanzaError
import java.util.Collections
import java.util.IdentityHashMap

data class PlatformRoomRestriction(
    val reason: String,
    val safetyCode: String? = null,
    val minimumBuild: Int = 0,
) {
    companion object {
        private const val NAMESPACE = "selvitia:room-restrictions:1"

        fun from(error: StanzaError?): PlatformRoomRestriction? {
            // A missing error or any other condition means no restriction, even when the
            // extensions are present.
            if (error == null || error.condition != StanzaError.Condition.forbidden) return null
            val safety = error.getExtension<ExtensionElement>("safety-denied", "selvitia:safety:1")?.let {
                val code = (it as? StandardExtensionElement)?.getAttributeValue("code")
                // An absent or unrecognised code makes safety null, so the error falls through to
                // the room-restricted check. A reason is trimmed and capped at 512 characters, or
                // empty if missing. A min-build of "-5" becomes 0, and "abc" also gives 0.
                if (code !in setOf("device_blocked", "proof_required", "version_required", "temporarily_unavailable")) null
                else PlatformRoomRestriction(
                    (it as StandardExtensionElement).getAttributeValue("reason")
                        ?.trim()?.take(512).orEmpty(),
                    code,
                    it.getAttributeValue("min-build")
                        ?.toIntOrNull()?.coerceAtLeast(0) ?: 0,
                )
            }
            if (safety != null) return safety
            val extension = error.getExtension<ExtensionElement>("room-restricted", NAMESPACE) ?: return null
            val reason = (extension as? StandardExtensionElement)?.getAttributeValue("reason")?.trim()?.take(512).orEmpty()
            return PlatformRoomRestriction(reason, null, 0)
        }

        fun fromException(exception: Throwable?): PlatformRoomRestriction? {
            // The set compares by identity, so a cause chain that loops back on itself ends the
            // walk instead of spinning.
            val seen = Collections.newSetFromMap(IdentityHashMap<Throwable, Boolean>())
            var current: Throwable? = exception
            while (current != null && seen.add(current)) {
                (current as? XMPPException.XMPPErrorException)?.let { xmpp ->
                    from(xmpp.stanzaError)?.let { return it }
                }
                current = current.cause
            }
            return null
        }
    }
}
