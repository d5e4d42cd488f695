/*
 * Nickname checks run in a fixed order after trimming and NFC normalization, so the first failing
 * rule decides the reported issue, and validNickname is only its null case. Room addresses get a
 * lighter check, while conflictNickname and suggestCompatibleNickname build replacement nicknames
 * under the same byte limit and prohibited-character table.
 */
package biz.selvitia.app.util

import java.text.Normalizer
import org.jxmpp.jid.parts.Localpart
import org.jxmpp.jid.parts.Resourcepart

/**
 * XMPP room nickname and room address validation.
 *
 * Smack's resourcepart/localpart parsing is the final check; on top of it come
 * explicit prohibited ranges, a control character check, a byte limit and NFC normalization.
 *
 * >1023 bytes → too long
 * ISO control chars → control
 * prohibited code point ranges → unsupported symbols
 * rejected by Smack → invalid name
 */
object RoomNamePolicy {

    /**
     * Counted in UTF-8 bytes, so 400 three-byte characters (1200 bytes) are too long.
     */
    private const val MAX_BYTES = 1023

    fun normalize(value: String): String {
        // Composing to NFC makes precomposed and decomposed forms of the same text compare and
        // measure alike.
        val trimmed = value.trim { c -> c.isWhitespace() || Character.isSpaceChar(c) }
        return Normalizer.normalize(trimmed, Normalizer.Form.NFC)
    }

    fun validNickname(value: String): Boolean {
        return nicknameIssue(value) == null
    }

    fun nicknameIssue(value: String): RoomNicknameIssue? {
        val normalized = normalize(value)
        if (normalized.isEmpty()) return RoomNicknameIssue.EMPTY
        // Text made only of zero-width joiners, variation selectors or tag characters is non-empty
        // yet shows nothing, so it also counts as EMPTY.
        if (!normalized.hasVisibleNicknameContent()) return RoomNicknameIssue.EMPTY

        if (normalized.toByteArray(Charsets.UTF_8).size > MAX_BYTES) return RoomNicknameIssue.TOO_LONG

        // Checked before the prohibited ranges, so an inner tab reports CONTROL rather than
        // UNSUPPORTED_SYMBOL.
        if (normalized.any { it.isISOControl() }) return RoomNicknameIssue.CONTROL

        if (containsUnsupportedNicknameCharacters(normalized)) {
            return RoomNicknameIssue.UNSUPPORTED_SYMBOL
        }

        return try {
            Resourcepart.from(normalized)
            null
        } catch (_: Throwable) {
            RoomNicknameIssue.INVALID_RESOURCE
        }
    }

    fun validRoomAddress(value: String): Boolean {
        val normalized = normalize(value)
        // Unlike nicknames, no visible-content or prohibited-range check applies here.
        if (normalized.isEmpty() || normalized.toByteArray(Charsets.UTF_8).size > MAX_BYTES) return false
        if (normalized.any { it.isISOControl() }) return false
        return try {
            Localpart.from(normalized)
            true
        } catch (_: Throwable) {
            false
        }
    }

    fun conflictNickname(value: String, token: String): String {
        // Keeps up to 16 lowercase ASCII letters and digits: "AB-9x" becomes "9x", and a token
        // with none of these becomes "1".
        val cleaned = token.filter { it in 'a'..'z' || it in '0'..'9' }
            .take(16)
            .ifEmpty { "1" }
        val suffix = "_$cleaned"
        var base = normalize(value)
        // The suffix is ASCII, so a 16-character token gives a 17-byte suffix and leaves 1006
        // bytes for the base.
        val maxBase = MAX_BYTES - suffix.toByteArray(Charsets.UTF_8).size
        // Drop trailing code points until the nickname with its suffix fits the byte limit
        while (base.toByteArray(Charsets.UTF_8).size > maxBase) {
            // Cutting by code point keeps surrogate pairs whole.
            base = base.substring(0, base.offsetByCodePoints(base.length, -1))
        }
        return base + suffix
    }

    fun containsUnsupportedNicknameCharacters(value: String): Boolean {
        var index = 0
        while (index < value.length) {
            val codePoint = Character.codePointAt(value, index)
            if (RoomResourceCharacters.prohibited(codePoint)) return true
            index += Character.charCount(codePoint)
        }
        return false
    }

    private fun String.hasVisibleNicknameContent(): Boolean {
        var index = 0
        while (index < length) {
            val codePoint = Character.codePointAt(this, index)
            val isFormatOrVariationSelector = codePoint == 0x200C ||
                codePoint == 0x200D ||
                codePoint in 0xFE00..0xFE0F ||
                codePoint in 0xE0100..0xE01EF ||
                codePoint in 0xE0020..0xE007F
            if (!isFormatOrVariationSelector &&
                !Character.isWhitespace(codePoint) &&
                !Character.isSpaceChar(codePoint)
            ) {
                return true
            }
            index += Character.charCount(codePoint)
        }
        return false
    }

    /**
     * Returns the input minus its prohibited code points, normalized, only when that changes it
     * and the result is valid; otherwise it returns null.
     */
    fun suggestCompatibleNickname(value: String): String? {
        val filtered = buildString(value.length) {
            var index = 0
            while (index < value.length) {
                val codePoint = Character.codePointAt(value, index)
                if (!RoomResourceCharacters.prohibited(codePoint)) appendCodePoint(codePoint)
                index += Character.charCount(codePoint)
            }
        }
        val normalized = normalize(filtered)
        return normalized.takeIf { it != normalize(value) && validNickname(it) }
    }
}
