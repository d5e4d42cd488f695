/*
 * Builds, carries and checks a notification tap that targets one button on a stored chat message.
 * capture records the owner, row id, button id and a SHA-256 hex digest of the message's raw XML.
 * intent packs these into both a data URI and extras for MainActivity. take reads them back once,
 * strips the extras and checks their shape. resolve then matches them against the current account
 * and the reloaded message, and returns the button's target only while the XML digest still
 * matches.
 */
package biz.selvitia.app.features.messageactions

import android.content.Context
import android.content.Intent
import android.net.Uri
import biz.selvitia.app.MainActivity
import biz.selvitia.app.features.chat.model.ChatMessage
import java.security.MessageDigest

data class MessageActionNotice(
    val owner: String,
    val row: Long,
    val button: String,
    val fingerprint: String,
) {
    fun intent(context: Context): Intent {
        return Intent(context, MainActivity::class.java).apply {
            flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            // The URI carries every field, so intents for different messages or buttons are not
            // equal under Intent.filterEquals, which ignores extras.
            data =
                Uri.Builder()
                    .scheme("selvitia-notice-action")
                    .authority("message")
                    .appendPath(owner)
                    .appendPath(row.toString())
                    .appendPath(button)
                    .appendPath(fingerprint)
                    .build()
            putExtra(OWNER, owner)
            putExtra(ROW, row)
            putExtra(BUTTON, button)
            putExtra(FINGERPRINT, fingerprint)
        }
    }

    companion object {
        private const val OWNER = "MESSAGE_ACTION_OWNER"
        private const val ROW = "MESSAGE_ACTION_ROW"
        private const val BUTTON = "MESSAGE_ACTION_BUTTON"
        private const val FINGERPRINT = "MESSAGE_ACTION_VERSION"

        /**
         * Unsaved messages (id 0 or below) get no buttons, and neither do packs whose expiresAt is
         * set and not after now; expiresAt 0 or below means no expiry. Callback buttons are
         * dropped, so only other targets are offered here.
         */
        fun buttons(message: ChatMessage, now: Long): List<MessageAction> =
            if (message.id <= 0L) emptyList()
            else MessageActions.parse(message)?.takeIf { it.expiresAt <= 0L || it.expiresAt > now }
                ?.buttons
                ?.filter { it.target !is ActionTarget.Callback }
                ?: emptyList()

        fun capture(message: ChatMessage, button: String): MessageActionNotice {
            // This is the same button pattern that take enforces, so a notice built here passes
            // take's check.
            require(message.id > 0L && button.matches(Regex("[a-zA-Z0-9_-]{1,96}")))
            return MessageActionNotice(
                message.ownerJid,
                message.id,
                button,
                fingerprint(message),
            )
        }

        /**
         * Gives null if the active account differs, the message is missing or has another owner or
         * row, its raw XML is null, or its digest changed since capture. singleOrNull also gives
         * null when two buttons share the requested id.
         */
        fun resolve(
            request: MessageActionNotice,
            currentOwner: String?,
            message: ChatMessage?,
            now: Long,
        ): ActionTarget? =
            if (
                currentOwner != request.owner || message?.ownerJid != request.owner ||
                    message.id != request.row || message.rawXml == null ||
                    fingerprint(message) != request.fingerprint
            )
                null
            else
                buttons(message, now).singleOrNull { it.id == request.button }?.target

        fun take(intent: Intent, ready: Boolean = true): MessageActionNotice? {
            // When ready is false the extras stay in place, so the same intent can be taken later.
            if (!ready || !intent.hasExtra(BUTTON)) return null
            val owner = intent.getStringExtra(OWNER).orEmpty()
            val row = intent.getLongExtra(ROW, 0L)
            val button = intent.getStringExtra(BUTTON).orEmpty()
            val fingerprint = intent.getStringExtra(FINGERPRINT).orEmpty()
            // Removing the extras makes the request single-use: a second take on this Intent
            // returns null.
            intent.removeExtra(OWNER)
            intent.removeExtra(ROW)
            intent.removeExtra(BUTTON)
            intent.removeExtra(FINGERPRINT)
            // The fingerprint must be 64 lowercase hex characters, which is exactly what
            // fingerprint() produces from a 32-byte digest.
            return if (
                owner.length !in 3..1024 ||
                    '@' !in owner ||
                    row <= 0L ||
                    !button.matches(Regex("[a-zA-Z0-9_-]{1,96}")) ||
                    !fingerprint.matches(Regex("[a-f0-9]{64}"))
            )
                null
            else MessageActionNotice(owner, row, button, fingerprint)
        }

        /**
         * Each digest byte becomes two lowercase hex digits. requireNotNull throws on null rawXml,
         * which resolve checks for before calling this.
         */
        private fun fingerprint(message: ChatMessage): String =
            MessageDigest.getInstance("SHA-256")
                .digest(requireNotNull(message.rawXml).toByteArray())
                .joinToString("") { "%02x".format(it) }
    }
}
